/*
 * Stand-in for play-services-maps (see SupportMapFragment): a position in degrees, the longitude
 * brought into -180..180.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
    }
}
