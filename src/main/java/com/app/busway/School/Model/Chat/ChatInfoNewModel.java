package com.app.busway.School.Model.Chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the chat contact list. The contacts sit in Data inside Result; this call takes
 * no page parameter, so there is no paging metadata.
 */
public class ChatInfoNewModel
{
    @SerializedName("Message")
    public String Message;
    /**
     * This is null when the reply has no Result, so check it before reading Data.
     */
    @SerializedName("Result")
    public ResultModel Result;
    /**
     * This stays 0 when the reply has no StatusCode, since an int cannot be null.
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

    public ResultModel getResult() {
        return Result;
    }

    public void setResult(ResultModel result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing ChatInfoNewModel.
     */
    public class ResultModel
    {
        /**
         * Null when the key is missing. Callers sort this list in place.
         */
        @SerializedName("Data")
        public List<SchoolOrCompanyModel> Data;

        /**
         * This returns the stored list itself, so sorting it in place also reorders what this
         * model holds.
         */
        public List<SchoolOrCompanyModel> getData() {
            return Data;
        }

        public void setData(List<SchoolOrCompanyModel> data) {
            Data = data;
        }
    }

    /**
     * One chat contact. The To... fields are realtime database paths used by the chat screen.
     */
    public class SchoolOrCompanyModel
    {
        /**
         * Gson fills these fields by their SerializedName keys. Renaming a field keeps parsing
         * working, but changing a key string breaks it.
         */
        @SerializedName("ID")
        public String ID;
        @SerializedName("FullName")
        public String FullName;
        @SerializedName("Picture")
        public String Picture;
        @SerializedName("FirebaseUserKey")
        public String FirebaseUserKey;
        /**
         * The four paths are kept exactly as sent; nothing here builds or checks them.
         */
        @SerializedName("ToSendMessage")
        public String ToSendMessage;
        @SerializedName("ToRestUnreadMessage")
        public String ToRestUnreadMessage;
        @SerializedName("ToUpdateUnreadMessage")
        public String ToUpdateUnreadMessage;
        @SerializedName("ToUpdateLastModify")
        public String ToUpdateLastModify;
        /**
         * An int, because the chat screen reads it back with getIntExtra.
         */
        @SerializedName("TypeSender")
        public int TypeSender;
        /**
         * Last message time. Callers fill it from the realtime database with setDate.
         */
        @SerializedName("Date")
        public String Date;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getFirebaseUserKey() {
            return FirebaseUserKey;
        }

        public void setFirebaseUserKey(String firebaseUserKey) {
            FirebaseUserKey = firebaseUserKey;
        }

        public String getToSendMessage() {
            return ToSendMessage;
        }

        public void setToSendMessage(String toSendMessage) {
            ToSendMessage = toSendMessage;
        }

        public String getToRestUnreadMessage() {
            return ToRestUnreadMessage;
        }

        public void setToRestUnreadMessage(String toRestUnreadMessage) {
            ToRestUnreadMessage = toRestUnreadMessage;
        }

        public String getToUpdateUnreadMessage() {
            return ToUpdateUnreadMessage;
        }

        public void setToUpdateUnreadMessage(String toUpdateUnreadMessage) {
            ToUpdateUnreadMessage = toUpdateUnreadMessage;
        }

        public String getToUpdateLastModify() {
            return ToUpdateLastModify;
        }

        public void setToUpdateLastModify(String toUpdateLastModify) {
            ToUpdateLastModify = toUpdateLastModify;
        }

        public int getTypeSender() {
            return TypeSender;
        }

        public void setTypeSender(int typeSender) {
            TypeSender = typeSender;
        }

        public String getDate() {
            return Date;
        }

        /**
         * This replaces whatever Date the reply carried, so the last setDate call wins.
         */
        public void setDate(String date) {
            Date = date;
        }
    }
}
