// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns app values into the tree's stored form and back. Stored form: null (nothing), String,
 * Long, Double, Boolean, List, or a TreeMap in key order with no null or empty values.
 */
final class Values {

    private Values() {
    }

    /**
     * A bean becomes the map of its getter properties (null ones left out), a Date the map
     * {"time": milliseconds}; maps and lists are converted member by member. Empty maps and lists
     * are nothing, as on the server.
     */
    static Object store(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long
                || v instanceof Double) {
            return v;
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Date) {
            return store(Collections.singletonMap("time", ((Date) v).getTime()));
        }
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                list.add(store(o));
            }
            return list.isEmpty() ? null : list;
        }
        Map<String, Object> map = new TreeMap<>(Tree.KEY_ORDER);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                put(map, String.valueOf(e.getKey()), store(e.getValue()));
            }
        } else {
            for (Method m : v.getClass().getMethods()) {
                String name = property(m);
                if (name != null) {
                    put(map, name, store(call(m, v)));
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** The property read by a public getX() or isX() with no arguments, or null. */
    private static String property(Method m) {
        String n = m.getName();
        Class<?> r = m.getReturnType();
        int skip = n.startsWith("get") ? 3
                : n.startsWith("is") && (r == boolean.class || r == Boolean.class) ? 2 : 0;
        if (skip == 0 || n.length() == skip || r == void.class || m.getParameterTypes().length != 0
                || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class
                || m.isBridge() || m.isSynthetic()) {
            return null;
        }
        return Character.toLowerCase(n.charAt(skip)) + n.substring(skip + 1);
    }

    /** The children of a stored value by key: a map's entries, a list's items by index. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object v) {
        if (v instanceof Map) {
            return (Map<String, Object>) v;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (v instanceof List) {
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                put(map, String.valueOf(i), list.get(i));
            }
        }
        return map;
    }

    /**
     * Builds a value of the given type from a stored value: maps and lists of those, beans through
     * their setters (unknown keys ignored), Dates from "time", numbers as declared.
     */
    static Object read(Object v, Type type) {
        if (v == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        if (type instanceof TypeVariable) {
            type = Object.class;
        }
        Type[] args = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : null;
        Class<?> raw = (Class<?>) (args != null ? ((ParameterizedType) type).getRawType() : type);
        boolean untyped = raw == Object.class;
        if (Map.class.isAssignableFrom(raw) || untyped && v instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = raw.isInterface() || untyped || raw.isAssignableFrom(LinkedHashMap.class)
                    ? new LinkedHashMap<String, Object>() : (Map<String, Object>) create(raw);
            for (Map.Entry<String, Object> e : children(v).entrySet()) {
                map.put(e.getKey(), read(e.getValue(), args != null ? args[1] : Object.class));
            }
            return map;
        }
        if (Collection.class.isAssignableFrom(raw) || untyped && v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : children(v).values()) {
                list.add(read(o, args != null ? args[0] : Object.class));
            }
            return list;
        }
        if (untyped || raw == Boolean.class || raw == boolean.class) {
            return v;
        }
        if (raw == String.class) {
            return v.toString();
        }
        if (raw == int.class || raw == Integer.class) {
            return ((Number) v).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return ((Number) v).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return ((Number) v).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return ((Number) v).floatValue();
        }
        if (raw == Date.class) {
            return new Date(((Number) (v instanceof Map ? ((Map<?, ?>) v).get("time") : v)).longValue());
        }
        Object bean = create(raw);
        for (Map.Entry<String, Object> e : children(v).entrySet()) {
            Method setter = setter(raw, e.getKey());
            Object value = setter == null ? null : read(e.getValue(), setter.getGenericParameterTypes()[0]);
            if (value != null) {
                call(setter, bean, value);
            }
        }
        return bean;
    }

    private static Method setter(Class<?> c, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    private static Object create(Class<?> c) {
        try {
            return c.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No public no-arg constructor in " + c.getName(), e);
        }
    }

    private static Object call(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not call " + m, e);
        }
    }
}
