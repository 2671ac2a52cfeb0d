/*
 * Stand-in for the Firebase Realtime Database client (not served): a reference to a path of an
 * in-memory database (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseReference {

    private static long pushes;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference at a path below this one ("a" or "a/b"). */
    public DatabaseReference child(String pathString) {
        String below = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? below : below.isEmpty() ? path : path + "/" + below);
    }

    /** A child under a new key; the keys of later pushes sort after the earlier ones. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            // Digit keys, unlike the library's push IDs; the order still holds.
            return child(String.format("-%013d%06d", System.currentTimeMillis(), pushes++));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        database.set(path, Values.toStored(value));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(path, listener);
    }

    /** Runs the handler on the value here, stores what it returns, then reports on the main thread. */
    public void runTransaction(final Transaction.Handler handler) {
        final DataSnapshot result;
        final boolean committed;
        synchronized (database) {
            MutableData data = new MutableData(database.get(path));
            // Runs once, on the caller's thread; the library may rerun it elsewhere.
            Transaction.Result outcome = handler.doTransaction(data);
            committed = outcome.isSuccess();
            if (committed) database.set(path, outcome.data.value);
            result = new DataSnapshot(path, database.get(path));
        }
        database.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, result);
            }
        });
    }
}
