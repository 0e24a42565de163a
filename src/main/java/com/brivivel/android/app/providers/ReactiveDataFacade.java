/*
 * Central reactive store for the app's social and settings data, built on
 * ReactivePersistanceEngine. The constructor registers one keyed item per data set, each with a
 * loader that fetches from SocialProvider, HoustonProvider or BuilderClient and a Jackson type for
 * the stored value. The public methods come in pairs per key: one calls getUpdatesFor and the
 * other calls update on the same engine key. Loaders that take the prior list as input merge fresh
 * server data into it, so each load builds on what is already stored. In the profile,
 * own-attendee, chat, notification and badge loaders a JsonRpcException becomes a null or empty
 * result while other errors pass through, and both settings loaders replace any request error.
 */
package com.brivivel.android.app.providers;

import android.content.SharedPreferences;
import android.util.Pair;

import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.ChatClearBriefcase;
import com.brivivel.android.app.model.chat.ChatMessagesResponse;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.events.EventCardResponse;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.notifications.NotificationListResponse;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.CommonSettings;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.rest.BuilderClient;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.internal.util.UtilityFunctions;

import timber.log.Timber;

@Singleton
public class ReactiveDataFacade {

    /**
     * Engine keys for data sets reached from more than one place; the other keys are written
     * inline and must match exactly between addItem and the getUpdatesFor/update calls.
     */
    private static final String SPONSOR_ADS = "sponsor_ads";
    private static final String SOCIAL_SETTINGS = "social_setings";
    private static final String COMMON_SETTINGS = "common_setings";
    private static final String BADGES_LIST = "badges_list";

    private final SocialProvider mSocialProvider;
    private final HoustonProvider mHoustonProvider;
    private final ReactivePersistanceEngine mReactivePersistanceEngine;
    private final BriefcaseHelper mBriefcaseHelper;
    private final BuilderClient mBuilderClient;

    private final TypeFactory mTypeFactory;
    /**
     * Field-injected, so it is set only after the constructor returns; it is read in
     * updateProfile, never during registration.
     */
    @Inject @ForApplication SharedPreferences mGlobalPrefs;

    /**
     * Used with Collections.max to find the attendee with the largest rev, which is where the next
     * incremental attendee load starts.
     */
    private final Comparator<Attendee> mAttendeeComparator = Utils.compareBy(u -> u.rev);

    /**
     * Every key used by the methods below needs its addItem call here, since registration happens
     * only in this constructor.
     */
    @Inject
    public ReactiveDataFacade(SocialProvider socialProvider,
                              HoustonProvider houstonProvider,
                              ObjectMapper objectMapper,
                              ReactivePersistanceEngine reactivePersistanceEngine,
                              ItemStreamerProvider itemStreamerProvider,
                              BriefcaseHelper briefcaseHelper,
                              BuilderClient builderClient,
                              @AppId String appId) {
        this.mSocialProvider = socialProvider;
        this.mHoustonProvider = houstonProvider;
        this.mReactivePersistanceEngine = reactivePersistanceEngine;
        this.mBriefcaseHelper = briefcaseHelper;
        this.mBuilderClient = builderClient;

        // Kept so each registration can build the JavaType used to read and write its stored
        // value, including generic ArrayList types.
        mTypeFactory = objectMapper.getTypeFactory();

        // The profile loader takes the old value and an action but ignores both and fetches the
        // whole profile again.
        reactivePersistanceEngine.<Profile, Object>addItem("user_profile", (old, action) -> mSocialProvider.myProfile()
                .onErrorResumeNext(throwable -> {
                    // An RPC-level error stores a null profile instead of failing the update;
                    // network or other errors still reach the caller.
                    if (throwable instanceof JsonRpcException) {
                        return Observable.just((Profile) null);
                    } else {
                        return Observable.error(throwable);
                    }
                }), getSimpleType(Profile.class), true);

        // Event cards are refreshed against the previously stored tuples so unchanged cards can be
        // reused; see updateEventTuples.
        reactivePersistanceEngine.addItem("event_tuples", ((List<EventCardTuple> oldTuples) -> updateEventTuples(oldTuples)), mTypeFactory.constructCollectionType(ArrayList.class, EventCardTuple.class));
        reactivePersistanceEngine.addItem("attendee_me", () ->
                mSocialProvider.attendeeMe()
                        .onErrorResumeNext(throwable -> {
                            // As with the profile, an RPC error stores null for the current user's
                            // attendee.
                            if (throwable instanceof JsonRpcException) {
                                return Observable.just(null);
                            } else {
                                return Observable.error(throwable);
                            }
                        }), getSimpleType(Attendee.class));
        // Timeline paging is handled by an ItemStreamer over timelineFetch; unlike chat and
        // notifications it has no RPC-error fallback, so any fetch error reaches the caller.
        ReactivePersistanceEngine.Updatable<List<AbstractTimeLineContentItem>, ItemStreamer.LoadAction> timelineUpdatable = itemStreamerProvider.createStreamer(cursor -> mSocialProvider.timelineFetch(cursor))
                .getUpdatable();
        reactivePersistanceEngine.addItem("timeline_2", timelineUpdatable, mTypeFactory.constructCollectionType(ArrayList.class, AbstractTimeLineContentItem.class));

        ItemStreamer<Message, ChatMessagesResponse> chatStreamer = itemStreamerProvider.createStreamer((cursor) -> mSocialProvider.chatFetch(cursor)
                .onErrorResumeNext(throwable -> {
                    // An RPC error hands the chat streamer an empty response page rather than an
                    // error.
                    if (throwable instanceof JsonRpcException) {
                        return Observable.just(ChatMessagesResponse.empty());
                    } else {
                        return Observable.error(throwable);
                    }
                }));
        ReactivePersistanceEngine.Updatable<List<Message>, ItemStreamer.LoadAction> chatUpdatable = chatStreamer.getUpdatable();
        reactivePersistanceEngine.addItem("chat_4", chatUpdatable, mTypeFactory.constructCollectionType(ArrayList.class, Message.class), true);

        // Incremental merge: freshly loaded attendees come ahead of the old list, and distinct
        // keeps the first item per id, so a server copy replaces the stored one. Example: old list
        // A(rev 4), B(rev 7) gives lastRev 7; if the load returns B(rev 8) and C, the result is
        // B(rev 8), C, A(rev 4).
        reactivePersistanceEngine.addItem("attendee_all", (List<Attendee> oldList) -> {
            String lastRev = null;
            // Collections.max throws on an empty collection, so an empty or missing list starts
            // with a null lastRev.
            if (oldList != null && oldList.size() != 0) {
                lastRev = Collections.max(oldList, mAttendeeComparator).rev;
            }
            return Observable
                    .concat(
                            loadAllAttendee(lastRev),
                            oldList != null ? Observable.from(oldList) : Observable.empty()
                    )
                    .distinct(a -> a.id)
                    .toList();
        }, mTypeFactory.constructCollectionType(ArrayList.class, Attendee.class));

        ItemStreamer<Notification, NotificationListResponse> notificationsStreamer = itemStreamerProvider.createStreamer((cursor) -> mSocialProvider.notifyFetch(cursor)
                .onErrorResumeNext(throwable -> {
                    // As with chat, an RPC error gives the notification streamer an empty page.
                    if (throwable instanceof JsonRpcException) {
                        return Observable.just(NotificationListResponse.empty());
                    } else {
                        return Observable.error(throwable);
                    }
                }));
        ReactivePersistanceEngine.Updatable<List<Notification>, ItemStreamer.LoadAction> notificationsUpdatable = notificationsStreamer.getUpdatable();
        reactivePersistanceEngine.addItem("notifications", notificationsUpdatable, mTypeFactory.constructCollectionType(ArrayList.class, Notification.class), true);

        // Only the items of the badge response are stored; an RPC error stores an empty list.
        reactivePersistanceEngine.addItem(BADGES_LIST, (() -> mSocialProvider.badgesList()
                .map(response -> response.items)
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof JsonRpcException) {
                        return Observable.just(Collections.emptyList());
                    } else {
                        return Observable.error(throwable);
                    }
                })), mTypeFactory.constructCollectionType(ArrayList.class, Badge.class));

        // Settings arrive as a JSON tree; only the object under result.social_settings is bound to
        // SocialSettings.
        reactivePersistanceEngine.addItem(SOCIAL_SETTINGS, (() -> mBuilderClient.socialSettings(appId)
                .map(node -> {
                    // A mapping failure is swallowed and yields null, while a failure of the
                    // request itself yields a default SocialSettings.
                    SocialSettings result = null;
                    try {
                        result = objectMapper.treeToValue(node.path("result").path("social_settings"), SocialSettings.class);
                    } catch (JsonProcessingException ignored) {
                    }
                    return result;
                })
                .onErrorReturn(throwable -> new SocialSettings())),
                getSimpleType(SocialSettings.class));

        // Same as social settings, except that both a mapping failure and a request failure store
        // null.
        reactivePersistanceEngine.addItem(COMMON_SETTINGS, (() -> mBuilderClient.commonSettings(appId)
                .map(node -> {
                    CommonSettings result = null;
                    try {
                        result = objectMapper.treeToValue(node.path("result").path("common_settings"), CommonSettings.class);
                    } catch (JsonProcessingException ignored) {
                    }
                    return result;
                })
                .onErrorReturn(throwable -> null)),
                getSimpleType(CommonSettings.class));

        // Same incremental merge as attendee_all, keyed by advertisement id; here the newest rev
        // is chosen by comparing the rev strings directly.
        reactivePersistanceEngine.addItem(SPONSOR_ADS, (List<Advertisement> oldList) -> {
            String lastRev = null;
            if (oldList != null && oldList.size() != 0) {
                lastRev = Collections.max(oldList, (lhs, rhs) -> lhs.rev.compareTo(rhs.rev)).rev;
            }
            return Observable.concat(
                    loadAllAds(lastRev),
                    oldList != null ? Observable.from(oldList) : Observable.empty())
                    .distinct(advertisement -> advertisement.id)
                    .toList();
        }, mTypeFactory.constructCollectionType(ArrayList.class, Advertisement.class));
    }

    public Observable<Profile> getProfileUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor("user_profile");
    }

    /**
     * When the loader returns a profile its id is saved under profileId in the global preferences;
     * a null profile from an RPC error leaves the saved id unchanged.
     */
    public Observable<Profile> updateProfile() {
        return mReactivePersistanceEngine
                .update("user_profile")
                .doOnNext(profile -> {
                    if (profile != null) {
                        mGlobalPrefs.edit().putString("profileId", ((Profile) profile).id).apply();
                    }
                });
    }

    public Observable<List<EventCardTuple>> getEventTuplesListUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor("event_tuples");
    }

    public Observable<List<EventCardTuple>> updateEventTuplesList() {
        return mReactivePersistanceEngine.update("event_tuples");
    }

    public Observable<Attendee> getMyAttendeeUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor("attendee_me");
    }

    public Observable<Attendee> updateMyAttendee() {
        return mReactivePersistanceEngine.update("attendee_me");
    }

    public Observable<List<Badge>> getMyBadgesUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor(BADGES_LIST);
    }

    /**
     * Looks up one badge in each emitted list; single() raises an error when no badge or more than
     * one badge has the id, and that error ends the returned stream.
     */
    public Observable<Badge> getBadgesUpdates(String badgeId) {
        return getMyBadgesUpdates().flatMap(items ->
                Observable.from(items)
                        .filter(badge -> badge.id.equals(badgeId))
                        .single());
    }

    public Observable<List<Badge>> updateMyBadges() {
        return mReactivePersistanceEngine.update(BADGES_LIST);
    }

    public Observable<List<AbstractTimeLineContentItem>> getTimelineUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor("timeline_2");
    }

    /**
     * The from, to and size arguments are packed into a LoadAction that goes with the update
     * request for the timeline key.
     */
    public Observable<List<AbstractTimeLineContentItem>> updateTimeline(String from, String to, int size) {
        return mReactivePersistanceEngine.update("timeline_2", new ItemStreamer.LoadAction(from, to, size));
    }

    /**
     * Emits the messages to or from the given badge that are newer than the last chat clear, again
     * whenever the briefcase or the chat list changes; only the first matching clear entry in the
     * briefcase is used.
     */
    public Observable<List<Message>> getConversationUpdates(String badgeId) {
        // version of the last chat clear for this badge, "0" if the chat was never cleared
        Observable<String> clearedIdObservable = mBriefcaseHelper.getBriefcaseObservable().flatMap(briefcaseList ->
                Observable.from(briefcaseList)
                        .ofType(ChatClearBriefcase.class)
                        .filter(briefcase -> briefcase.getBadgeId().equals(badgeId))
                        .map(clearBriefcase -> (ChatClearBriefcase.ChatClearAttrs) clearBriefcase.attrs)
                        .map(attrs -> attrs.version)
                        .firstOrDefault("0"));
        // Each chat list becomes an observable of the messages whose sender or recipient badge
        // matches badgeId.
        Observable<Observable<Message>> conversationMessages = getChatUpdates().map(messageList -> Observable.from(messageList)
                .filter(msg -> msg.entry.fromBadge.id.equals(badgeId) || msg.entry.toBadge.id.equals(badgeId)));
        // Message ids are compared as strings with the cleared version and only ids sorting after
        // it are kept; for example cleared version m5 with messages m4 and m6 keeps only m6. The
        // inner observable is flattened with the identity function.
        return Observable.combineLatest(clearedIdObservable, conversationMessages, (clearedId, messagesObs) ->
                messagesObs.filter(msg -> clearedId.compareTo(msg.id) < 0).toList()).flatMap(UtilityFunctions.identity());
    }

    /**
     * Chat list for all conversations; getConversationUpdates narrows it to one badge.
     */
    public Observable<List<Message>> getChatUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor("chat_4");
    }

    public Observable<List<Message>> updateChat(String from, String to, int size) {
        return mReactivePersistanceEngine.update("chat_4", new ItemStreamer.LoadAction(from, to, size));
    }

    /**
     * first(predicate) fails when the id is not in the stored list; the fallback logs, reloads the
     * whole attendee list once and searches again, failing if the id is still absent. After the
     * fallback the stream follows that reload, not later stored updates.
     */
    public Observable<Attendee> getAttendeeUpdates(String id) {
        return getAttendeeAllUpdates()
                .flatMap(list -> Observable.from(list)
                        .first(attendee -> attendee.id.equals(id)))
                .onErrorResumeNext(throwable -> {
                    Timber.e(throwable, "error fetching owner datails, try to reload attendee list");
                    return updateAttendeeAll()
                            .flatMap(list -> Observable.from(list)
                                    .first(attendee -> attendee.id.equals(id)));
                });
    }

    public Observable<List<Attendee>> getAttendeeAllUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor("attendee_all");
    }

    public Observable<List<Attendee>> updateAttendeeAll() {
        return mReactivePersistanceEngine.update("attendee_all");
    }

    public Observable<List<Advertisement>> getAdsAllUpdates() {
        return mReactivePersistanceEngine.getUpdatesFor(SPONSOR_ADS);
    }

    public Observable<List<Advertisement>> updateAdsAll() {
        return mReactivePersistanceEngine.update(SPONSOR_ADS);
    }

    public Observable<List<Notification>> getNotifications() {
        return mReactivePersistanceEngine.getUpdatesFor("notifications");
    }

    public Observable<List<Notification>> updateNotifications() {
        return mReactivePersistanceEngine.update("notifications");
    }

    public Observable<SocialSettings> getSocialSettings() {
        return mReactivePersistanceEngine.getUpdatesFor(SOCIAL_SETTINGS);
    }

    public Observable<SocialSettings> updateSocialSettings() {
        return mReactivePersistanceEngine.update(SOCIAL_SETTINGS);
    }

    public Observable<CommonSettings> getCommonSettings() {
        return mReactivePersistanceEngine.getUpdatesFor(COMMON_SETTINGS);
    }

    public Observable<CommonSettings> updateCommonSettings() {
        return mReactivePersistanceEngine.update(COMMON_SETTINGS);
    }

    /**
     * JavaType for a non-generic class, used for the single-object items.
     */
    private JavaType getSimpleType(Class<?> _class) {
        return mTypeFactory.constructSimpleType(_class, new JavaType[0]);
    }

    /**
     * Delegates to RxUtils.loadAllfromLastRev with the starting rev, a page fetch by rev and a
     * function giving each attendee's rev; lastRev is null when nothing is stored.
     */
    private Observable<Attendee> loadAllAttendee(String lastRev) {
        return RxUtils.loadAllfromLastRev(
                lastRev,
                rev -> mSocialProvider.attendeeAll(rev).map(response -> response.items),
                attendee -> attendee.rev);
    }

    private Observable<Advertisement> loadAllAds(String lastRev) {
        return RxUtils.loadAllfromLastRev(
                lastRev,
                rev -> mSocialProvider.adsAll(rev).map(response -> response.items),
                advertisement -> advertisement.rev);
    }

    /**
     * Maps each event id to its stored card so eventCards can send known versions and reuse cards
     * the server reports unchanged.
     */
    private Observable<List<EventCardTuple>> updateEventTuples(List<EventCardTuple> oldTuples) {
        final Map<String, EventCard> oldCardsMap = new HashMap<>();
        if (oldTuples != null) {
            for (EventCardTuple tuple : oldTuples) {
                oldCardsMap.put(tuple.first.id, tuple.second);
            }
        }

        // Events are flattened and regrouped into batches of ten, so 23 events give card requests
        // of 10, 10 and 3. flatMap merges batches, so tuple order can differ from event order;
        // toList emits once every batch has answered, and one failed batch fails the whole update.
        return mSocialProvider.eventList()
                .map(response -> response.items)
                .flatMapIterable(UtilityFunctions.identity())
                .buffer(10)
                .flatMap(events -> eventCards(events, oldCardsMap)
                        .flatMapIterable(UtilityFunctions.identity()))
                .toList()
                .doOnNext(all -> Timber.d("all tuples: %s", all.size()));
    }

    /**
     * Requests cards for one batch, sending for each event the version of its stored card, or 0
     * when none is stored.
     */
    private Observable<List<EventCardTuple>> eventCards(List<Event> events, Map<String, EventCard> oldCards) {
        Observable<List<EventCardTuple>> observable;

        // A null or empty batch answers with an empty list without a server call.
        if (events != null && !events.isEmpty()) {

            final HashMap<String, Integer> versions = new HashMap<>();
            final HashMap<String, Event> eventsMap = new HashMap<>();

            for (Event event : events) {
                int oldVersion = 0;
                EventCard oldCard = oldCards.get(event.id);
                if (oldCard != null) {
                    oldVersion = oldCard.version;
                }
                versions.put(event.id, oldVersion);
                // Duplicate event ids in a batch collapse into one entry, the last one seen.
                eventsMap.put(event.id, event);
            }

            observable = mHoustonProvider.eventCards(versions)
                    .map(batch -> {
                        List<EventCardTuple> validCards = new ArrayList<>();
                        for (String id : batch.keySet()) {
                            EventCardResponse cardResponse = batch.get(id);
                            // 304 means the sent version is current, so the stored card is paired
                            // with the event; 200 with data pairs the new card; any other code, or
                            // 200 without data, drops the event. Example: event e1 sent with
                            // version 3 and answered 304 keeps its stored card.
                            if (cardResponse.code == 304) {
                                validCards.add(new EventCardTuple(eventsMap.get(id), oldCards.get(id)));
                            } else if (cardResponse.code == 200 && cardResponse.data != null) {
                                validCards.add(new EventCardTuple(eventsMap.get(id), batch.get(id).data));
                            }
                        }

                        return validCards;
                    });
        } else {
            observable = Observable.just(Collections.emptyList());
        }

        return observable;
    }

    /**
     * Event paired with its card in the event_tuples list; the JsonCreator constructor lets
     * Jackson build a tuple from its first and second properties when the stored list is
     * deserialized.
     */
    public static class EventCardTuple extends Pair<Event, EventCard> {

        @JsonCreator
        public EventCardTuple(@JsonProperty("first") Event first, @JsonProperty("second") EventCard second) {
            super(first, second);
        }
    }
}
