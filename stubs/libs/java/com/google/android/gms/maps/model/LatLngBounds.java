package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps' LatLngBounds (play-services-maps is not served for support 23): the
 * box of the points included in its Builder, which only a CameraUpdate is made from. Nothing is
 * drawn, so it keeps nothing of the points.
 */
public class LatLngBounds {
    LatLngBounds() {
    }

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
