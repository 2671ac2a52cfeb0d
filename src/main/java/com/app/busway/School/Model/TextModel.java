package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the text page request. No caller reads a member, so Result stays untyped.
 */
public class TextModel
{
    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public Object Result;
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
