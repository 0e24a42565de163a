/*
 * Builds the timeline feed as an RxJava 1 stream that merges five inputs: local timeline entries,
 * recent items (attendees, tweets, news), custom items, the current attendee, and advertisements
 * enriched with config and briefcase data. agregate joins them with combineLatest, so each new
 * value from any input rebuilds the whole list, which filterHidden trims and which is then sorted
 * newest first. Recent attendees are saved in SharedPreferences as JSON and read back by
 * cachedRecentItems, so a first list can appear before the network answers; the last recents are
 * also kept in memory. loadNewer pushes into contentUpdates, which makes an active agregate stream
 * fetch recents again. All dependencies are field-injected, so no method may run before injection.
 */
package com.brivivel.android.app.providers.timeline;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeListResponse;
import com.brivivel.android.app.model.briefcase.AdsHideBriefcase;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.model.timeline.recent.RecentAttendeeItem;
import com.brivivel.android.app.model.timeline.recent.RecentItem;
import com.brivivel.android.app.model.timeline.recent.RecentNewsItem;
import com.brivivel.android.app.model.timeline.recent.RecentNewsListResponse;
import com.brivivel.android.app.model.timeline.recent.RecentTweetsListResponse;
import com.brivivel.android.app.model.timeline.recent.RecentTwitterItem;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.util.async.Async;

import timber.log.Timber;

/**
 * Scoped as one shared instance, so cacheRecents and contentUpdates are seen by every caller of
 * agregate and loadNewer.
 */
@Singleton
public class TimeLineAgregator {

    @Inject
    protected HoustonProvider mHoustonProvider;

    @Inject
    protected ReactiveDataFacade mReactiveDataFacade;

    @Inject
    protected SocialProvider mSocialProvider;

    @Inject
    protected TimeLineCustomItemsProvider mCustomItemsProvider;

    @Inject
    protected SharedPreferences mPreferences;

    @Inject
    protected ObjectMapper mMapper;

    @Inject
    protected BriefcaseHelper mBriefcaseHelper;

    @Inject
    protected LocalTimelineManager mLocalTimelineManager;

    @Inject
    protected Context ctx;

    /**
     * Refresh trigger for remote recents: loadNewer emits into it, and every active agregate
     * stream then fetches recents again. A PublishSubject does not replay, so agregate prefixes it
     * with one null to fetch once at subscription.
     */
    @SuppressWarnings("CheckResult")
    private final PublishSubject<Object> contentUpdates = PublishSubject.create();

    public static final String RECENT_ATTENDEES_KEY = "recent_attendees";

    /**
     * Last recents list seen by any agregate stream; it starts empty, and while it is empty
     * agregate falls back to the preferences cache.
     */
    private List<RecentItem> cacheRecents = Collections.emptyList();

    /**
     * Returns a stream that emits a freshly filtered and sorted list each time any input changes.
     * Nothing is emitted until the timeline, recents, custom items and attendee streams have each
     * emitted once; ads start with an empty list so they never hold it back.
     */
    public Observable<List<TimeLineItem>> agregate() {
        Observable<List<RecentItem>> recentItemsObservable;

        // Start with the in-memory recents, or the ones cached in preferences
        if (cacheRecents.isEmpty()) {
            // On a cold start the saved attendees are read from preferences on the io scheduler.
            recentItemsObservable = cachedRecentItems();
        } else {
            // Later calls reuse the in-memory list at once, without touching preferences.
            recentItemsObservable = Observable.just(cacheRecents);
        }

        // Try to load recents from remote to override what we loaded from cache
        recentItemsObservable =
                recentItemsObservable
                        .concatWith(
                                Observable.combineLatest(
                                        mReactiveDataFacade.getSocialSettings(),
                                        Observable.just(null).concatWith(contentUpdates),
                                        (s, __) -> s
                                )
                                .flatMap((s) -> {
                                    // Attendees are always fetched; tweets and news only when the
                                    // current social settings enable them. Because this is
                                    // flatMap, a settings change or a contentUpdates emission
                                    // starts a new fetch while older ones keep running, and each
                                    // finished fetch emits its own list.
                                    Observable<RecentItem> o = mSocialProvider.recentAttendees()
                                            .flatMap(r -> Observable.from(r.items)
                                                    .filter(a -> {
                                                        // Attendees are kept only when they have a non-blank
                                                        // badge name and are not banned; for example a name
                                                        // of "  " trims to "" and is dropped.
                                                        String name = a.badge.attrs.name;
                                                        boolean hasName =
                                                                name != null
                                                                        && !name.trim().equals("");
                                                        return hasName && !a.isBanned();
                                                    })
                                                    .toList()
                                                    .doOnNext(attendees -> {
                                                        try {
                                                            // The filtered attendees are saved as JSON under
                                                            // RECENT_ATTENDEES_KEY, the value cachedRecentItems
                                                            // reads on the next cold start; apply() writes in
                                                            // the background.
                                                            mPreferences
                                                                    .edit()
                                                                    .putString(
                                                                            RECENT_ATTENDEES_KEY,
                                                                            mMapper.writeValueAsString(attendees))
                                                                    .apply();
                                                        } catch (JsonProcessingException e) {
                                                            // A serialization failure only skips the save; the
                                                            // attendees still flow on to the timeline.
                                                            Timber.e(e, "Unable to save recent attendees");
                                                        }
                                                    })
                                                    .map(RecentAttendeeItem::new)
                                            );

                                    // mergeWith interleaves the sources, so the order of attendee,
                                    // tweet and news items in the list depends on which response
                                    // arrives first.
                                    if (s.recentTweets) {
                                        o = o.mergeWith(
                                                mSocialProvider.recentTweets()
                                                        .map(d -> new RecentTwitterItem(d.items))
                                        );
                                    }

                                    if (s.recentNews) {
                                        o = o.mergeWith(
                                                mSocialProvider.recentNews()
                                                        .map(d -> new RecentNewsItem(d.items))
                                        );
                                    }

                                    // Any error ends the merged stream quietly, so toList still
                                    // emits whatever items arrived before it, and a recents
                                    // failure does not fail the whole timeline.
                                    return mSocialProvider.inTransaction(o
                                                    // On error, just complete, no need to fail
                                                    .onErrorResumeNext(__ -> Observable.empty())
                                                    .toList()
                                    );
                                })
                        )
                        .doOnNext(f -> cacheRecents = f);

        Observable<List<TimeLineItem>> customItems =
                mCustomItemsProvider.customItemUpdates();

        Observable<List<AbstractTimeLineContentItem>> timeline =
                mLocalTimelineManager.timeline();

        Observable<Attendee> attendeeObs =
                mReactiveDataFacade.getMyAttendeeUpdates();

        // Maps each item id of every feature that has items to that feature's icon resource, used
        // as a placeholder for ad targets. Only items implementing Identifiable are mapped, and if
        // two features share an item id the later feature's icon wins, since HashMap.put
        // overwrites.
        Observable<Map<String, Integer>> guidePlaceholders =
                mHoustonProvider.getApplicationConfig()
                        .observeOn(Schedulers.computation())
                        .map(appConfig -> {
                            Map<String, Integer> map = new HashMap<>();
                            if (appConfig.data.features != null) {
                                for (Feature feature : appConfig.data.features) {
                                    if (feature instanceof HasItems) {
                                        HasItems hasItems = (HasItems) feature;
                                        int placeholderIcon =
                                                FeaturesUtils.getIconResource(ctx, feature);
                                        if (hasItems.getItems() != null) {
                                            for (Object item : hasItems.getItems()) {
                                                if (item instanceof Identifiable) {
                                                    map.put(((Identifiable) item).getId(), placeholderIcon);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            return map;
                        });

        // To construct Advertisements we're going to need a lot of data
        Observable<Pair<Map<String,AdsTarget>, Map<String,Session>>> sponsorsMap =
                mHoustonProvider.getApplicationConfig()
                .observeOn(Schedulers.computation())
                .publish(appConfig -> {

                    // publish shares one config subscription between both maps. switchMap drops a
                    // map still being built when a new config arrives. Items are concatenated as
                    // sponsors, then exhibitors, then speakers, and toMap keeps the last item per
                    // id, so for a shared id a speaker replaces an exhibitor, which replaces a
                    // sponsor.
                    Observable<Map<String,AdsTarget>> mapExhibitorsSponsors =
                            appConfig
                                    .switchMap(c -> {
                                        List<SponsorsFeature> sp = c.data.getFeaturesByClass(SponsorsFeature.class);
                                        List<ExhibitorsFeature> ex = c.data.getFeaturesByClass(ExhibitorsFeature.class);
                                        List<SpeakersFeature> spe = c.data.getFeaturesByClass(SpeakersFeature.class);

                                        return Observable.concat(
                                                Observable.from(sp)
                                                        .flatMapIterable(s -> Utils.emptyIfNull(s.getItems())),
                                                Observable.from(ex)
                                                        .flatMapIterable(e -> Utils.emptyIfNull(e.getItems())),
                                                Observable.from(spe)
                                                        .flatMapIterable(s -> Utils.emptyIfNull(s.getItems()))
                                        ).toMap(AdsTarget::getId);
                                    });

                    // Sessions from every day of every schedule feature, keyed by session id; null
                    // day or session lists count as empty.
                    Observable<Map<String, Session>> mapSessions = appConfig.switchMap(
                            c -> Observable.from(c.data.getFeaturesByClass(ScheduleFeature.class))
                                    .flatMapIterable(e -> Utils.emptyIfNull(e.days))
                                    .flatMapIterable(e -> Utils.emptyIfNull(e.sessions))
                                    .toMap(s -> s.id));

                    // zip pairs the n-th target map with the n-th session map.
                    return Observable.zip(mapExhibitorsSponsors, mapSessions,
                            Pair::create);
                });

        // Set of target ids taken from every AdsHideBriefcase entry, rebuilt on each briefcase
        // emission; below, it is matched against each ad's id.
        Observable<Set<String>> hiddenAdsSet = mBriefcaseHelper
                .getBriefcaseObservable()
                .flatMap(list -> Observable.from(list)
                        .ofType(AdsHideBriefcase.class)
                        .map(a -> a.attrs.targetId)
                        .toList()
                        .map(HashSet::new));

        // Seeded with an empty list so the outer combineLatest can emit before ads and config data
        // arrive. After that, a new value from any of the four inputs re-runs the enrichment.
        Observable<List<Advertisement>> adsObs =
                Observable.<List<Advertisement>>just(Collections.emptyList())
                    .concatWith(
                        Observable.combineLatest(
                            sponsorsMap,
                            mReactiveDataFacade.getAdsAllUpdates(),
                            hiddenAdsSet,
                            guidePlaceholders,
                            (pair, advs, id, placeholders) -> {

                                Map<String, AdsTarget> advTargets = pair.first;
                                Map<String, Session> sessions = pair.second;

                                // Ads are changed in place and the same list is returned. When
                                // another input changes, combineLatest passes the same ad list
                                // again, so changes from an earlier run are still present.
                                for (Advertisement ad : advs) {
                                    AdsTarget adTarget = advTargets.get(ad.targetId);

                                    // Ads whose target is found in the config get that target and,
                                    // if one exists, the feature's placeholder icon. Other ads get
                                    // -1 and the target embedded in the ad, or keep their current
                                    // target if that JSON cannot be converted.
                                    if (adTarget != null) {
                                        ad.entities.target = adTarget;

                                        Integer iconId = placeholders.get(ad.entities.target.getId());
                                        if (iconId != null) {
                                            ad.targetPlaceholderIcon = iconId;
                                        }
                                    } else {
                                        ad.targetPlaceholderIcon = -1;
                                        // Fall back to the target embedded in the ad
                                        try {
                                            ad.entities.target = mMapper
                                                    .treeToValue(ad.entities.defaultTargetNode, AdsTarget.class);
                                        } catch (Exception e) {
                                            // keep the current target
                                        }
                                    }

                                    // Session ads look up their session by id; an unknown id
                                    // leaves it null, and filterHidden then drops the ad.
                                    if (ad.type.equals("ads.session")) {
                                        Session session = sessions.get(ad.attrs.sessionId);
                                        ad.attrs.session = session; // Can be null

                                    }

                                    // Ads listed in the briefcase hide entries are marked hidden,
                                    // which filterHidden treats as a reason to drop them.
                                    if (id.contains(ad.id)) {
                                        ad.hidden.status = true;
                                    }
                                }

                                return advs;
                            }));

        // The five inputs are passed to AgregationBundle in this order, so the constructor's
        // parameter order must match it.
        return Observable.combineLatest(
                        timeline.doOnNext(list -> Timber.d("timeline loaded")),
                        recentItemsObservable,
                        customItems,
                        attendeeObs,
                        adsObs,
                        AgregationBundle::new
                )
                .flatMap(b -> {

                    // Recent items with no entries are left out, for example the cached attendee
                    // item when preferences hold an empty list.
                    Observable<RecentItem> recentItems =
                            Observable
                                    .from(b.mRecentItems)
                                    .filter(r -> r.getItems().size() > 0);

                    // Owner-hidden entries are kept only for their owner. With no current attendee
                    // the id is an empty string, which matches an owner id only if that id is also
                    // empty.
                    Observable<TimeLineItem> entries =
                            Observable.from(filterHidden(b.mEntries, (b.mAttendeeMe != null) ? b.mAttendeeMe.id : ""));

                    // All four groups are joined and ordered by timestamp, newest first:
                    // timestamps 5, 9 and 7 come out as 9, 7, 5.
                    return Observable
                            .concat(
                                    entries,
                                    recentItems,
                                    Observable.from(filterHidden(b.mAdvertisements, null)),
                                    Observable.from(b.mCustomItems)
                            )
                            .toSortedList((timeline1, timeline2) ->
                                    timeline2.getTimeStamp().compareTo(timeline1.getTimeStamp()));
                });

    }

    /**
     * Reads saved attendees on the io scheduler; a missing key yields "[]", and any read or parse
     * failure yields an empty list. It always emits a one-element list holding a single
     * RecentAttendeeItem, even when that item wraps no attendees.
     */
    @SuppressWarnings("unchecked")
    public Observable<List<RecentItem>> cachedRecentItems() {
        Observable<List<Attendee>> cachedAttendees = Async.start(() -> {
            List<Attendee> attendees;
            try {
                String s = mPreferences.getString(RECENT_ATTENDEES_KEY, "[]");
                attendees = mMapper.readValue(s, mMapper.getTypeFactory().constructCollectionType(ArrayList.class, Attendee.class));
            } catch (Exception e) {
                attendees = Collections.emptyList();
            }
            return attendees;
        }, Schedulers.io());

        Observable<RecentItem> recentAttendees =
                cachedAttendees.map(RecentAttendeeItem::new);
        return recentAttendees.toList();
    }

    /**
     * @param lastEntryId Minimum entry id
     */
    public Observable<List<AbstractTimeLineContentItem>> loadOlder(String lastEntryId) {
        // Passes lastEntryId as the first bound, with no second bound and a page size of 30.
        return mReactiveDataFacade.updateTimeline(lastEntryId, null, 30);
    }

    /**
     * @param firstEntryId Maximum loaded id
     */
    public Observable<List<AbstractTimeLineContentItem>> loadNewer(String firstEntryId) {
        // Emits into contentUpdates first so active agregate streams refresh recents, then updates
        // the timeline with no limit and the ads together. An ads failure turns into null so it
        // does not fail the zip, and only the timeline list is returned.
        return mSocialProvider.inTransaction(() -> {
            contentUpdates.onNext(null);
            return Observable.zip(
                    mReactiveDataFacade.updateTimeline(null, firstEntryId, -1/*noLimit*/),
                    mReactiveDataFacade.updateAdsAll().onErrorReturn(__ -> null),
                    (timeline, __) -> timeline);
        });
    }

    public void updateItems(String first, String last) {
        // When both bounds are given the range is closed, so no page limit (-1) is used; otherwise
        // a page of 30 is requested.
        int limit = (first != null && last != null) ? -1 : 30;
        mReactiveDataFacade.updateTimeline(first, last, limit);
    }

    /**
     * Filter hidden items from the original timeline.
     * Logic is the following:
     * <ul>
     *     <li> If Hidden.status == false -- show item </li>
     *     <li> If Hidden.status == true and it's not hidden by the item's owner -- do not show item unconditionally </li>
     *     <li> If Hidden.status == true and hidden by the item's owner -- show item only if I'm the owner</li>
     * </ul>
     * Also filter advertisements: publish=now should be displayed immediately, unless hidden,
     * while other ads must be displayed only when scheduledAt has passed. Also ads with hidden.status==true
     * must be filtered out.
     */
    public static List<TimeLineItem> filterHidden(List<? extends TimeLineItem> all, String attendeeId) {
        // f returns true when an item should be kept. For example, with hidden.status true, by
        // "owner" and owner id "42", the item is kept when attendeeId is "42" and dropped when it
        // is "7". Passing a null owner id, as polls and ads do, drops every item whose status is
        // true.
        Func2<Hidden, String, Boolean> f = (hidden, ownerId) ->
            hidden == null
                ||
            !hidden.status
                ||
            ("owner".equals(hidden.by)
                &&
                    (ownerId != null && ownerId.equals(attendeeId))
            );

        // Keeps input order despite its name; sorting happens in agregate.
        List<TimeLineItem> sorted = new ArrayList<>(all.size());

        for (TimeLineItem item : all) {
            if (item instanceof TimeLinePost) {
                TimeLinePost timeLinePost = (TimeLinePost) item;

                if (f.call(timeLinePost.entry.hidden, timeLinePost.entry.owner.id)) {
                    sorted.add(item);
                }
            } else if (item instanceof TimeLineDisplayGroup) {
                TimeLineDisplayGroup group = (TimeLineDisplayGroup) item;
                // Photos are filtered one by one and the group's entry list is replaced in place,
                // which changes the caller's group; a group left with no photos is dropped.
                List<TimeLinePhoto> filtered = new ArrayList<>(group.entry.size());

                for (TimeLinePhoto photo : group.entry) {
                    if (f.call(photo.entry.hidden, photo.entry.owner.id)) {
                        filtered.add(photo);
                    }
                }

                if (filtered.size() > 0) {
                    group.entry = filtered;
                    sorted.add(group);
                }
            } else if (item instanceof QuickPollTimeLineItem) {
                QuickPollTimeLineItem poll = (QuickPollTimeLineItem) item;

                if (f.call(poll.entry.hidden, null)) {
                    sorted.add(item);
                }
            } else if (item instanceof Advertisement) {
                Advertisement ad = (Advertisement) item;

                // Skip session ads whose session was not found
                if ("ads.session".equals(ad.type) && ad.attrs.session == null) {
                    continue;
                }

                // First process scheduled ads
                // If publish="now", ignore scheduledAt, use currentTimeStamp
                // Otherwise apply normal logic to filter by timestamp
                long publishedAt = ("now".equals(ad.publish)) /*publish now, use current time*/
                        ? System.currentTimeMillis()
                        : ad.scheduledAt.time.getTime();

                if (publishedAt > System.currentTimeMillis()) {
                    continue;
                }

                // Ads marked hidden, including those marked from briefcase hide entries, are
                // dropped no matter who hid them.
                if (ad.hidden.status) {
                    continue;
                }

                // Now check hidden
                if (f.call(ad.hidden, null)) {
                    sorted.add(item);
                }

            } else {
                // Recent items, custom items and any other type pass through unchanged.
                sorted.add(item);
            }
        }
        return sorted;
    }

    /**
     * Holds one snapshot of the five combined inputs; agregate checks mAttendeeMe for null before
     * reading its id.
     */
    static class AgregationBundle {
        private final List<AbstractTimeLineContentItem> mEntries;
        private final List<RecentItem> mRecentItems;
        private final List<TimeLineItem> mCustomItems;
        private final Attendee mAttendeeMe;
        private final List<Advertisement> mAdvertisements;

        private AgregationBundle(List<AbstractTimeLineContentItem> entries,
                                 List<RecentItem> recentItems,
                                 List<TimeLineItem> customItems,
                                 Attendee attendeeMe,
                                 List<Advertisement> advertisements) {

            mEntries = entries;
            mRecentItems = recentItems;
            mCustomItems = customItems;
            mAttendeeMe = attendeeMe;
            mAdvertisements = advertisements;
        }
    }
}
