/*
 * Holds a JSON reply of buses that Gson fills by the @SerializedName keys. Unlike the paged
 * models, Result here is the list of DataModel entries itself, with no page counts. Each entry
 * gives a bus's ID, number, colour, company, plate number, the assigned driver's ID and name, and
 * an insert date, all as strings. The getters and setters only read and write the public fields.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusModel
{
    @SerializedName("Message")
    public String Message;
    /**
     * The "Result" key is read as a JSON array; Gson leaves this null when the key is absent.
     */
    @SerializedName("Result")
    public List<DataModel> Result;
    /**
     * An int, so this stays 0 when the key is missing.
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
     * A non-static inner class, so each entry belongs to a BusModel instance.
     */
    public class DataModel
    {
        @SerializedName("ID")
        public String ID;
        @SerializedName("BusNo")
        public String BusNo;
        @SerializedName("BusColor")
        public String BusColor;
        @SerializedName("BusCompany")
        public String BusCompany;
        @SerializedName("PlateNumber")
        public String PlateNumber;
        /**
         * DriverID and DriverName are read from the same reply, so no second lookup is needed to
         * show who drives the bus.
         */
        @SerializedName("DriverID")
        public String DriverID;
        @SerializedName("DriverName")
        public String DriverName;
        /**
         * Kept as the raw string, with no date parsing.
         */
        @SerializedName("InsertDate")
        public String InsertDate;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getBusColor() {
            return BusColor;
        }

        public void setBusColor(String busColor) {
            BusColor = busColor;
        }

        public String getBusCompany() {
            return BusCompany;
        }

        public void setBusCompany(String busCompany) {
            BusCompany = busCompany;
        }

        public String getBusNo() {
            return BusNo;
        }

        public void setBusNo(String busNo) {
            BusNo = busNo;
        }

        public String getPlateNumber() {
            return PlateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            PlateNumber = plateNumber;
        }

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

        public String getInsertDate() {
            return InsertDate;
        }

        public void setInsertDate(String insertDate) {
            InsertDate = insertDate;
        }
    }
}
