package com.app.busway.School.Model;

/**
 * A driver's node in the Realtime Database (Drivers/{DriverKey}), where the driver's app keeps the
 * bus's position as text under the keys latitude and longitude, beside the driver's Groups.
 */
public class Drivier {
    /**
     * Firebase maps these through getLatitude and getLongitude, so those getter names set the
     * database keys.
     */
    private String Latitude;
    private String Longitude;

    /**
     * Firebase needs this empty constructor to build the object from a snapshot.
     */
    public Drivier() {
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
}
