// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A location, optionally ordered by a child's value and limited to a range of it. Listeners get
 * their first delivery and every later change on the main looper.
 */
public class Query {

    /** No bound. */
    private static final Object NONE = new Object();

    final List<String> path;
    private final List<String> orderBy;
    private final Object start;
    private final Object end;

    Query(List<String> path) {
        this(path, null, NONE, NONE);
    }

    private Query(List<String> path, List<String> orderBy, Object start, Object end) {
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    /** The children ordered by the value at {@code path} (a '/'-separated child path). */
    public Query orderByChild(String path) {
        return new Query(this.path, split(path), start, end);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value, value);
    }

    public Query equalTo(boolean value) {
        return new Query(path, orderBy, value, value);
    }

    public Query startAt(double value) {
        return new Query(path, orderBy, value, end);
    }

    public Query startAt(String value) {
        return new Query(path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(path, orderBy, start, value);
    }

    /** Delivered now and after every change of the result, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.register(this, listener, null);
        return listener;
    }

    /**
     * Delivered once, with the result as it is when the answer comes, as for a location that the
     * client doesn't hold yet: writes made in between are seen.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Tree.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(key(), result()));
            }
        });
    }

    /** onChildAdded for each child now, then added, changed and removed children as they come. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Tree.register(this, null, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Tree.unregister(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Tree.unregister(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    boolean sameAs(Query other) {
        return path.equals(other.path) && Objects.equals(orderBy, other.orderBy)
                && Objects.equals(start, other.start) && Objects.equals(end, other.end);
    }

    /**
     * The stored value of the location; when ordered, the map of the children whose ordering value
     * lies in the range, in order (null if none).
     */
    Object result() {
        Object value = Tree.read(path);
        if (orderBy == null) {
            return value;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : Values.children(value).entrySet()) {
            Object v = Tree.at(e.getValue(), orderBy);
            if ((start == NONE || Tree.compare(v, start) >= 0) && (end == NONE || Tree.compare(v, end) <= 0)) {
                children.add(e);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = Tree.compare(Tree.at(a.getValue(), orderBy), Tree.at(b.getValue(), orderBy));
                return c != 0 ? c : Tree.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            map.put(e.getKey(), e.getValue());
        }
        return map.isEmpty() ? null : map;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeAll(Collections.singleton(""));
        return parts;
    }
}
