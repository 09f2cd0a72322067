// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/** Values that the database works out from what it holds when it applies the write. */
public class ServerValue {

    private ServerValue() {
    }

    /** Adds delta to the number stored at the written location (nothing counts as 0). */
    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }

    /** The value to store for a written value in stored form, given what the location holds. */
    static Object resolve(Object stored, Object current) {
        Object sv = Values.children(stored).get(".sv");
        if (sv == null) {
            return stored;
        }
        long delta = ((Number) Values.children(sv).get("increment")).longValue();
        return (current instanceof Number ? ((Number) current).longValue() : 0L) + delta;
    }
}
