/*
 * Maps a reply whose Result is a JSON array of trips, which Gson reads straight into a List. There
 * is no paging block, so the whole set arrives in one reply. Each trip joins the server's driver
 * and group ids and names with the driver's and group's realtime database keys. It also carries
 * the trip type as a number and the trip status both as text and as a number.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper whose Result is a bare list of trips, with no paging metadata.
 */
public class TripModel
{
    /**
     * Null when the reply has no Message key.
     */
    @SerializedName("Message")
    public String Message;
    /**
     * Null when the key is missing.
     */
    @SerializedName("Result")
    public List<DataModel> Result;
    /**
     * 0 when the key is missing.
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

    public List<DataModel> getResult() {
        return Result;
    }

    public void setResult(List<DataModel> result) {
        Result = result;
    }

    /**
     * One trip. DriverKey and GroupKey are realtime database keys.
     */
    public class DataModel
    {
        /**
         * DriverID is text, so a numeric id from the server is read as a string.
         */
        @SerializedName("DriverID")
        public String DriverID;
        @SerializedName("DriverName")
        public String DriverName;
        /**
         * Together with GroupKey below, this fills the Drivers/{DriverKey}/Groups/{GroupKey} path
         * under which LocationModel describes the students of a trip.
         */
        @SerializedName("DriverKey")
        public String DriverKey;
        @SerializedName("Picture")
        public String Picture;
        /**
         * A string, because the map screen reads it with getStringExtra.
         */
        @SerializedName("GroupID")
        public String GroupID;
        @SerializedName("GroupName")
        public String GroupName;
        @SerializedName("GroupKey")
        public String GroupKey;
        @SerializedName("TripName")
        public String TripName;
        /**
         * 1 for the way to school, 2 for the way back.
         */
        @SerializedName("TripType")
        public int TripType;
        /**
         * TripStatus arrives as text and TripStatusNo as an int. They are read independently, and
         * nothing here keeps the two in step.
         */
        @SerializedName("TripStatus")
        public String TripStatus;
        /**
         * An int, because the map screen reads it with getIntExtra.
         */
        @SerializedName("TripStatusNo")
        public int TripStatusNo;

        public String getDriverID() {
            return DriverID;
        }

        public void setDriverID(String driverID) {
            DriverID = driverID;
        }

        public String getDriverName() {
            return DriverName;
        }

        public void setDriverName(String driverName) {
            DriverName = driverName;
        }

        public String getDriverKey() {
            return DriverKey;
        }

        public void setDriverKey(String driverKey) {
            DriverKey = driverKey;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getGroupID() {
            return GroupID;
        }

        public void setGroupID(String groupID) {
            GroupID = groupID;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public String getGroupKey() {
            return GroupKey;
        }

        public void setGroupKey(String groupKey) {
            GroupKey = groupKey;
        }

        public String getTripName() {
            return TripName;
        }

        public void setTripName(String tripName) {
            TripName = tripName;
        }

        /**
         * Returns 0 when the key was missing, which is outside the 1 and 2 described above.
         */
        public int getTripType() {
            return TripType;
        }

        public void setTripType(int tripType) {
            TripType = tripType;
        }

        public String getTripStatus() {
            return TripStatus;
        }

        public void setTripStatus(String tripStatus) {
            TripStatus = tripStatus;
        }

        /**
         * Returns 0 when the key was missing, and that 0 is what the map screen then receives.
         */
        public int getTripStatusNo() {
            return TripStatusNo;
        }

        public void setTripStatusNo(int tripStatusNo) {
            TripStatusNo = tripStatusNo;
        }
    }
}
