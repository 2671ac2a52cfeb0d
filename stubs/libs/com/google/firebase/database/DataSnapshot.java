/*
 * Stand-in for the Firebase Realtime Database client (not served): the value at a path, as it was
 * when it was read.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return value != null;
    }

    /** The value as String, Long, Double, Boolean or a Map of the children; null where none. */
    public Object getValue() {
        // Children always come as a Map; the library may give index keys as a List.
        return Values.copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return Values.as(value, type);
    }

    public DataSnapshot child(String pathString) {
        Object node = value;
        for (String key : FirebaseDatabase.keys(pathString.replaceAll("^/+|/+$", ""))) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(path.isEmpty() ? pathString : path + "/" + pathString, node);
    }

    /** The children in the order of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Object key : ((Map<?, ?>) value).keySet()) children.add(child((String) key));
        return children;
    }
}
