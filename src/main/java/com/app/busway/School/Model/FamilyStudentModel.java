/*
 * Gson fills this model from a reply whose "Result" is a JSON array, and each element becomes one
 * ParentInfo. If "Result" were a JSON object instead of an array, the parse would fail. The fields
 * map to server keys through @SerializedName, and the accessors pass values through unchanged.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper whose Result is a bare list of family members, with no paging metadata.
 */
public class FamilyStudentModel
{
    /**
     * Null when the reply has no "Message" key.
     */
    @SerializedName("Message")
    public String Message;
    /**
     * Null when the key is missing.
     */
    @SerializedName("Result")
    public List<ParentInfo> Result;
    /**
     * Reads 0 when the key is missing.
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
     * Returns the parsed list itself, not a copy, so any change made through it is shared.
     */
    public List<ParentInfo> getResult() {
        return Result;
    }

    public void setResult(List<ParentInfo> result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing FamilyStudentModel.
     */
    public class ParentInfo
    {
        /**
         * The Arabic and English names are parsed separately, and either one may be null.
         */
        @SerializedName("FullNameAr")
        public String FullNameAr;
        @SerializedName("FullNameEn")
        public String FullNameEn;
        /**
         * When empty, callers show ShoolOrCompanyName instead.
         */
        @SerializedName("Related")
        public String Related;
        /**
         * The misspelling Shool is kept as callers use it.
         */
        @SerializedName("ShoolOrCompanyName")
        public String ShoolOrCompanyName;
        /**
         * Kept as a String, so leading zeros and a plus sign survive parsing.
         */
        @SerializedName("Mobile")
        public String Mobile;
        /**
         * Null when the key is missing.
         */
        @SerializedName("Picture")
        public String Picture;

        public String getFullNameAr() {
            return FullNameAr;
        }

        public void setFullNameAr(String fullNameAr) {
            FullNameAr = fullNameAr;
        }

        public String getFullNameEn() {
            return FullNameEn;
        }

        public void setFullNameEn(String fullNameEn) {
            FullNameEn = fullNameEn;
        }

        public String getRelated() {
            return Related;
        }

        public void setRelated(String related) {
            Related = related;
        }

        public String getShoolOrCompanyName() {
            return ShoolOrCompanyName;
        }

        public void setShoolOrCompanyName(String shoolOrCompanyName) {
            ShoolOrCompanyName = shoolOrCompanyName;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }
    }
}
