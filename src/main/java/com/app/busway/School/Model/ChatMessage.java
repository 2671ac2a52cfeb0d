/*
 * A plain holder for one chat message: its text, a timestamp kept as a String, and an int
 * TypeSender set through the constructor or the setters.
 */
package com.app.busway.School.Model;

public class ChatMessage {
    private String Message;
    private String Timestamp;
    /**
     * An int code whose meaning is set by the callers; nothing here checks its range.
     */
    private int TypeSender;

    /**
     * The no-argument constructor lets an empty message be created first and filled through the
     * setters.
     */
    public ChatMessage() {
    }

    public ChatMessage(String message, String timestamp, int typeSender) {
        Message = message;
        Timestamp = timestamp;
        TypeSender = typeSender;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public int getTypeSender() {
        return TypeSender;
    }

    public void setTypeSender(int typeSender) {
        TypeSender = typeSender;
    }

}
