/*
 * Stand-in for the Firebase Realtime Database client (not served): the value a transaction reads
 * and changes.
 */
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return Values.copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return Values.as(value, type);
    }

    public void setValue(Object value) {
        this.value = Values.toStored(value);
    }
}
