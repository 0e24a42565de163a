package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps' Marker (play-services-maps is not served for support 23): a marker
 * GoogleMap keeps, with the position, snippet and icon of its MarkerOptions, public so a test can
 * read them.
 */
public class Marker {
    public final LatLng position;
    public final String snippet;
    public final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String getSnippet() {
        return snippet;
    }
}
