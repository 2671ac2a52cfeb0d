/*
 * Stand-in for the Firebase Realtime Database client (not served): an error that a listener or a
 * transaction is given. The in-memory database has none to give.
 */
package com.google.firebase.database;

public class DatabaseError {
}
