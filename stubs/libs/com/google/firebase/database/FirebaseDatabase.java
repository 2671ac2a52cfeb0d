/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not
 * served, and the database is a server that can't be had here): an in-memory tree per database
 * URL, with the members the app calls. Values are kept as Firebase keeps them (String, Long,
 * Double, Boolean, and maps of children by key); beans are mapped through their getters. Value
 * listeners are called on the main thread with the current value and again whenever the value
 * below them changes. What another app (a driver's or a parent's) writes there, a test writes
 * through the same API.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    /** A value listener on a path, with the value it was last given. */
    static class Watch {
        final String path;
        final ValueEventListener listener;
        Object last;

        Watch(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The app's default database. */
    public static FirebaseDatabase getInstance() {
        return getInstance("default");
    }

    /**
     * Any string is a key here; the library checks that it is a database URL.
     */
    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) instances.put(url, database = new FirebaseDatabase());
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** The value at the path, or null. */
    synchronized Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return Values.copy(node);
    }

    /** Puts a value (already in stored form) at the path, null removing it, and tells the listeners. */
    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        String[] keys = keys(path);
        if (keys.length == 0) {
            root.clear();
            // A value that is not a map leaves the root empty, where the library would store it.
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    if (value == null) return;
                    node.put(keys[i], child = new TreeMap<String, Object>());
                }
                node = (Map<String, Object>) child;
            }
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], value);
            // A node left with no children is no longer there.
            for (int i = keys.length - 2; i >= 0 && node.isEmpty(); i--) {
                node = parents.get(i);
                node.remove(keys[i]);
            }
        }
        for (Watch watch : watches) tell(watch, false);
    }

    /** Gives the watch the value at its path, on the main thread, if it changed or at first. */
    private void tell(final Watch watch, boolean first) {
        final Object value = get(watch.path);
        if (!first && Objects.equals(value, watch.last)) return;
        watch.last = value;
        final DataSnapshot snapshot = new DataSnapshot(watch.path, value);
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!watches.contains(watch)) return;
                }
                // onCancelled is never called here; the library calls it when a read is refused.
                watch.listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void watch(String path, ValueEventListener listener) {
        Watch watch = new Watch(path, listener);
        watches.add(watch);
        tell(watch, true);
    }

    synchronized void unwatch(String path, ValueEventListener listener) {
        for (int i = watches.size() - 1; i >= 0; i--)
            if (watches.get(i).listener == listener && watches.get(i).path.equals(path)) watches.remove(i);
    }

    void post(Runnable runnable) {
        main.post(runnable);
    }
}
