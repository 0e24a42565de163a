package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps' LatLng (play-services-maps is not served for support 23): a point in
 * degrees. toString gives "lat/lng: (latitude,longitude)"; MapFragment keeps that text as a
 * marker's snippet to find the place again.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
