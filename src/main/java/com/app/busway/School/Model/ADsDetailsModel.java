/*
 * Holds a JSON reply that Gson fills by the @SerializedName keys: a top-level Message and
 * StatusCode, and one Result object describing a single item. That item has an ID, Title and Body
 * with TitleEN and BodyEN beside them, a Picture and an InsertDate, all kept as strings. The
 * getters and setters only read and write the public fields.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

public class ADsDetailsModel
{
    /**
     * Gson matches keys through these annotations, so the Java field names could change without
     * changing the JSON they read.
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
     * A non-static inner class, so each instance belongs to an outer ADsDetailsModel; Gson fills
     * it from the "Result" object.
     */
    public class ResultModel
    {
        @SerializedName("ID")
        public String ID;
        @SerializedName("Title")
        public String Title;
        @SerializedName("Picture")
        public String Picture;
        /**
         * Kept as the raw string from the JSON, with no date parsing.
         */
        @SerializedName("InsertDate")
        public String InsertDate;
        @SerializedName("TitleEN")
        public String TitleEN;
        @SerializedName("Body")
        public String Body;
        @SerializedName("BodyEN")
        public String BodyEN;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getInsertDate() {
            return InsertDate;
        }

        public void setInsertDate(String insertDate) {
            InsertDate = insertDate;
        }

        public String getTitleEN() {
            return TitleEN;
        }

        public void setTitleEN(String titleEN) {
            TitleEN = titleEN;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String body) {
            Body = body;
        }

        public String getBodyEN() {
            return BodyEN;
        }

        public void setBodyEN(String bodyEN) {
            BodyEN = bodyEN;
        }
    }
}
