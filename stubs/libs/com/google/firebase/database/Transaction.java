/*
 * Stand-in for the Firebase Realtime Database client (not served): a transaction's handler and
 * outcome.
 */
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final MutableData data;

        Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * There is no abort() here, unlike the library.
     */
    public static Result success(MutableData data) {
        return new Result(true, data);
    }
}
