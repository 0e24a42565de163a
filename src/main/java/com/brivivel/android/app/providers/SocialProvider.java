/*
 * Wraps the backend's remote methods as RxJava observables. Every method that talks to the server
 * funnels into call. call builds a request from a remote method name and positional params and
 * sends it through RestClient, together with the injected api key, the event id and the session
 * token stored in the app preferences. It then reads the reply as the requested Jackson type. Both
 * login overloads and register store the returned session under SESSION, so calls subscribed after
 * one of them succeeds carry that session. Nothing is sent until an observable is subscribed, and
 * each subscription sends its request again.
 */
package com.brivivel.android.app.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.annotations.ApiKey;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.data.Streamable;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeActivityItemsResponse;
import com.brivivel.android.app.model.attendee.AttendeeListResponse;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.chat.ChatMessagesResponse;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.notifications.NotificationListResponse;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.LoginResponse;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.model.timeline.recent.RecentNewsListResponse;
import com.brivivel.android.app.model.timeline.recent.RecentTweetsListResponse;
import com.brivivel.android.app.persistance.PersistanceManager;
import com.brivivel.android.app.rest.RestClient;
import com.brivivel.android.app.rpc.RpcRequest;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;

/**
 * Client of the social backend. Each call sends one JSON-RPC request named after the method, with
 * the arguments as positional params, and emits the typed result once. Server errors arrive as
 * JsonRpcException and are passed on unchanged.
 */
@Singleton
public class SocialProvider {

    /**
     * Preferences key of the session token: keepSession writes it after a login or sign-up, and
     * call reads it for every request. A missing key sends null.
     */
    private static final String SESSION = "session";

    /**
     * Injected collaborators: the REST transport, and the Jackson mapper that both reads results
     * and builds parametric types.
     */
    @Inject RestClient mRestClient;
    @Inject ObjectMapper mMapper;
    /**
     * Used only by deviceSubscribe, to store the device id.
     */
    @Inject PersistanceManager mPersistanceManager;
    /**
     * The api key and event id are fixed at injection and go with each request unchanged.
     */
    @ApiKey @Inject String mApiKey;
    @EventId @Inject String mEventId;
    /**
     * App preferences holding the session token under SESSION.
     */
    @ForApplication @Inject SharedPreferences mAppPreferences;

    /**
     * A list result, for calls whose response type has no name of its own.
     */
    public static class ListResponse<T> {
        /**
         * Filled by Jackson; the element type comes from listOf, since a Class alone can not carry
         * T and items would otherwise be read as plain maps.
         */
        public List<T> items;
    }

    /**
     * A page of a cursor-paged list, for calls whose response type has no name of its own.
     */
    public static class Page<T> extends ListResponse<T> implements Streamable<T> {
        /**
         * The position the server returns with this page; Streamable exposes it through getCursor.
         */
        public String cursor;

        @Override
        public String getCursor() {
            return cursor;
        }

        @Override
        public List<T> getItems() {
            return items;
        }
    }

    // --- profile and account

    public Observable<Profile> myProfile() {
        return call(Profile.class, "myProfile");
    }

    /**
     * The email login, the social login and register all pass through keepSession, so the answer's
     * session is stored before subscribers get it and is sent by any call subscribed afterwards.
     */
    public Observable<LoginResponse> login(String email, String password) {
        return keepSession(call(LoginResponse.class, "login", email, password));
    }

    /**
     * The network goes as its enum constant name, followed by the user id on that network. The
     * remote method is loginSocial, not login.
     */
    public Observable<LoginResponse> login(SocialNetwork sn, String snUserId) {
        return keepSession(call(LoginResponse.class, "loginSocial", sn.name(), snUserId));
    }

    public Observable<LoginResponse> register(String email, String password) {
        return keepSession(call(LoginResponse.class, "register", email, password));
    }

    /**
     * The session stays stored; the caller clears the app preferences once this succeeds.
     */
    public Observable<Object> logout() {
        return call(Object.class, "logout");
    }

    public Observable<String> profileConnect(String email, String password) {
        return call(String.class, "profileConnect", email, password);
    }

    public Observable<String> profileConnect(SocialNetwork sn, String snUserId) {
        return call(String.class, "profileConnectSocial", sn.name(), snUserId);
    }

    public Observable<String> profileDisconnect(SocialNetwork sn, String snUserId) {
        return call(String.class, "profileDisconnect", sn.name(), snUserId);
    }

    public Observable<String> profileSettings(String key, String value) {
        return call(String.class, "profileSettings", key, value);
    }

    public Observable<Object> profileForgotPassword(String email) {
        return call(Object.class, "profileForgotPassword", email);
    }

    public Observable<Object> profileResetPassword(String email, String code, String newPassword) {
        return call(Object.class, "profileResetPassword", email, code, newPassword);
    }

    public Observable<Object> accountChangePassword(String currentPassword, String newPassword) {
        return call(Object.class, "accountChangePassword", currentPassword, newPassword);
    }

    /**
     * Emits the registration id once the server has it. It is this device's id from then on, so
     * it is stored where the analytics read it.
     */
    public Observable<String> deviceSubscribe(String registrationId) {
        // The server's answer is read as Object and dropped: map replaces it with the registration
        // id, and doOnNext saves that id only when the call emits, so a failed subscribe stores
        // nothing.
        return call(Object.class, "deviceSubscribe", registrationId)
                .map(ok -> registrationId)
                .doOnNext(mPersistanceManager::saveDeviceId);
    }

    // --- attendees and badges

    public Observable<Attendee> attendeeMe() {
        return call(Attendee.class, "attendeeMe");
    }

    public Observable<Attendee> attendeeFetch(String attendeeId) {
        return call(Attendee.class, "attendeeFetch", attendeeId);
    }

    /**
     * A null rev asks for all attendees, otherwise for those changed after it.
     */
    public Observable<AttendeeListResponse> attendeeAll(String rev) {
        return call(AttendeeListResponse.class, "attendeeAll", rev);
    }

    public Observable<AttendeeListResponse> recentAttendees() {
        return call(AttendeeListResponse.class, "recentAttendees");
    }

    public Observable<ListResponse<Badge>> badgesList() {
        // listOf builds ListResponse<Badge>, so each item is read as a Badge. The same pattern
        // serves events, ads, polls and briefcases.
        return call(listOf(ListResponse.class, Badge.class), "badgesList");
    }

    public Observable<String[]> badgeCreate(String name, String imageUrl, String company, String position, String objective) {
        // Params are positional, so reordering the arguments here changes what the server receives
        // in each slot.
        return call(String[].class, "badgeCreate", name, imageUrl, company, position, objective);
    }

    public Observable<String[]> badgeSave(String id, String rev, String name, String imageUrl, String company, String position, String objective) {
        return call(String[].class, "badgeSave", id, rev, name, imageUrl, company, position, objective);
    }

    public Observable<Object> badgeSettings(String badgeId, String key, boolean value) {
        // value goes as a JSON boolean, while profileSettings sends its value as a string.
        return call(Object.class, "badgeSettings", badgeId, key, value);
    }

    // --- events

    public Observable<ListResponse<Event>> eventList() {
        return call(listOf(ListResponse.class, Event.class), "eventList");
    }

    public Observable<String[]> checkin(String eventId, String badgeId) {
        return call(String[].class, "checkin", eventId, badgeId);
    }

    /**
     * The ticket is checked by the server, so the context is not needed to send it.
     */
    public Observable<String[]> eventbriteCheckin(Context context, String badgeId, String email, String orderId, String barcode, String eventId) {
        // Unlike checkin, the event id is sent last, after the badge and ticket data.
        return call(String[].class, "eventbriteCheckin", badgeId, email, orderId, barcode, eventId);
    }

    public Observable<Object> checkout(String eventId) {
        return call(Object.class, "checkout", eventId);
    }

    // --- timeline and content

    public Observable<Page<AbstractTimeLineContentItem>> timelineFetch(String cursor) {
        // Reads a Page typed on AbstractTimeLineContentItem, so the result carries both the items
        // and the cursor for the next request.
        return call(listOf(Page.class, AbstractTimeLineContentItem.class), "timelineFetch", cursor);
    }

    public Observable<AttendeeActivityItemsResponse> activityFetch(String cursor, String attendeeId) {
        return call(AttendeeActivityItemsResponse.class, "activityFetch", cursor, attendeeId);
    }

    public Observable<String[]> timelineCreatePost(String text, List<Attachment> attachments) {
        // Text first, then the attachments as an array; the edit calls put id and rev in front of
        // these.
        return call(String[].class, "timelineCreatePost", text, typed(attachments));
    }

    public Observable<String[]> timelineCreatePhoto(String title, String url, List<Attachment> attachments) {
        return call(String[].class, "timelineCreatePhoto", title, url, typed(attachments));
    }

    public Observable<String[]> timelineEditPost(String id, String rev, String text, List<Attachment> attachments) {
        return call(String[].class, "timelineEditPost", id, rev, text, typed(attachments));
    }

    public Observable<String[]> timelineEditPhoto(String id, String rev, String text, List<Attachment> attachments) {
        return call(String[].class, "timelineEditPhoto", id, rev, text, typed(attachments));
    }

    public Observable<TimelineDetails> fetchTimelinePostThread(String id) {
        // Posts and photos use separate remote methods but the same TimelineDetails result.
        return call(TimelineDetails.class, "fetchTimelinePostThread", id);
    }

    public Observable<TimelineDetails> fetchTimelinePhotoThread(String id) {
        return call(TimelineDetails.class, "fetchTimelinePhotoThread", id);
    }

    public Observable<String> like(String entryId, String myAttendeeId) {
        // like sends the current attendee's id along with the entry id, while unlike sends only
        // the entry id.
        return call(String.class, "like", entryId, myAttendeeId);
    }

    public Observable<String> unlike(String entryId) {
        return call(String.class, "unlike", entryId);
    }

    public Observable<String[]> replyTo(String postId, String text, String myAttendeeId) {
        return call(String[].class, "replyTo", postId, text, myAttendeeId);
    }

    public Observable<String[]> editReply(String replyId, String rev, String text) {
        return call(String[].class, "editReply", replyId, rev, text);
    }

    public Observable<Object> contentHide(String id) {
        return call(Object.class, "contentHide", id);
    }

    public Observable<Object> contentUnhide(String id) {
        return call(Object.class, "contentUnhide", id);
    }

    public Observable<Object> contentMarkInappropriate(String id) {
        return call(Object.class, "contentMarkInappropriate", id);
    }

    public Observable<RecentTweetsListResponse> recentTweets() {
        return call(RecentTweetsListResponse.class, "recentTweets");
    }

    public Observable<RecentNewsListResponse> recentNews() {
        return call(RecentNewsListResponse.class, "recentNews");
    }

    public Observable<ListResponse<Advertisement>> adsAll(String rev) {
        return call(listOf(ListResponse.class, Advertisement.class), "adsAll", rev);
    }

    // --- polls, chat, notifications, briefcases

    public Observable<String[]> vote(String pollEntryId, int optionIndex) {
        return call(String[].class, "vote", pollEntryId, optionIndex);
    }

    public Observable<ListResponse<QuickPollTimeLineItem>> pollsForSession(String sessionId) {
        return call(listOf(ListResponse.class, QuickPollTimeLineItem.class), "pollsForSession", sessionId);
    }

    public Observable<ChatMessagesResponse> chatFetch(String cursor) {
        return call(ChatMessagesResponse.class, "chatFetch", cursor);
    }

    public Observable<String[]> chatSend(String toBadgeId, String text) {
        return call(String[].class, "chatSend", toBadgeId, text);
    }

    public Observable<NotificationListResponse> notifyFetch(String cursor) {
        return call(NotificationListResponse.class, "notifyFetch", cursor);
    }

    public Observable<String[]> briefcaseSave(Briefcase briefcase) {
        // Written as a root value, so that it carries its type id.
        return call(String[].class, "briefcaseSave", mMapper.valueToTree(briefcase));
    }

    public Observable<ListResponse<Briefcase>> briefcaseSync(String rev) {
        return call(listOf(ListResponse.class, Briefcase.class), "briefcaseSync", rev);
    }

    /**
     * A transaction has no form on the wire: the calls made inside it are sent one by one, as
     * they are subscribed, and the result is the given observable itself.
     */
    public <T> Observable<T> inTransaction(Observable<T> calls) {
        return calls;
    }

    /**
     * As above; the calls are made when the result is subscribed to, not when this is called.
     */
    public <T> Observable<T> inTransaction(Func0<Observable<T>> calls) {
        // Observable.defer calls the function on each subscription, so a retry builds and sends
        // the calls anew.
        return Observable.defer(calls);
    }

    // --- transport

    private <T> Observable<T> call(Class<?> resultClass, String method, Object... params) {
        // Turns the Class into a JavaType so that both kinds of result share one path; parametric
        // types come from listOf instead.
        return call(mMapper.constructType(resultClass), method, params);
    }

    /**
     * Deferred so that the session is read when the request is made (e.g. after a login), and a
     * resubscription (retry) sends the request again.
     */
    private <T> Observable<T> call(JavaType resultType, String method, Object... params) {
        // Only the session is read per request, and it is null before any login; the api key and
        // event id are the injected values.
        return Observable.defer(() -> mRestClient.social(new RpcRequest(method, params), mApiKey, mEventId,
                mAppPreferences.getString(SESSION, null)))
                .map(result -> {
                    try {
                        // The cast to T is unchecked, so callers must pass a resultType that
                        // matches their Observable's type, as listOf does for ListResponse and
                        // Page.
                        return mMapper.readerFor(resultType).<T>readValue(result);
                    } catch (IOException e) {
                        // Wrapping the checked IOException lets it leave the lambda; RxJava's map
                        // delivers the thrown exception to subscribers as onError.
                        throw new RuntimeException(e);
                    }
                });
    }

    private JavaType listOf(Class<?> responseClass, Class<?> itemClass) {
        // E.g. listOf(Page.class, AbstractTimeLineContentItem.class) gives
        // Page<AbstractTimeLineContentItem>. responseClass must take exactly one type parameter,
        // as ListResponse and Page do.
        return mMapper.getTypeFactory().constructParametricType(responseClass, itemClass);
    }

    /**
     * Attachments go as an array of their declared type, so that each one carries its type id.
     */
    private Attachment[] typed(List<Attachment> attachments) {
        // Null stays null and an empty list becomes an empty array; e.g. two mentions give an
        // Attachment[2] whose element type is Attachment.
        return attachments == null ? null : attachments.toArray(new Attachment[attachments.size()]);
    }

    private Observable<LoginResponse> keepSession(Observable<LoginResponse> login) {
        // doOnNext stores resp.session before subscribers see the response. apply() updates the
        // in-memory preferences at once and writes to disk later, so the next deferred call
        // already reads the new session. A null session removes the key.
        return login.doOnNext(resp -> mAppPreferences.edit().putString(SESSION, resp.session).apply());
    }
}
