package com.app.busway.School.Model.LoginModels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for create, update, delete and other action calls. Callers only read Message, and
 * show it when it is not empty.
 */
public class StatusModel
{
    /**
     * Null when the key is missing, so an emptiness check has to test for null first.
     */
    @SerializedName("Message")
    public String Message;
    /**
     * Left untyped because no caller reads it.
     */
    @SerializedName("Result")
    public Object Result;
    /**
     * A missing StatusCode reads as 0.
     */
    @SerializedName("StatusCode")
    public int StatusCode;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * A JSON object here arrives as a map, an array as a list.
     */
    public Object getResult() {
        return Result;
    }

    public void setResult(Object result) {
        Result = result;
    }
}
