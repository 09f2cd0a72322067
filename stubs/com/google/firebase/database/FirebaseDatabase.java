// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import java.util.ArrayList;

/**
 * The app's server: one in-memory tree per process, whose root is {@link #getReference()}.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
