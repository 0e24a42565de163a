package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps is not served for support
 * 23): makes a descriptor that keeps its source; no bitmap is loaded.
 */
public class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
