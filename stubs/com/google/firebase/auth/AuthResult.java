// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth is not served by any package
// registry here): the result of a sign-up or sign-in task.
package com.google.firebase.auth;

/** Holds the user that a sign-up or sign-in task signed in. */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
