/*
 * Robolectric tests of how the config provider reads, stores and refreshes the app's config, and
 * of how the social provider's replies come back as their concrete model subclasses. The first
 * test reads the saved config with nothing stored, compares each feature's class and item count,
 * and checks what was written to the preferences. The second pulls from the hub, then stores a
 * trimmed config and checks that it survives a 304 and a refresh. The third logs in and compares
 * the sets of classes in the timeline, notifications and synced briefcases. The configs and prefs
 * helpers collect a provider's stream and open the per-event preference file.
 */
package com.brivivel.android.app.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.AppTestBase;
import com.brivivel.android.app.Flavours;
import com.brivivel.android.app.model.attendee.LikeReplyStory;
import com.brivivel.android.app.model.attendee.MentionStory;
import com.brivivel.android.app.model.briefcase.AdsHideBriefcase;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.ChatReadBriefcase;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.briefcase.NotificationClearBriefcase;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.config.EventConfigDetails;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.WebViewFeature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.guide.page.ExhibitMapFeature;
import com.brivivel.android.app.model.features.guide.page.NewsFeature;
import com.brivivel.android.app.model.features.guide.page.TwitterFeature;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** HoustonProvider and how the config and the social replies read into the models. */
public class ConfigSyncTest extends AppTestBase {

    @Test
    public void withNothingStoredTheAppReadsTheShippedConfigIntoEachFeatureClass() {
        // A null event id selects the app-level provider, whose preference file is
        // "storate_brivivel-demo_null" through string concatenation in prefs.
        AppStageConfig config = get(HoustonProvider.class, null).getSavedConfigObservable().toBlocking().first();
        // The app-level config holds AppConfigDetails, while an event's config holds
        // EventConfigDetails.
        AppConfigDetails app = (AppConfigDetails) config.data;
        assertEquals(AppConfigDetails.Capacity.multi, app.capacity);
        assertEquals("1000001", app.ticketing.eventId);
        assertEquals("blue", app.appearance.color);
        // Each feature type: its class and how many items it read.
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("feature-schedule", Arrays.asList(ScheduleFeature.class, 2));
        expected.put("feature-speakers", Arrays.asList(SpeakersFeature.class, 2));
        expected.put("feature-sponsors", Arrays.asList(SponsorsFeature.class, 2));
        expected.put("feature-exhibitors", Arrays.asList(ExhibitorsFeature.class, 2));
        expected.put("feature-maps", Arrays.asList(MapFeature.class, 2));
        expected.put("feature-about", Arrays.asList(AboutFeature.class, 2));
        expected.put("feature-exhibit-maps", Arrays.asList(ExhibitMapFeature.class, 2));
        expected.put("feature-news", Arrays.asList(NewsFeature.class, 2));
        expected.put("feature-twitter", Arrays.asList(TwitterFeature.class, 1));
        expected.put("feature-webview", Arrays.asList(WebViewFeature.class, 1));
        Map<String, Object> read = new LinkedHashMap<>();
        for (Feature f : app.features) {
            // HasItems and PagenableFeature both expose getItems, and any other feature is cast to
            // WebViewFeature, so a new feature type throws ClassCastException here. A webview
            // counts as one item only when its url is not empty, so the expected 1 needs a shipped
            // url.
            int items = f instanceof HasItems ? ((HasItems<?>) f).getItems().size()
                    : f instanceof PagenableFeature ? ((PagenableFeature<?>) f).getItems().size()
                    : ((WebViewFeature) f).webview.url.isEmpty() ? 0 : 1;
            // Keyed by type, so a duplicate type keeps only its last feature. Map equality ignores
            // order, so the order of features is not checked.
            read.put(f.type, Arrays.asList(f.getClass(), items));
        }
        assertEquals(expected, read);
        // It is kept, so the next read finds it stored.
        assertEquals(config.snapshot, prefs(null).getInt("APP_VERSION", -1));
        // Finding the last expected type in the stored JSON string shows that the whole feature
        // list was written.
        assertTrue(prefs(null).getString("app_config", "").contains("feature-webview"));
        // An event of a multi-event app has no shipped config.
        assertNull(get(HoustonProvider.class, "ev-open").getSavedConfigObservable().toBlocking().first());
    }

    @Test
    public void theHubsConfigIsStoredAndA304KeepsTheStoredOne() throws Exception {
        // The pulled snapshot (2) is also the stored APP_VERSION, so nothing else overwrote it
        // after the pull.
        AppStageConfig pulled = get(HoustonProvider.class, null).pullAndCache().toBlocking().first();
        assertEquals(2, pulled.snapshot);
        assertEquals(2, prefs(null).getInt("APP_VERSION", -1));

        // An event's config comes from the hub (nothing shipped) and is kept under the event.
        List<AppStageConfig> event = configs(get(HoustonProvider.class, "ev-open"), 1);
        assertEquals("Brivivel Demo Conference", ((EventConfigDetails) event.get(0).data).card.name);
        // The event's config goes to its own file, "storate_brivivel-demo_ev-open", apart from the
        // app-level one.
        assertEquals(2, prefs("ev-open").getInt("APP_VERSION", -1));

        // A stored config as new as the hub's (here cut to one feature): the hub answers 304, and
        // the stored one is what the app goes on with, also after a refresh.
        AppStageConfig stored = pulled;
        // stored is the same object as pulled, so this trims pulled too. Copying the subList keeps
        // the stored list from being a view of the old one. One feature tells the stored config
        // apart from the hub's full one.
        stored.data.features = new ArrayList<>(stored.data.features.subList(0, 1));
        // Stored with the hub's own snapshot 2, so the hub has nothing newer and answers 304.
        Flavours.storeConfig(null, stored);
        HoustonProvider houston = get(HoustonProvider.class, null);
        // The list returned keeps collecting after this call, since the subscription is never
        // dropped; the refresh's config lands in it too.
        List<AppStageConfig> seen = configs(houston, 2);
        List<Boolean> refreshing = new ArrayList<>();
        // The refresh emits true when it starts and false when it ends, so waiting for false waits
        // until it is done.
        houston.refresh().subscribe(refreshing::add);
        assertTrue(waitFor(() -> refreshing.contains(false), 8000));
        assertTrue(refreshing.get(0));
        // Two configs before the refresh plus one from it. Each has one feature, so none came from
        // the hub's full config.
        assertEquals(3, seen.size());
        for (AppStageConfig c : seen) {
            assertEquals(1, c.data.features.size());
        }
        // Still 2, so the 304 stored nothing newer.
        assertEquals(2, prefs(null).getInt("APP_VERSION", -1));
    }

    @Test
    public void socialRepliesReadIntoTheirPolymorphicClasses() {
        SocialProvider social = social("ev-open");
        // Login must finish before the fetches below.
        social.login("carol@example.com", "carol123").toBlocking().first();

        Set<Class<?>> kinds = new HashSet<>();
        for (AbstractTimeLineContentItem item : social.timelineFetch(null).toBlocking().first().items) {
            kinds.add(item.getClass());
            if (item instanceof TimeLinePost) {
                kinds.add(((TimeLinePost) item).entry.getClass());
            } else if (item instanceof TimeLineDisplayGroup) {
                // Only the first entry of a group is checked, and an empty group throws here.
                kinds.add(((TimeLineDisplayGroup) item).entry.get(0).getClass());
            }
        }
        // Set equality means each of the five classes appears at least once and no other class
        // does.
        assertEquals(new HashSet<>(Arrays.asList(TimeLinePost.class, TimeLinePostContentEntry.class,
                TimeLineDisplayGroup.class, TimeLinePhoto.class, QuickPollTimeLineItem.class)), kinds);

        // Carol's photo was liked and replied to, and Bob mentioned her.
        kinds.clear();
        for (Notification n : social.notifyFetch(null).toBlocking().first().items) {
            kinds.add(n.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(LikeReplyStory.class, MentionStory.class)), kinds);

        // One briefcase of each of five kinds. Each save is awaited before the sync, so the sync
        // sees all of them.
        List<Briefcase> saved = Arrays.asList(
                new FollowBriefcase("ev-open", "spk1", FollowBriefcase.FollowType.speaker, true),
                new ScheduleBriefcase("ev-open", "s1", 15, true),
                new AdsHideBriefcase("ad1"),
                new ChatReadBriefcase("ev-open", "badge1", "m1"),
                new NotificationClearBriefcase("ev-open", "n1"));
        Set<Class<?>> sent = new HashSet<>();
        for (Briefcase b : saved) {
            social.briefcaseSave(b).toBlocking().first();
            sent.add(b.getClass());
        }
        kinds.clear();
        for (Briefcase b : social.briefcaseSync(null).toBlocking().first().items) {
            kinds.add(b.getClass());
        }
        // Duplicates collapse in the sets, so this checks that each saved kind comes back and that
        // no other kind does, not how many of each.
        assertEquals(sent, kinds);
    }

    /** The first n configs the provider's shared stream gives (it is delivered on the main thread). */
    private static List<AppStageConfig> configs(HoustonProvider houston, int n) {
        List<AppStageConfig> seen = new ArrayList<>();
        houston.getApplicationConfig().subscribe(seen::add);
        // Fails if fewer than n configs arrive within 8000 of waitFor's time unit. Reaching n is
        // enough, so more may already be in the list.
        assertTrue(waitFor(() -> seen.size() >= n, 8000));
        return seen;
    }

    private static SharedPreferences prefs(String eventId) {
        // Concatenating a null eventId gives the "_null" suffix, which is the app-level file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("storate_brivivel-demo_" + eventId, Context.MODE_PRIVATE);
    }
}
