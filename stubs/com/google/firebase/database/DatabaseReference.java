// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A location in the tree. Writes apply at once; listeners hear of them on the main looper.
 */
public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path);
    }

    /** The location at {@code pathString} ('/'-separated) under this one. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(childPath);
    }

    /** A child with a new unique key; later keys sort after earlier ones. Nothing is written. */
    public DatabaseReference push() {
        return child(Tree.pushKey());
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        return key();
    }

    /** Replaces the value here; null removes it. */
    public Task<Void> setValue(Object value) {
        Tree.write(Collections.singletonMap(path, Values.store(value)));
        return done();
    }

    /** As {@link #setValue(Object)}; the priority is not kept. */
    public Task<Void> setValue(Object value, Object priority) {
        return setValue(value);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value, null, listener);
    }

    public void setValue(Object value, Object priority, final CompletionListener listener) {
        setValue(value);
        if (listener != null) {
            Tree.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    /** Writes each entry at its key (a '/'-separated path under this location), all at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(child(e.getKey()).path, Values.store(e.getValue()));
        }
        Tree.write(values);
        return done();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Told on the main looper when a write is done (error null). */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
