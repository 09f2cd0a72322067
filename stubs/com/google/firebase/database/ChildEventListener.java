// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

/** Receives the children of a location or query one by one, on the main looper. */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
