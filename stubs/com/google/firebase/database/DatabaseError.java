// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

/** A failed read or write. */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n"
                + e.getMessage());
    }

    public String getMessage() {
        return message;
    }
}
