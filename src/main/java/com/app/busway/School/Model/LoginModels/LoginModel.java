/*
 * Holds a login reply that Gson fills from JSON by the SerializedName keys: Message and StatusCode
 * sit at the top level, and Result nests the user record that is read through getters after the
 * call. The keys must match the server's spelling and case exactly. Fields may be renamed freely,
 * but changing a key string stops that value from being read.
 */
package com.app.busway.School.Model.LoginModels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a login: the session token and the profile that the app keeps in the "user" preferences.
 */
public class LoginModel {

    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public ResultModel Result;
    /**
     * Gson leaves this at 0 when the key is absent, so an absent code cannot be told apart from a
     * sent 0.
     */
    @SerializedName("StatusCode")
    public int StatusCode;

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

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    /**
     * The logged-in user; Token is sent as it is in the Authorization header.
     */
    public class ResultModel {
        /**
         * Null when the reply has no Token key, like every String field here.
         */
        @SerializedName("Token")
        public String Token;
        @SerializedName("FullNameAr")
        public String FullNameAr;
        @SerializedName("FullNameEn")
        public String FullNameEn;
        @SerializedName("FirebaseKey")
        public String FirebaseKey;
        /**
         * UserID is kept as text while City below is an int, so the two are read with different
         * types.
         */
        @SerializedName("UserID")
        public String UserID;
        @SerializedName("UserType")
        public String UserType;
        @SerializedName("Address")
        public String Address;
        /**
         * 0 when the key is missing.
         */
        @SerializedName("City")
        public int City;

        public String getToken() {
            return Token;
        }

        public String getFullNameAr() {
            return FullNameAr;
        }

        public String getFullNameEn() {
            return FullNameEn;
        }

        public String getFirebaseKey() {
            return FirebaseKey;
        }

        public String getUserID() {
            return UserID;
        }

        public String getUserType() {
            return UserType;
        }

        public String getAddress() {
            return Address;
        }

        /**
         * The nested record has getters only, but its fields are public and can still be assigned
         * directly.
         */
        public int getCity() {
            return City;
        }
    }
}
