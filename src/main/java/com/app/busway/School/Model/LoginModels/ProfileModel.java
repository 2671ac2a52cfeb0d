/*
 * Maps the profile reply through Gson by the SerializedName keys. Because Result is an Object,
 * Gson gives whatever JSON arrives as a map, list, string, Double or boolean.
 */
package com.app.busway.School.Model.LoginModels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the profile request. No caller reads a member, so Result stays untyped.
 */
public class ProfileModel
{
    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public Object Result;
    /**
     * 0 when the key is absent.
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

    public Object getResult() {
        return Result;
    }

    public void setResult(Object result) {
        Result = result;
    }
}
