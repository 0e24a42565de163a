package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps is not served for support 23).
 * SupportMapFragment calls it with its GoogleMap.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
