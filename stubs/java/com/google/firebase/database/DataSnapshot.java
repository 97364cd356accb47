// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): the value of a
// node at the time it was read, with its children, so the app's code runs here.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value; // null, a leaf, or an unmodifiable Map of children

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> parts = DatabaseReference.parsePath(path);
        String childKey = parts.isEmpty() ? key : parts.get(parts.size() - 1);
        return new DataSnapshot(childKey, walk(value, parts));
    }

    // A String, Long, Double, Boolean, or a fresh Map<String, Object> for a node with children.
    public Object getValue() {
        return copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class || valueType == long.class) {
                return (T) Long.valueOf(number.longValue());
            } else if (valueType == Integer.class || valueType == int.class) {
                return (T) Integer.valueOf(number.intValue());
            } else if (valueType == Double.class || valueType == double.class) {
                return (T) Double.valueOf(number.doubleValue());
            } else if (valueType == Float.class || valueType == float.class) {
                return (T) Float.valueOf(number.floatValue());
            } else if (valueType == Short.class || valueType == short.class) {
                return (T) Short.valueOf(number.shortValue());
            } else if (valueType == Byte.class || valueType == byte.class) {
                return (T) Byte.valueOf(number.byteValue());
            }
        }
        if (valueType == boolean.class && value instanceof Boolean) {
            return (T) value;
        }
        Object plain = getValue();
        if (valueType.isInstance(plain)) {
            return valueType.cast(plain);
        }
        throw new IllegalArgumentException("Failed to convert value of type "
                + value.getClass().getName() + " to " + valueType.getName());
    }

    static Object walk(Object node, List<String> path) {
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = asMap(node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
