package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for a paged list of users (students, drivers or parents). Paging metadata sits next
 * to Data inside Result.
 */
public class StudentModel
{
    @SerializedName("Message")
    public String Message;
    /**
     * Null when the reply has no Result, so it must be checked before reading paging or Data.
     */
    @SerializedName("Result")
    public ResultModel Result;
    /**
     * A missing StatusCode reads as 0.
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
     * An inner, non-static class that Gson builds while parsing StudentModel. The items are
     * StudentModel.DataModel, declared in the outer class.
     */
    public class ResultModel
    {
        /**
         * The four paging numbers are taken as sent: a missing one reads as 0, and nothing here
         * checks that TotalPages fits TotalItemCount and PageSize, e.g. 45 items at 20 per page
         * make 3 pages.
         */
        @SerializedName("TotalItemCount")
        public int TotalItemCount;
        @SerializedName("TotalPages")
        public int TotalPages;
        @SerializedName("Page")
        public int Page;
        @SerializedName("PageSize")
        public int PageSize;
        /**
         * Null when the key is missing.
         */
        @SerializedName("Data")
        public List<DataModel> Data;

        public int getTotalItemCount() {
            return TotalItemCount;
        }

        public void setTotalItemCount(int totalItemCount) {
            TotalItemCount = totalItemCount;
        }

        public int getTotalPages() {
            return TotalPages;
        }

        public void setTotalPages(int totalPages) {
            TotalPages = totalPages;
        }

        public int getPage() {
            return Page;
        }

        public void setPage(int page) {
            Page = page;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        public List<DataModel> getData() {
            return Data;
        }

        public void setData(List<DataModel> data) {
            Data = data;
        }
    }

    /**
     * One user of the list.
     */
    public class DataModel
    {
        /**
         * A string, because callers put it into an intent extra read with getStringExtra.
         */
        @SerializedName("ID")
        public String ID;
        /**
         * FullName, Address and Picture are null when their keys are missing.
         */
        @SerializedName("FullName")
        public String FullName;
        /**
         * Callers compare it with an empty string without a null check.
         */
        @SerializedName("GroupName")
        public String GroupName;
        @SerializedName("Address")
        public String Address;
        @SerializedName("Picture")
        public String Picture;

        /**
         * Gson accepts a numeric ID and keeps its text, so 42 becomes "42".
         */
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

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }
    }
}
