/*
 * Maps a paged reply listing the members of a group. Gson fills Message and StatusCode, then
 * Result with the page counters and a Data list of members. Each member carries its ID, name and
 * address, the days it is absent as a list of strings, its trip kind as both text and an int, a
 * display order and a user-group id. All types only hold values: the counters are taken as sent,
 * and the getters and setters pass field values through without copying or checking them. The
 * nested types are inner classes, and no member of them reads the enclosing instance.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper for a paged list of the members of a group. Paging metadata sits next to Data inside
 * Result.
 */
public class UsersModel
{
    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public ResultModel Result;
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

    public ResultModel getResult() {
        return Result;
    }

    public void setResult(ResultModel result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing UsersModel.
     */
    public class ResultModel
    {
        /**
         * These counters are 0 when their keys are missing. A Result with only a Data array
         * therefore reports page 0 of 0 pages.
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

        /**
         * One member of the group.
         */
        public class DataModel
        {
            /**
             * ID is text, so Gson reads a numeric id into it as a string.
             */
            @SerializedName("ID")
            public String ID;
            @SerializedName("FullName")
            public String FullName;
            @SerializedName("Address")
            public String Address;
            /**
             * An ArrayList, because callers pass it to Bundle.putStringArrayList.
             */
            @SerializedName("ArrayDaysOfAbsence")
            public ArrayList<String> ArrayDaysOfAbsence;
            /**
             * TripsType is the text form, while TripsTypeId below is the int form. Gson reads them
             * separately, so they can disagree when the server sends them that way.
             */
            @SerializedName("TripsType")
            public String TripsType;
            /**
             * An int, because callers pass it to Bundle.putInt.
             */
            @SerializedName("TripsTypeId")
            public int TripsTypeId;
            /**
             * DisplayOrder is a String. If callers sort members by it, the order is by text, so
             * "10" comes before "9". Nothing in this class sorts.
             */
            @SerializedName("DisplayOrder")
            public String DisplayOrder;
            /**
             * UserGroupID is a separate field from ID and is null when its key is missing.
             */
            @SerializedName("UserGroupID")
            public String UserGroupID;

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

            public String getAddress() {
                return Address;
            }

            public void setAddress(String address) {
                Address = address;
            }

            /**
             * Returns the list Gson built, not a copy. Anything a caller adds or removes changes
             * this member, and also any Bundle it was passed to.
             */
            public ArrayList<String> getArrayDaysOfAbsence() {
                return ArrayDaysOfAbsence;
            }

            /**
             * Stores the given list as it is, including null.
             */
            public void setArrayDaysOfAbsence(ArrayList<String> arrayDaysOfAbsence) {
                ArrayDaysOfAbsence = arrayDaysOfAbsence;
            }

            public String getTripsType() {
                return TripsType;
            }

            public void setTripsType(String tripsType) {
                TripsType = tripsType;
            }

            public int getTripsTypeId() {
                return TripsTypeId;
            }

            public void setTripsTypeId(int tripsTypeId) {
                TripsTypeId = tripsTypeId;
            }

            public String getDisplayOrder() {
                return DisplayOrder;
            }

            public void setDisplayOrder(String displayOrder) {
                DisplayOrder = displayOrder;
            }

            public String getUserGroupID() {
                return UserGroupID;
            }

            public void setUserGroupID(String userGroupID) {
                UserGroupID = userGroupID;
            }
        }
    }
}
