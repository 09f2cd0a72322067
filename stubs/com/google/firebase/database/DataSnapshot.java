// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The value of a location or query at one moment. It holds the tree's own (never changed) nodes;
 * every getValue builds fresh objects from them.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last part of the location's path; null for the root. */
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children, in the query's order (key order for a plain location). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : Values.children(value).entrySet()) {
            children.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return children;
    }

    /** String, Long, Double, Boolean, Map (a HashMap) or List, or null when there is nothing. */
    public Object getValue() {
        return Values.read(value, Object.class);
    }

    /** The value as the given class: a bean is rebuilt through its setters. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.read(value, valueType);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return (T) Values.read(value, typeIndicator.type());
    }
}
