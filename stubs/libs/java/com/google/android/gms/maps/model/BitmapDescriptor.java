package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not served for support 23): it
 * keeps the drawable resource it was made from.
 */
public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
