/*
 * Gson maps a reply whose "Result" is one group object into ResultModel, matching keys by
 * @SerializedName. Every ResultModel field is a String, so nothing is converted at parse time, and
 * a missing key leaves null. The accessors pass values through unchanged.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the details of one group. Result is a single object, not a list.
 */
public class GroupDetailsModel
{
    @SerializedName("Message")
    public String Message;
    /**
     * Null when "Result" is missing or is JSON null.
     */
    @SerializedName("Result")
    public ResultModel Result;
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

    public ResultModel getResult() {
        return Result;
    }

    public void setResult(ResultModel result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing GroupDetailsModel.
     */
    public class ResultModel
    {
        @SerializedName("Name")
        public String Name;
        /**
         * The key is spelled with a capital "EN", and the annotation must match it exactly.
         */
        @SerializedName("NameEN")
        public String NameEN;
        /**
         * Mapped from "BusNo" with this exact casing.
         */
        @SerializedName("BusNo")
        public String BusNo;
        @SerializedName("DriverName")
        public String DriverName;
        /**
         * A string holding a number; callers parse it with Integer.parseInt.
         */
        @SerializedName("DriverID")
        public String DriverID;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getNameEN() {
            return NameEN;
        }

        public void setNameEN(String nameEN) {
            NameEN = nameEN;
        }

        public String getBusNo() {
            return BusNo;
        }

        public void setBusNo(String busNo) {
            BusNo = busNo;
        }

        public String getDriverName() {
            return DriverName;
        }

        public void setDriverName(String driverName) {
            DriverName = driverName;
        }

        /**
         * Returns the raw text. Integer.parseInt throws NumberFormatException on an empty string,
         * and it also throws when the value is null.
         */
        public String getDriverID() {
            return DriverID;
        }

        public void setDriverID(String driverID) {
            DriverID = driverID;
        }
    }
}
