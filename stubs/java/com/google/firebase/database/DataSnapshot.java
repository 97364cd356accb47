// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): the value of a
// node at the time it was read, with its children, so the app's code runs here.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value; // null, a leaf, or an unmodifiable Map of children

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(walk(value, DatabaseReference.parsePath(path)));
    }

    // A String, Long, Boolean, or a fresh Map<String, Object> for a node with children.
    public Object getValue() {
        return copy(value);
    }

    // The app reads whole numbers, which are stored as Long.
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(getValue());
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
