/*
 * Shows a map feature's filtered places as markers on a Google map, and lets the user switch to
 * the list view of the same feature. The map arrives asynchronously through onMapReady into a
 * replaying subject, and the base class supplies the filtered places as an observable.
 * onViewCreated combines the two, so markers are redrawn whenever either side emits. A marker tap
 * finds its place again by comparing the marker snippet with the place position text. The list
 * button replaces this screen with a list screen, and how it does so depends on where the map was
 * opened from.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Display;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseMapFragment;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class MapFragment extends BaseMapFragment implements OnMapReadyCallback {
    View mMapButton;
    View mListButton;
    /**
     * Replays the latest map to late subscribers, so the combination in onViewCreated works
     * whether the map arrives before or after the view.
     */
    private BehaviorSubject<GoogleMap> googleMapSubject = BehaviorSubject.create();
    /**
     * Opens with no group selection and without the timeline flag.
     */
    public static MapFragment newInstance(final String featureID, final String title) {
        return newInstance(featureID, title, null);
    }
    public static MapFragment newInstance(final String featureID,
                                          final String title,
                                          final ArrayList<String> groupIds) {
        return newInstance(featureID, title, groupIds, false);
    }

    /**
     * Only the feature id and title are read back in this class, in onListButtonClick.
     */
    public static MapFragment newInstance(final String featureID,
                                          final String title,
                                          final ArrayList<String> groupIds,
                                          final boolean isLaunchedFromTimeline) {
        final Bundle args = new Bundle();
        args.putString("MapFragment.PARAM_FEATURE_ID", featureID);
        args.putString("MapFragment.PARAM_FEATURE_TITLE", title);
        args.putStringArrayList("MapFragment.PARAM_SELETECTED_GROUPS", groupIds);
        args.putBoolean("MapFragment.PARAM_LAUNCHED_FROM_TIMELINE", isLaunchedFromTimeline);
        final MapFragment fragment = new MapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_map;
    }

    @Override
    protected boolean isList() {
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation, the child fragment manager restores the existing map fragment, so adding
        // one here would create a second map.
        if (savedInstanceState == null) {
            final SupportMapFragment fragment = new SupportMapFragment();
            fragment.getMapAsync(this);
            getChildFragmentManager().beginTransaction().add(R.id.fragment_map_root_container, fragment).commit();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The restored SupportMapFragment is found only after onCreate, once the child fragment
        // manager has restored it.
        if (savedInstanceState != null) {
            final SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.fragment_map_root_container);
            if (fragment != null) {
                fragment.getMapAsync(this);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListButton.setBackgroundColor(0xFF474747);
        mMapButton.setBackgroundColor(0xFF616161);
        // combineLatest emits once both the map and the place list have emitted at least once, and
        // again on each later emission from either. The subscription is handed over to be released
        // with the view.
        unsubscribeOnDestroyView(
                Observable.combineLatest(googleMapSubject, mFilteredPlacesWithFeatureObservable, Pair::new)
                        .subscribe(pair -> {
                            final GoogleMap map = pair.first;
                            final List<Place> data = pair.second;

                            // markers carry their position string as snippet to find the place on click
                            map.setOnMarkerClickListener(marker -> {
                                boolean result = false;
                                for (final Place place : data) {
                                    final LatLng latLng = new LatLng(place.lat, place.lng);
                                    if (latLng.toString().equals(marker.getSnippet())) {
                                        getBaseActivity().switchContent(PlaceFragment.newInstance(place.id));
                                        result = true;
                                        break;
                                    }
                                }
                                return result;
                            });
                            // The display size gives the area that the bounds update must fit
                            // into.
                            final Display display = getActivity().getWindowManager().getDefaultDisplay();
                            final int width = display.getWidth();
                            final int height = display.getHeight();
                            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (final Place place : data) {
                                final LatLng latLng = new LatLng(place.lat, place.lng);
                                builder.include(latLng);
                            }
                            try {
                                // Removes the previous emission's markers before adding the new
                                // ones. Any failure here is logged rather than thrown.
                                map.clear();
                                for (final Place place : data) {
                                    final LatLng latLng = new LatLng(place.lat, place.lng);
                                    map.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .snippet(latLng.toString())
                                            .icon(BitmapDescriptorFactory.fromResource(place.placeGroup.iconId)));
                                }
                                final Context ctx = getActivity();
                                // The activity is null once the fragment is detached, and the dp
                                // conversion needs it.
                                if (ctx != null) {
                                    // Several places are fitted into the screen height minus 80dp,
                                    // with 100px padding. For example, a 1920px-tall display at 3x
                                    // density fits them into 1680px. A single place is centred at
                                    // zoom 13, and an empty list leaves the camera where it was.
                                    if (data.size() > 1) {
                                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                                                width, height - Utils.dipToPixels(ctx, 80), 100));
                                    } else if (data.size() == 1) {
                                        map.moveCamera(CameraUpdateFactory.
                                                newLatLngZoom(
                                                        new LatLng(data.get(0).lat, data.get(0).lng), 13));
                                    }
                                }
                            } catch (Exception e) {
                                Timber.e(e, "ERROR");
                            }
                        }));
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMapSubject.onNext(googleMap);
    }

    /**
     * The list screen gets no group selection. Opened from the guide or the timeline, this screen
     * is closed and replaced, and in the timeline case the list screen also inherits the timeline
     * flag. Otherwise the list screen is opened directly on top.
     */
    public void onListButtonClick() {
        final MapListFragment fragment = MapListFragment.newInstance(
                getArguments().getString("MapFragment.PARAM_FEATURE_ID"),
                getArguments().getString("MapFragment.PARAM_FEATURE_TITLE"));
        if (isLaunchedFromGuide()) {
            Utils.launchedFromGuide(fragment);
            getBaseActivity().onBackPressed();
            getBaseActivity().switchContent(fragment);
        } else if (isLaunchedFromTimeline()) {
            final Bundle args = fragment.getArguments();
            args.putBoolean("MapFragment.PARAM_LAUNCHED_FROM_TIMELINE", true);
            fragment.setArguments(args);
            getBaseActivity().onBackPressed();
            getBaseActivity().switchContent(fragment);
        } else {
            getBaseActivity().switchContent(fragment, false, false);
        }
    }
}
