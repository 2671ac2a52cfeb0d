package com.app.busway.School.Model.LoginModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the user searches of the group, notification and absence forms. Result holds the
 * matching users as ID and name pairs.
 */
public class ResultSearchNotiModelApi
{
    /**
     * Message and StatusCode are taken as sent; a missing StatusCode gives 0.
     */
    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public ResultModel Result;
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

    public ResultModel getResult() {
        return Result;
    }

    public void setResult(ResultModel result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing ResultSearchNotiModelApi.
     */
    public class ResultModel
    {
        /**
         * Null when the key is missing.
         */
        @SerializedName("Users")
        public List<CodesModel> Users;

        /**
         * Here CodesModel is the inner class declared below, not the package's top-level
         * CodesModel; the two are separate types and neither can stand in for the other.
         */
        public List<CodesModel> getUsers() {
            return Users;
        }

        public void setUsers(List<CodesModel> users) {
            Users = users;
        }
    }

    /**
     * One search hit. The ID is an int because callers use it as a Chip view id, and the accessors
     * are spelled getId/setId because callers call getId().
     */
    public class CodesModel
    {
        /**
         * A missing ID leaves 0; a value that is not a whole number, such as 3.5, fails the whole
         * parse.
         */
        @SerializedName("ID")
        public int ID;
        /**
         * Null when the key is missing.
         */
        @SerializedName("Name")
        public String Name;

        public int getId() {
            return ID;
        }

        public void setId(int id) {
            ID = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
