package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper whose Result is a bare list of groups, with no paging metadata.
 */
public class GroupModel
{
    @SerializedName("Message")
    public String Message;
    /**
     * Null when the key is missing.
     */
    @SerializedName("Result")
    public List<DataModel> Result;
    /**
     * This stays 0 when the reply has no StatusCode.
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
     * This returns the stored list itself, so changes made by a caller show up here.
     */
    public List<DataModel> getResult() {
        return Result;
    }

    public void setResult(List<DataModel> result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing GroupModel.
     */
    public class DataModel
    {
        /**
         * A string, because callers pass it on as a string intent extra.
         */
        @SerializedName("ID")
        public String ID;
        @SerializedName("Name")
        public String Name;
        /**
         * The count arrives as text, so it must be parsed before any arithmetic.
         */
        @SerializedName("TotalUsers")
        public String TotalUsers;
        /**
         * Arrives with a T between date and time.
         */
        @SerializedName("InsertDate")
        public String InsertDate;
        /**
         * May be null or empty when the group has no driver.
         */
        @SerializedName("DriverName")
        public String DriverName;

        /**
         * A missing key leaves this null, and it is then passed on as a null extra.
         */
        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getTotalUsers() {
            return TotalUsers;
        }

        public void setTotalUsers(String totalUsers) {
            TotalUsers = totalUsers;
        }

        public String getInsertDate() {
            return InsertDate;
        }

        public void setInsertDate(String insertDate) {
            InsertDate = insertDate;
        }

        /**
         * Check for both null and empty before showing a name.
         */
        public String getDriverName() {
            return DriverName;
        }

        public void setDriverName(String driverName) {
            DriverName = driverName;
        }
    }
}
