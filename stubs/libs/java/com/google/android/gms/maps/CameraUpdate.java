package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps is not served for support 23): a
 * camera move made by CameraUpdateFactory. Nothing is drawn, so it keeps nothing of the move.
 */
public class CameraUpdate {
    CameraUpdate() {
    }
}
