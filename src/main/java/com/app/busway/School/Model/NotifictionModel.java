/*
 * Maps a paged notification reply. Gson reads Message and StatusCode at the top, then Result with
 * the page counters and a Data list in which each notification has an ID, a title, an insert time
 * and a recipient. The counters are taken as sent: nothing here derives TotalPages from
 * TotalItemCount and PageSize, or checks Page against TotalPages. The nested types are inner
 * classes, and no member of them reads the enclosing instance.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for a paged list of sent notifications. Paging metadata sits next to Data inside
 * Result.
 */
public class NotifictionModel
{
    @SerializedName("Message")
    public String Message;
    @SerializedName("Result")
    public ResultModel Result;
    /**
     * Gson leaves it at 0 when the key is missing, the same as a sent 0.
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
     * An inner, non-static class that Gson builds while parsing NotifictionModel.
     */
    public class ResultModel
    {
        /**
         * These int counters are 0 when their keys are missing. An absent Result block therefore
         * gives null rather than a page of zeros, while a Result with no counters reads as zero
         * items on zero pages.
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

        /**
         * These accessors only read and write the public fields, so direct field access has the
         * same effect.
         */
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
         * One notification.
         */
        public class DataModel
        {
            /**
             * ID is a String, so a numeric id from the server is read as text, because Gson turns
             * a JSON number into a String field.
             */
            @SerializedName("ID")
            public String ID;
            @SerializedName("Title")
            public String Title;
            /**
             * Arrives with a T between date and time.
             */
            @SerializedName("InsertDate")
            public String InsertDate;
            /**
             * ToUser is kept exactly as sent and is null when the key is missing.
             */
            @SerializedName("ToUser")
            public String ToUser;

            /**
             * The getters are spelled getID here, not getId as in the search models, so callers
             * must use this exact name.
             */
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

            public String getInsertDate() {
                return InsertDate;
            }

            public void setInsertDate(String insertDate) {
                InsertDate = insertDate;
            }

            public String getToUser() {
                return ToUser;
            }

            public void setToUser(String toUser) {
                ToUser = toUser;
            }
        }
    }
}
