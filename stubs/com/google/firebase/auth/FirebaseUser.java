// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served by any package
// registry here): only what the app reads.
package com.google.firebase.auth;

/** A signed-up account, known by its uid. */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
