/*
 * Shows a feature's places as a list, either in named groups or by priority, with pull-to-refresh
 * and a button that swaps to the map view of the same feature. newInstance packs the feature id,
 * title, selected groups and timeline flag into the arguments. onViewCreated combines the filtered
 * places stream and the map feature stream from BaseMapFragment, and rebuilds the list adapter on
 * every combined emission. Place clicks open a PlaceFragment, and subscriptions are passed to
 * unsubscribeOnDestroyView.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.annotations.AppStageId;
import com.brivivel.android.app.fragments.base.BaseMapFragment;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MapListFragment extends BaseMapFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        Injectable {

    private static final String PARAM_FEATURE_ID = "MapFragment.PARAM_FEATURE_ID";

    @Inject
    HelperRepository mHelperRepository;

    @AppStageId
    @Inject
    String mAppStageID;

    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ProgressLayout mProgressLayout;
    View mMapButton;
    View mListButton;

    public static MapListFragment newInstance(String featureId, String title) {
        return newInstance(featureId, title, null);
    }

    public static MapListFragment newInstance(String featureId, String title, ArrayList<String> selectedGroups) {
        return newInstance(featureId, title, selectedGroups, false);
    }

    /**
     * selectedGroups may be null and is stored as is. The title, groups and timeline keys are
     * literal strings, so renaming one means matching every place that uses it, such as the
     * timeline flag written in onMapButtonClick.
     */
    public static MapListFragment newInstance(String featureId, String title, ArrayList<String> selectedGroups, boolean launchedFromTimeline) {
        Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_ID, featureId);
        args.putString("MapFragment.PARAM_FEATURE_TITLE", title);
        args.putStringArrayList("MapFragment.PARAM_SELETECTED_GROUPS", selectedGroups);
        args.putBoolean("MapFragment.PARAM_LAUNCHED_FROM_TIMELINE", launchedFromTimeline);
        MapListFragment mapFragment = new MapListFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_map_list;
    }

    @Override
    protected boolean isList() { return true;}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListButton.setBackgroundColor(0xFF616161);
        mMapButton.setBackgroundColor(0xFF474747);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(R.color.appearance_light_blue,
                R.color.appearance_green, R.color.appearance_yellow, R.color.appearance_red);

        // combineLatest emits only after both streams have emitted, then again on each new value
        // from either, pairing the newest places list with the newest feature. Every emission
        // replaces the list adapter.
        unsubscribeOnDestroyView(
                Observable.combineLatest(mFilteredPlacesWithFeatureObservable, mMapFeatureObservable,
                        (placesList, mapFeature) -> new Pair<>(placesList, mapFeature))
                .subscribe((pair) -> {

                    List<Place> placeList = pair.first;
                    MapFeature mapFeature = pair.second;

                    // An empty list switches the progress layout to its error state with the
                    // empty-text string instead of showing an empty list.
                    if(placeList.size() == 0) {
                        mProgressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.empty));
                    } else {
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);

                        // Any sorting value other than empty or "manual" gives grouped sections,
                        // while null, empty or "manual" falls to the priority branch.
                        if(!TextUtils.isEmpty(mapFeature.sorting) && !mapFeature.sorting.equals("manual")) {
                            final MergeAdapter mergeAdapter = new MergeAdapter();

                            // Groups places by placeGroup, turns each group into a (group, places)
                            // pair and sorts the pairs with GROUPS_SORT_FUNC. toSortedList emits
                            // one list, and because the source is an in-memory list, toBlocking
                            // runs this inline. For example, with A and C in group X, B in group
                            // Y, and X sorting first, the list reads: title X, A, C, title Y, B.
                            Observable.from(Utils.emptyIfNull(placeList))
                                    .groupBy(place -> place.placeGroup)
                                    .flatMap(grouped -> grouped.toList().map(l -> Pair.create(grouped.getKey(), l)))
                                    .toSortedList((g1, g2) -> MapFeature.GROUPS_SORT_FUNC.call(g1.first, g2.first))
                                    .toBlocking().forEach(groupPairs -> {

                                for (Pair<Group, List<Place>> pair1 : groupPairs) {
                                    Group group = pair1.first;
                                    List<Place> groupedPlaceList = pair1.second;
                                    mergeAdapter.addView(generateTitle(group.name));
                                    final PlacesAdapter placesAdapter = new PlacesAdapter(getActivity(), groupedPlaceList, mHelperRepository, mAppStageID);
                                    placesAdapter.setOnItemClickListener((place) -> {
                                        onPlaceClick((Place) place);
                                    });
                                    mergeAdapter.addAdapter(placesAdapter);
                                }

                            });
                            mListView.setAdapter(mergeAdapter);
                        } else {
                            // By priority settings
                            Collections.sort(placeList, new DataUtils.PriorityComparator());
                            // The sort above reorders the emitted list in place before that list
                            // backs the single adapter.
                            final PlacesAdapter placesAdapter = new PlacesAdapter(getActivity(), placeList, mHelperRepository, mAppStageID);
                            placesAdapter.setOnItemClickListener((place) -> {
                                onPlaceClick((Place) place);
                            });
                            mListView.setAdapter(placesAdapter);
                        }
                    }
                }));
    }

    public void onMapButtonClick() {
        MapFragment mapFragment = MapFragment.newInstance(
                getArguments().getString(PARAM_FEATURE_ID),
                getArguments().getString("MapFragment.PARAM_FEATURE_TITLE"));
        // From the guide or the timeline, this fragment is popped with onBackPressed before the
        // map replaces it. Otherwise the map is switched in with both extra flags false. Only the
        // feature id and title are forwarded, not the selected groups.
        if(isLaunchedFromGuide()) {
            Utils.launchedFromGuide(mapFragment);
            getBaseActivity().onBackPressed();
            getBaseActivity().switchContent(mapFragment);
        } else if(isLaunchedFromTimeline()) {
            Bundle bundle = mapFragment.getArguments();
            bundle.putBoolean("MapFragment.PARAM_LAUNCHED_FROM_TIMELINE", true);
            mapFragment.setArguments(bundle);
            getBaseActivity().onBackPressed();
            getBaseActivity().switchContent(mapFragment);
        } else {
            getBaseActivity().switchContent(mapFragment, false, false);
        }
    }

    @Override
    public void onRefresh() {
        // Each boolean emitted by refresh is passed to setRefreshing, after being moved to the
        // main thread because that call touches the view.
        unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider().refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mSwipeRefreshLayout::setRefreshing));
    }

    private void onPlaceClick(Place place) {
        getBaseActivity().switchContent(PlaceFragment.newInstance(place.id));
    }
}
