/*
 * Sends usage analytics events to Keen.io, each as one map of string properties added under the
 * injected app id. The static initializeKeen sets up the shared client and its global properties,
 * then sets a static flag. Until it succeeds, every report call is dropped without error. Each
 * public report method passes alternating key and value strings to sendReport, which lays them
 * over per-event defaults read from the injected event id and preferences. Ad views are
 * deduplicated per instance through a set of the ad ids already sent.
 */
package com.brivivel.android.app.keen;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.R;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.utils.Utils;

import io.keen.client.android.KeenClient;
import io.keen.client.android.exceptions.KeenException;
import io.keen.client.android.exceptions.KeenInitializationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class KeenHelper {
    private static final String TARGET = "target";
    private static final String ACTION = "action";
    private static final String OBJECT_TYPE = "objectType";
    private static final String OBJECT_ID = "objectId";
    private static final String OWNER = "owner";

    /**
     * Shared by all instances and written only by initializeKeen. It stays false if initialization
     * threw, and sendReport then does nothing.
     */
    private static boolean isActive = false;

    public static void initializeKeen(Context context) {
        try {
            KeenClient.initialize(context,
                                  context.getString(R.string.keen_project_id),
                                  context.getString(R.string.keen_write_key),
                                  context.getString(R.string.keen_read_key));
            // The client attaches these global properties to every event, in addition to the
            // per-event map built by sendReport.
            KeenClient.client().setGlobalProperties(new HashMap<String, Object>() {{
                put("platform", "Android");
                put("build", "v2.5.2.1");
            }});
            isActive = true;
        } catch (KeenInitializationException e) {
            Timber.e(e, "Keen initialization error");
        }
    }

    @Inject
    @AppId
    String appId;

    @Inject
    @EventId
    String eventId;

    @Inject
    @ForApplication
    SharedPreferences prefs;

    /**
     * Ad ids already reported as viewed. The set grows for the life of the instance and is never
     * cleared.
     */
    private Set<String> mSentImpressions = new HashSet<>();

    /**
     * Rebuilt on each report, so a profile id saved to preferences after injection is picked up.
     * Missing values become empty strings rather than nulls.
     */
    private Map<String, Object> getDynamicDefaults() {
        final Map<String, Object> map = new HashMap<>(8);

        map.put("event", eventId != null ? eventId : "");
        map.put("profile", prefs.getString("profileId", ""));

        return map;
    }

    /**
     * pairs must alternate key and value, so an odd count makes pairs[i + 1] run past the end. A
     * pair with a null half is skipped, and later keys overwrite the defaults, so the event pair
     * in reportCheckin replaces the injected event id.
     */
    private void sendReport(String... pairs) {
        if (isActive) {
            Map<String, Object> map = getDynamicDefaults();

            for (int i = 0; i < pairs.length; i += 2) {
                final String key = pairs[i];
                final String value = pairs[i + 1];
                if (key == null || value == null) continue;
                map.put(key, value);
            }

            try {
                // appId names the event collection. Failures are only logged, so callers never see
                // them.
                KeenClient.client().addEvent(appId, map);
            } catch (KeenException e) {
                Timber.e(e, "Keen.io addEvent error. params: %s", Arrays.toString(pairs));
            }
        }
    }

    public void reportInstall() {
        sendReport(ACTION, "install");
    }

    public void reportSession() {
        sendReport(ACTION, "session");
    }

    public void reportFeature(Feature featureModule) {
        sendReport(ACTION, "root", OBJECT_ID, featureModule.id, OBJECT_TYPE, featureModule.type);
    }

    public void reportObjectDetails(String featureId, String objectType, String objectId) {
        sendReport(ACTION, "details", OBJECT_ID, objectId, OBJECT_TYPE, objectType, "parentId", featureId);
    }

    public void reportFavorite(String sessionId, int reminder) {
        sendReport(ACTION, "favorite", OBJECT_ID, sessionId, "reminder", Integer.toString(reminder));
    }

    public void reportProfileCreated() {
        sendReport(ACTION, "profile");
    }

    public void reportMadePost(String postId) {
        sendReport(ACTION, "post", OBJECT_ID, postId);
    }

    public void reportMadePhoto(String photoId) {
        sendReport(ACTION, "photo", OBJECT_ID, photoId);
    }

    public void reportChatSend(String msgId) {
        sendReport(ACTION, "chat", OBJECT_ID, msgId);
    }

    public void reportLike(String postId, String attendeeId) {
        sendReport(ACTION, "like", OBJECT_ID, postId, "attendee", attendeeId);
    }

    public void reportReply(String replyId, String attendeeId) {
        sendReport(ACTION, "reply", OBJECT_ID, replyId, "attendee", attendeeId);
    }
    
    /**
     * The eventId parameter hides the injected field of the same name, and its value is sent both
     * as objectId and as event.
     */
    public void reportCheckin(String eventId, boolean isFirstTime) {
        sendReport(ACTION, "checkin", OBJECT_ID, eventId, "event", eventId, "firstTime",
                   Boolean.toString(isFirstTime));
    }

    public void reportCheckout(String eventId) {
        sendReport(ACTION, "checkout", OBJECT_ID, eventId);
    }

    public void reportViewTimeline() {
        sendReport(ACTION, "view", TARGET, "timeline");
    }

    public void reportViewActivityScreenOf(String attendeeId) {
        sendReport(ACTION, "view", TARGET, "activity", OWNER, attendeeId);
    }

    public void reportViewContentScreenOf(String owner, String content) {
        sendReport(ACTION, "view", TARGET, "content", OWNER, owner, "content", content);
    }

    public void reportAdsView(Advertisement ad, String meId) {
        // Each ad id is reported as viewed once per instance. The id is recorded after the call
        // whether or not an event was actually sent. Actions are not deduplicated.
        if (!mSentImpressions.contains(ad.id)) {
            reportAds(ad, meId, "ads.view");
            mSentImpressions.add(ad.id);
        }
    }

    public void reportAdsAction(Advertisement ad, String meId) {
        reportAds(ad, meId, "ads.action");
    }

    private void reportAds(Advertisement ad,
                           String meId,
                           String action) {
        // deviceId may be null. sendReport then drops the device pair, but the checksum is built
        // by string concatenation, so ad 42 gives 42|null. The targetType value is cast to String
        // to fit the String varargs.
        final String deviceId = prefs.getString("deviceId", null);

        sendReport(ACTION, action,
                   "attendee", meId,
                   "device", deviceId,
                   "adId", ad.id,
                   "adType", ad.type,
                   "targetId", ad.targetId,
                   "adChecksum", ad.id + "|" + deviceId,
                   "targetType", (String) Utils.nullSafe(() -> ad.entities.target.getType()));
    }

    /**
     * The vote string is sent under the poll key, next to the voting attendee.
     */
    public void reportUserVote(String vote, String userId) {
        sendReport(ACTION, "vote", "poll", vote, "attendee", userId);
    }

}
