/*
 * Stand-in for the Firebase Realtime Database client (not served): a listener on the value at a
 * path.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
