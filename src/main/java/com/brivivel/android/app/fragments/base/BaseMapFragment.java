/*
 * Base for map screens that builds, in onCreate, a chain of observables from the application
 * config. The first emits the map feature named in the arguments and sets the action bar title.
 * The next turns it into its list of places, filtered by the selected groups when there are any.
 * Nothing subscribes here, so each step runs for whoever subscribes. The fragment is retained
 * across configuration changes and shows the filter menu item only when no groups were preselected
 * and more than one place is listed.
 */
package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.guide.MapFiltersFragment;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Place;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public abstract class BaseMapFragment extends BaseAppFragment {

    /**
     * Set from the latest place list and read in onPrepareOptionsMenu.
     */
    private boolean mDisplayFilter;
    protected String mMapFeatureId;
    protected Observable<MapFeature> mMapFeatureObservable;
    protected Observable<List<Place>> mFilteredPlacesWithFeatureObservable;
    protected ArrayList<String> mSelectedGroups;

    @InjectView(R.id.bottom_navigation_container)
    View bottomNavigationContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the observables and fields built here across configuration
        // changes.
        setRetainInstance(true);

        setHasOptionsMenu(true);

        mMapFeatureId = getArguments().getString("MapFragment.PARAM_FEATURE_ID");
        mSelectedGroups = getArguments().getStringArrayList("MapFragment.PARAM_SELETECTED_GROUPS");

        mMapFeatureObservable = getBaseActivity().getHoustonProvider().getApplicationConfig()
                .map(appConfig -> {
                    final MapFeature mapFeature = (MapFeature) appConfig.data.getFeatureById(mMapFeatureId);
                    // A missing feature ends the stream with an error instead of emitting null.
                    if (mapFeature == null) {
                        throw new IllegalStateException("Feature not found");
                    }
                    getBaseActivity().getSupportActionBar().setTitle(mapFeature.name);
                    getBaseActivity().getSupportActionBar().setSubtitle(null);
                    return mapFeature;
                });

        /**
         * This emits the list of places of the map feature, filtered by the selected groups if
         * there are any.
         */
        mFilteredPlacesWithFeatureObservable = mMapFeatureObservable
                .map(mapFeature -> mapFeature.places != null ? Observable.from(mapFeature.places) : Observable.<Place>empty())
                .flatMap(pObs -> {
                    if (mSelectedGroups == null) {
                        return pObs.toList();
                    }
                    // With selected groups [a], a place list with group ids a, b, a is reduced to
                    // the two places in group a.
                    return pObs
                        .filter(place -> mSelectedGroups.contains(place.getGroupId()))
                        .toList();
                }).doOnNext(places -> {
                    // For the two places above this is true, while one or zero places hide the
                    // filter item. The menu is invalidated so that onPrepareOptionsMenu sees the
                    // new value.
                    mDisplayFilter = places.size() > 1;
                    getBaseActivity().supportInvalidateOptionsMenu();
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Screens opened with preselected groups hide the bottom navigation.
        if (mSelectedGroups != null) {
            bottomNavigationContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filter, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Reads the argument again rather than mSelectedGroups, so only the launch arguments
        // decide whether groups were preselected.
        menu.findItem(R.id.menu_filter)
                .setVisible(getArguments().getStringArrayList("MapFragment.PARAM_SELETECTED_GROUPS") == null
                        && mDisplayFilter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                final MapFiltersFragment fragment = MapFiltersFragment
                        .newInstance(mMapFeatureId, getArguments().getString("MapFragment.PARAM_FEATURE_TITLE"), mSelectedGroups,
                                isList());
                // Sets this fragment as the filter screen's target, which that screen can obtain
                // through getTargetFragment.
                fragment.setTargetFragment(this, 0);
                getBaseActivity().switchContent(fragment);
                break;
        }

        // The super result is returned even after the filter item has been handled.
        return super.onOptionsItemSelected(item);
    }

    public boolean isLaunchedFromTimeline() {
        return getArguments().getBoolean("MapFragment.PARAM_LAUNCHED_FROM_TIMELINE", false);
    }

    protected abstract boolean isList();

    @Override
    public String getTitle(Context context) {
        return getArguments().getString("MapFragment.PARAM_FEATURE_TITLE");
    }


}
