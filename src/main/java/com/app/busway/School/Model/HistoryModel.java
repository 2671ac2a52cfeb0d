/*
 * Gson builds a chain of nested types from one reply: HistoryModel holds ResultHistoryModel, whose
 * Data holds the trips as DataHistoryModel, and each trip's Details holds its events as
 * DetailsHistoryModel. Each nested type is a non-static inner class of the one above it. The
 * paging fields are ints, so a missing key leaves 0, while a missing list or string key leaves
 * null. The accessors only read and write fields.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for a paged list of past trips. Paging metadata sits next to Data inside Result.
 */
public class HistoryModel
{
    /**
     * Null when the reply has no "Message" key.
     */
    @SerializedName("Message")
    public String Message;
    /**
     * Null when "Result" is missing, which also leaves no paging data.
     */
    @SerializedName("Result")
    public ResultHistoryModel Result;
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
     * Returns the parsed object itself, which may be null.
     */
    public ResultHistoryModel getResult() {
        return Result;
    }

    public void setResult(ResultHistoryModel result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing HistoryModel.
     */
    public class ResultHistoryModel
    {
        /**
         * All four paging fields read 0 when absent, so a test such as Page < TotalPages is then
         * false, with 0 < 0.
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
        public List<DataHistoryModel> Data;

        /**
         * Returns the parsed count unchanged, or 0 when it was absent.
         */
        public int getTotalItemCount() {
            return TotalItemCount;
        }

        public void setTotalItemCount(int totalItemCount) {
            TotalItemCount = totalItemCount;
        }

        /**
         * Returns the server's page count as sent; it is not computed from TotalItemCount and
         * PageSize.
         */
        public int getTotalPages() {
            return TotalPages;
        }

        public void setTotalPages(int totalPages) {
            TotalPages = totalPages;
        }

        /**
         * Returns the server's page number as parsed, or 0 when it was absent.
         */
        public int getPage() {
            return Page;
        }

        public void setPage(int page) {
            Page = page;
        }

        /**
         * Returns 0 when it was absent.
         */
        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        /**
         * Returns Gson's own list, which may be null.
         */
        public List<DataHistoryModel> getData() {
            return Data;
        }

        public void setData(List<DataHistoryModel> data) {
            Data = data;
        }

        /**
         * One past trip, with its timeline in Details.
         */
        public class DataHistoryModel
        {
            @SerializedName("Name")
            public String Name;
            /**
             * Kept as text in whatever format the server sends; it is not parsed into a date.
             */
            @SerializedName("Date")
            public String Date;
            /**
             * A String, so no number conversion or unit handling happens here.
             */
            @SerializedName("TotalDistance")
            public String TotalDistance;
            /**
             * Spelled TotalMinut (sic), as callers read it.
             */
            @SerializedName("TotalMinut")
            public String TotalMinut;
            /**
             * Null, not an empty list, when a trip has no "Details" key.
             */
            @SerializedName("Details")
            public List<DetailsHistoryModel> Details;

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String date) {
                Date = date;
            }

            public String getTotalDistance() {
                return TotalDistance;
            }

            public void setTotalDistance(String totalDistance) {
                TotalDistance = totalDistance;
            }

            public String getTotalMinut() {
                return TotalMinut;
            }

            public void setTotalMinut(String totalMinut) {
                TotalMinut = totalMinut;
            }

            /**
             * Returns the event list itself, which may be null.
             */
            public List<DetailsHistoryModel> getDetails() {
                return Details;
            }

            public void setDetails(List<DetailsHistoryModel> details) {
                Details = details;
            }

            /**
             * One event of a trip. Type is an int from 1 to 5 that callers map to a colour.
             */
            public class DetailsHistoryModel
            {
                @SerializedName("Title")
                public String Title;
                /**
                 * Kept as raw text from the server.
                 */
                @SerializedName("Time")
                public String Time;
                /**
                 * Reads 0 when the key is missing, which falls outside the 1 to 5 range.
                 */
                @SerializedName("Type")
                public int Type;

                public String getTitle() {
                    return Title;
                }

                public void setTitle(String title) {
                    Title = title;
                }

                public String getTime() {
                    return Time;
                }

                public void setTime(String time) {
                    Time = time;
                }

                /**
                 * Returns the parsed int unchanged, so a missing key comes back as 0.
                 */
                public int getType() {
                    return Type;
                }

                public void setType(int type) {
                    Type = type;
                }
            }
        }
    }
}
