// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid is not served by any
// package registry here).
package com.google.firebase.iid;

import java.util.UUID;

/** Hands out this app instance's id token, made on first use and kept for the process. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
