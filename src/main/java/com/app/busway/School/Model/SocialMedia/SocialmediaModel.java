/*
 * Maps the reply that carries the stored social links. Gson reads each link into its own String
 * field by the exact, case-sensitive key in SerializedName, for example "LinkedIn" and "YouTube",
 * so a differently cased key is left null. Message and StatusCode sit beside Result as in the
 * other wrappers, and all accessors only pass field values through.
 */
package com.app.busway.School.Model.SocialMedia;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the stored social media links. Result is a single object, not a list.
 */
public class SocialmediaModel
{
    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public ResultModel Result;
    /**
     * 0 when the key is missing, indistinguishable from a sent 0.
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
     * An inner, non-static class that Gson builds while parsing SocialmediaModel. Each link is null
     * when its key is missing.
     */
    public class ResultModel
    {
        /**
         * Each value is the raw text sent, and nothing here checks that it is a link. An empty
         * string and a missing key reach callers differently: one as "" and the other as null.
         */
        @SerializedName("Facebook")
        public String Facebook;
        @SerializedName("Twitter")
        public String Twitter;
        @SerializedName("Instagram")
        public String Instagram;
        /**
         * Whatsapp and the fields after it follow the same rule: the key string, not the field
         * name, decides what Gson reads.
         */
        @SerializedName("Whatsapp")
        public String Whatsapp;
        @SerializedName("Telegram")
        public String Telegram;
        @SerializedName("Snapchat")
        public String Snapchat;
        @SerializedName("LinkedIn")
        public String LinkedIn;
        @SerializedName("YouTube")
        public String YouTube;

        /**
         * The fields are public, so setting them directly or through these setters has the same
         * effect.
         */
        public String getFacebook() {
            return Facebook;
        }

        public void setFacebook(String facebook) {
            Facebook = facebook;
        }

        public String getTwitter() {
            return Twitter;
        }

        public void setTwitter(String twitter) {
            Twitter = twitter;
        }

        public String getInstagram() {
            return Instagram;
        }

        public void setInstagram(String instagram) {
            Instagram = instagram;
        }

        public String getWhatsapp() {
            return Whatsapp;
        }

        public void setWhatsapp(String whatsapp) {
            Whatsapp = whatsapp;
        }

        public String getTelegram() {
            return Telegram;
        }

        public void setTelegram(String telegram) {
            Telegram = telegram;
        }

        public String getSnapchat() {
            return Snapchat;
        }

        public void setSnapchat(String snapchat) {
            Snapchat = snapchat;
        }

        public String getLinkedIn() {
            return LinkedIn;
        }

        public void setLinkedIn(String linkedIn) {
            LinkedIn = linkedIn;
        }

        public String getYouTube() {
            return YouTube;
        }

        public void setYouTube(String youTube) {
            YouTube = youTube;
        }
    }
}
