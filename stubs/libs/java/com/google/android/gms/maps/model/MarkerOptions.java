package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps' MarkerOptions (play-services-maps is not served for support 23): what a
 * marker is made from, its position, snippet and icon.
 */
public class MarkerOptions {
    LatLng position;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
