// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): one process-wide
// tree kept in memory, so the app's reads and writes work here. Nodes are never changed in place:
// a write copies the maps along its path, so a snapshot can keep the tree it was taken from.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object lock = new Object();
    private Object root; // null (empty), a leaf, or an unmodifiable Map<String, Object> of children

    private FirebaseDatabase() {
    }

    /**
     * This needs no initialized FirebaseApp; the real getInstance throws when there is no default
     * app.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.parsePath(path));
    }

    Object read(List<String> path) {
        synchronized (lock) {
            return DataSnapshot.walk(root, path);
        }
    }

    // value is already normalized (see DatabaseReference): null deletes the node.
    void write(List<String> path, Object value) {
        synchronized (lock) {
            root = put(root, path, 0, value);
        }
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> children = new TreeMap<String, Object>();
        if (node instanceof Map) {
            children.putAll(DataSnapshot.asMap(node));
        }
        String key = path.get(index);
        Object child = put(children.get(key), path, index + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableMap(children);
    }
}
