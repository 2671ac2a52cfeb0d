package com.app.busway.School.Model;

/**
 * One student of a trip as the driver's app keeps it in the Realtime Database under
 * Drivers/{DriverKey}/Groups/{GroupKey}/Students: the position (as text), the names, the trip
 * type (0 both trips, 1 to school, 2 home), the trip status and whether the student is absent.
 * The database keys are the getters' names: is_Absenced, latitude, longitude, fullNameAr,
 * fullNameEn, tripType, tripStatus.
 */
public class LocationModel {
    /**
     * A missing key leaves the primitives at false and 0, so a student without tripType reads as
     * 0, both trips.
     */
    private boolean Is_Absenced;
    /**
     * Text, not a number, so both coordinates must be parsed before use.
     */
    private String Latitude;
    private String Longitude;
    private String FullNameAr;
    private String FullNameEn;
    private int TripType;
    private int TripStatus;

    /**
     * Firebase's getValue(LocationModel.class) needs this public no-argument constructor; it then
     * fills the object through the setters.
     */
    public LocationModel() {
    }

    public boolean isIs_Absenced() {
        return Is_Absenced;
    }

    public void setIs_Absenced(boolean is_Absenced) {
        Is_Absenced = is_Absenced;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getFullNameAr() {
        return FullNameAr;
    }

    public void setFullNameAr(String fullNameAr) {
        FullNameAr = fullNameAr;
    }

    public String getFullNameEn() {
        return FullNameEn;
    }

    public void setFullNameEn(String fullNameEn) {
        FullNameEn = fullNameEn;
    }

    public int getTripType() {
        return TripType;
    }

    public void setTripType(int tripType) {
        TripType = tripType;
    }

    public int getTripStatus() {
        return TripStatus;
    }

    public void setTripStatus(int tripStatus) {
        TripStatus = tripStatus;
    }
}
