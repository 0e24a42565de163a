package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps is not served for support 23).
 * Its view is an empty frame; once the view exists it hands its GoogleMap, which keeps markers
 * and camera moves but draws nothing, to every getMapAsync callback.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> mCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        for (OnMapReadyCallback callback : mCallbacks) {
            callback.onMapReady(mMap);
        }
        mCallbacks.clear();
    }

    /**
     * A callback given once the map exists is still called later on the main looper, never from
     * inside this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
        } else {
            mCallbacks.add(callback);
        }
    }
}
