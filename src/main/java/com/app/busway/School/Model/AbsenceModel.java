/*
 * Holds a paged JSON reply of absence entries that Gson fills by the @SerializedName keys. The top
 * level has Message and StatusCode, and Result carries the paging figures (TotalItemCount,
 * TotalPages, Page, PageSize) together with the Data list for that page. Each DataAbsenceModel
 * entry describes one absence with its ID and UserID, FullName, dates, period, notes, trip type
 * and a Finished flag. The getters and setters only read and write the public fields.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbsenceModel
{
    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public ResultModel Result;
    /**
     * An int, so when the key is missing from the JSON this stays 0.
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
     * A non-static inner class filled from the "Result" object. Its counts are ints, so any
     * missing key reads as 0 rather than as absent.
     */
    public class ResultModel
    {
        @SerializedName("TotalItemCount")
        public int TotalItemCount;
        /**
         * Given as the server sends it; nothing here derives it from TotalItemCount and PageSize.
         */
        @SerializedName("TotalPages")
        public int TotalPages;
        @SerializedName("Page")
        public int Page;
        @SerializedName("PageSize")
        public int PageSize;
        /**
         * Rows of the page named by Page; Gson leaves this null when the "Data" key is absent.
         */
        @SerializedName("Data")
        public List<DataAbsenceModel> Data;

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

        public List<DataAbsenceModel> getData() {
            return Data;
        }

        public void setData(List<DataAbsenceModel> data) {
            Data = data;
        }

        /**
         * One absence row, nested inside ResultModel, so each instance belongs to a ResultModel
         * instance.
         */
        public class DataAbsenceModel
        {
            @SerializedName("ID")
            public String ID;
            @SerializedName("UserID")
            public String UserID;
            @SerializedName("FullName")
            public String FullName;
            /**
             * FromDate and ToDate keep the raw strings from the JSON, and each is paired with a
             * CustomFormat string also taken as sent; no date parsing happens here.
             */
            @SerializedName("FromDate")
            public String FromDate;
            @SerializedName("FromDateCustomFormat")
            public String FromDateCustomFormat;
            @SerializedName("ToDate")
            public String ToDate;
            @SerializedName("ToDateCustomFormat")
            public String ToDateCustomFormat;
            /**
             * This field is lower-case because its JSON key is "period"; the annotation maps it
             * the same way as the capitalised fields.
             */
            @SerializedName("period")
            public String period;
            @SerializedName("Notes")
            public String Notes;
            @SerializedName("InsertDate")
            public String InsertDate;
            /**
             * TripTypeId and TripType are both strings and are read separately; nothing here ties
             * one to the other.
             */
            @SerializedName("TripTypeId")
            public String TripTypeId;
            @SerializedName("TripType")
            public String TripType;
            /**
             * A boolean, so when the key is missing it stays false.
             */
            @SerializedName("Finished")
            public boolean Finished;

            public String getTripTypeId() {
                return TripTypeId;
            }

            public void setTripTypeId(String tripTypeId) {
                TripTypeId = tripTypeId;
            }

            public String getTripType() {
                return TripType;
            }

            public void setTripType(String tripType) {
                TripType = tripType;
            }

            /**
             * Uses the isX getter form because the field is a boolean.
             */
            public boolean isFinished() {
                return Finished;
            }

            public void setFinished(boolean finished) {
                Finished = finished;
            }

            public String getFromDateCustomFormat() {
                return FromDateCustomFormat;
            }

            public void setFromDateCustomFormat(String fromDateCustomFormat) {
                FromDateCustomFormat = fromDateCustomFormat;
            }

            public String getToDateCustomFormat() {
                return ToDateCustomFormat;
            }

            public void setToDateCustomFormat(String toDateCustomFormat) {
                ToDateCustomFormat = toDateCustomFormat;
            }

            public String getUserID() {
                return UserID;
            }

            public void setUserID(String userID) {
                UserID = userID;
            }

            public String getFullName() {
                return FullName;
            }

            public void setFullName(String fullName) {
                FullName = fullName;
            }

            public String getNotes() {
                return Notes;
            }

            public void setNotes(String notes) {
                Notes = notes;
            }

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getFromDate() {
                return FromDate;
            }

            public void setFromDate(String fromDate) {
                FromDate = fromDate;
            }

            public String getToDate() {
                return ToDate;
            }

            public void setToDate(String toDate) {
                ToDate = toDate;
            }

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public String getInsertDate() {
                return InsertDate;
            }

            public void setInsertDate(String insertDate) {
                InsertDate = insertDate;
            }
        }
    }
}
