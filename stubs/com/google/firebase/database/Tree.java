// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The database itself: one tree per process and the listeners registered on it. Nodes are never
 * changed in place (a write copies the maps along its path), so a snapshot can keep them.
 */
final class Tree {

    /** Keys that are 32-bit integers first, by value; then the others, as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = index(a);
            Integer y = index(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            return x != null ? -1 : y != null ? 1 : a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static long lastPushTime;
    private static long pushCount;

    private Tree() {
    }

    private static Integer index(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The node under {@code node} at {@code path}, or null. */
    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = Values.children(node).get(key);
        }
        return node;
    }

    static synchronized Object read(List<String> path) {
        return at(root, path);
    }

    /**
     * Stores each path's value (stored form, null removes; a ServerValue is worked out from what
     * the path holds), then updates every listener.
     */
    static synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            root = with(root, e.getKey(), 0, ServerValue.resolve(e.getValue(), at(root, e.getKey())));
        }
        for (Registration r : new ArrayList<>(registrations)) {
            r.refresh(false);
        }
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(Values.children(node));
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** A new child key: later keys sort after earlier ones (time, then a counter). */
    static synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        pushCount++;
        return encode(lastPushTime, 8) + encode(pushCount, 12);
    }

    private static String encode(long n, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (n % 64));
            n /= 64;
        }
        return new String(chars);
    }

    /** Server order of child values: null, false, true, numbers, strings, then maps and lists. */
    static int compare(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0 || a == null) {
            return rank;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    /** Runs on the main looper after the current call returns, as the real client delivers. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized void register(Query query, ValueEventListener valueListener,
                                      ChildEventListener childListener) {
        Registration r = new Registration(query, valueListener, childListener);
        registrations.add(r);
        r.refresh(true);
    }

    static synchronized void unregister(Query query, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if ((r.valueListener == listener || r.childListener == listener) && r.query.sameAs(query)) {
                registrations.remove(r);
            }
        }
    }

    private static synchronized boolean active(Registration r) {
        return registrations.contains(r);
    }

    /** One listener on one query, with the last result it was given. */
    private static final class Registration {

        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        private Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /** Posts the events for a new result (always on the first call, else only if it changed). */
        void refresh(boolean first) {
            final Object before = last;
            final Object now = query.result();
            if (!first && Objects.equals(before, now)) {
                return;
            }
            last = now;
            post(new Runnable() {
                @Override
                public void run() {
                    if (valueListener != null) {
                        if (active(Registration.this)) {
                            valueListener.onDataChange(new DataSnapshot(query.key(), now));
                        }
                    } else {
                        childEvents(Values.children(before), Values.children(now));
                    }
                }
            });
        }

        private void childEvents(Map<String, Object> before, Map<String, Object> now) {
            for (Map.Entry<String, Object> e : before.entrySet()) {
                if (active(this) && !now.containsKey(e.getKey())) {
                    childListener.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                if (!active(this)) {
                    return;
                } else if (!before.containsKey(e.getKey())) {
                    childListener.onChildAdded(snapshot, previous);
                } else if (!Objects.equals(before.get(e.getKey()), e.getValue())) {
                    childListener.onChildChanged(snapshot, previous);
                }
                previous = e.getKey();
            }
        }
    }
}
