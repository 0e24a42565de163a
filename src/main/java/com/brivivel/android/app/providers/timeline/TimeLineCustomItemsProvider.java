/*
 * Builds the locally generated timeline items and emits a new list whenever the user profile, the
 * application config or the stored item dates change. customItemUpdates merges the three streams,
 * adds a login item when there is no profile and, in single-event mode, a static map item for the
 * map feature that sorts first under DataUtils.PriorityComparator. Each item's date is the first
 * time it was produced, kept as a JSON map of key to date in SharedPreferences and read back by
 * getSavedDatesUpdates.
 */
package com.brivivel.android.app.providers.timeline;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.custom.LoginTimelineItem;
import com.brivivel.android.app.model.timeline.custom.MapCustomTimeLineItem;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TimeLineCustomItemsProvider {

    /**
     * The single preference key that holds the whole JSON map of item keys to first-seen dates.
     */
    private static final String CUSTOM_ITEMS_TIMESTAMPS = "custom_times_timestamps";
    private static final String LOGIN_CUSTOM_ITEM_DATE = "login_custom_item_date";
    private static final String ABOUT_CUSTOM_ITEM_DATE = "about_custom_item_date";

    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject HoustonProvider mHoustonProvider;
    @Inject SharedPreferences mSharedPreferences;
    @Inject ObjectMapper mObjectMapper;
    @Inject Context mContext;
    @Inject AppMetadataHelper mAppMetadataHelper;

    /**
     * Shorter side of the display in pixels, used as the map image width.
     */
    private final int screenWidth;

    @Inject public TimeLineCustomItemsProvider(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Taking the minimum makes the value independent of orientation: a 1080x1920 display gives
        // 1080 in portrait and in landscape.
        this.screenWidth = Math.min(width, height);
    }

    public Observable<List<TimeLineItem>> customItemUpdates() {
        // combineLatest emits only once all three sources have emitted, then again on each change
        // to any of them.
        return Observable.combineLatest(
                mReactiveDataFacade.getProfileUpdates(),
                mHoustonProvider.getApplicationConfig(),
                getSavedDatesUpdates(),
                (profile, config, savedTimestamps) -> new CustomItemsDataBundle(profile, config, savedTimestamps))
                .map(dataBundle -> {

                    final Map<String, Date> savedTimestamps = dataBundle.savedTimestamps;
                    final AppStageConfig config = dataBundle.config;
                    final List<TimeLineItem> customItems = new ArrayList<>(4);

                    // Returns the stored date for a key or, on first sight, records now. It puts
                    // the date into the bundle's map, which combineLatest reuses until new dates
                    // arrive, so later passes get the same date even if persisting fails.
                    Func1<String, Date> getDateOrNowFunc = key -> {
                        Date date = savedTimestamps.get(key);
                        if (date == null) {
                            date = new Date();
                            savedTimestamps.put(key, date);

                            try {
                                // apply writes asynchronously; if the preference stream re-emits
                                // after this write, the next pass finds the key already present
                                // and does not write again.
                                mSharedPreferences.edit()
                                        .putString(CUSTOM_ITEMS_TIMESTAMPS, mObjectMapper.writeValueAsString(savedTimestamps))
                                        .apply();
                            } catch (JsonProcessingException e) {
                                // the timestamp is still kept in memory
                            }
                        }
                        return date;
                    };

                    // Login
                    if (dataBundle.profile == null) {
                        // Keyed by a fixed name, so the login item keeps its first-shown date
                        // across sessions until that entry is removed.
                        final Date date = getDateOrNowFunc.call(LOGIN_CUSTOM_ITEM_DATE);
                        customItems.add(new LoginTimelineItem(date));
                    }

                    // Single Event
                    if (mAppMetadataHelper.isSingle()) {

                        // Map
                        List<MapFeature> mapFeatures = config.data.getFeaturesByClass(MapFeature.class);
                        // Needed because Collections.min throws on an empty collection.
                        if (mapFeatures.size() > 0) {
                            MapFeature feature = Collections.min(mapFeatures, new DataUtils.PriorityComparator());

                            final int imageHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.timeline_map_height);
                            final int imageWidth = screenWidth;

                            // Stays null when the feature has no places, and then no map item is
                            // added.
                            String mapUrl = null;
                            if (feature.places != null) {
                                Utils.StatiGoogleMapBuilder builder =
                                        Utils.StatiGoogleMapBuilder
                                                .create(imageWidth, imageHeight, 2);

                                // A single marker gets an explicit zoom of 13; with several
                                // markers no zoom is set.
                                if (feature.places.length == 1) {
                                    builder = builder.zoom(13);
                                }
                                for (Place place : feature.places) {
                                    builder = builder.addMarker(place.lat, place.lng);
                                }
                                mapUrl = builder.build();
                            }

                            if (mapUrl != null) {
                                // Keyed by the feature id, so each map feature keeps its own
                                // first-seen date.
                                final Date date = getDateOrNowFunc.call(feature.id);
                                final String eventName = mAppMetadataHelper.getApplicationName();
                                final MapCustomTimeLineItem timeLineItem =
                                        new MapCustomTimeLineItem(date, mapUrl, feature.id, eventName);
                                customItems.add(timeLineItem);
                            }
                        }
                    }

                    return customItems;
                });
    }

    private Observable<Map<String, Date>> getSavedDatesUpdates() {
        final String key = CUSTOM_ITEMS_TIMESTAMPS;

        // concat emits the key once at subscription, so the stored map is read immediately, and
        // then once for each preference update the helper reports.
        return Observable.concat(
                Observable.just(key),
                RxUtils.getSharedPrefUpdateObservable(mSharedPreferences, key))
                .observeOn(Schedulers.io())
                .map(k -> {
                    // A missing preference defaults to "{}", which parses to an empty map.
                    String value = mSharedPreferences.getString(k, "{}");
                    Map<String, Date> dates;

                    try {
                        dates = mObjectMapper.readValue(value,
                                mObjectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, Date.class));
                    } catch (IOException e) {
                        // Unreadable JSON also yields an empty map, so every item then gets a
                        // fresh date on its next pass.
                        dates = new HashMap<>();
                    }

                    return dates;
                });
    }

    /**
     * Carries the latest value of each combined source into the map step; profile is null when no
     * user is logged in.
     */
    static class CustomItemsDataBundle {
        Profile profile;
        AppStageConfig config;
        Map<String, Date> savedTimestamps;

        private CustomItemsDataBundle(Profile profile, AppStageConfig config, Map<String, Date> savedTimestamps) {
            this.profile = profile;
            this.config = config;
            this.savedTimestamps = savedTimestamps;
        }

    }

}
