/*
 * Checks the app's GCM handling under Robolectric: the splash registering a device id with the
 * server, and pushes turned into notifications. push() replays a push as the device gets it: it
 * sends the ordered receive broadcast, takes the service the app starts in answer, and runs
 * GcmIntentService's start command on it. Tests switch users with PeopleTest.login to create
 * server data as the sender and then act as the receiver. Notifications are looked up through
 * ShadowNotificationManager by tag and id.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.PeopleTest.badges;
import static com.brivivel.android.app.PeopleTest.login;
import static com.brivivel.android.app.PeopleTest.messages;
import static com.brivivel.android.app.PeopleTest.openChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.SplashActivity;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.gcm.GcmIntentService;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.providers.ReactiveDataFacade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * GCM registration and pushes.
 */
public class PushTest extends AppTestBase {

    /**
     * Launching the splash registers a GCM id and stores it in two preference files.
     */
    @Test
    public void splashRegistersTheDeviceWithTheBackend() {
        login("alice@example.com", "alice123");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The splash registers in the background; the id appears in default preferences when it is
        // done.
        assertTrue(waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("registration_id"), 8000));
        String id = PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", null);
        // The server records exactly this one id for the user.
        assertEquals(List.of(id), server.store().devices("alice@example.com"));
        // It is the device id the analytics send with ads.
        assertEquals(id, app.getSharedPreferences("storate_brivivel-demo", Context.MODE_PRIVATE).getString("deviceId", null));
    }

    /**
     * Chat, story and announcement pushes, and the opt-out that suppresses chat notifications.
     */
    @Test
    public void pushesPostNotificationsOfChatsStoriesAndAnnouncements() {
        login("alice@example.com", "alice123");
        // Maps display names to badge ids, used as chat peers and as notification tags.
        java.util.Map<String, String> badges = badges();
        String bob = badges.get("Bob Chen");
        // Alice has read her conversation with Bob and left it; then Bob writes twice.
        ActivityController<ModalEventActivity> chat = openChat(ChatFragment.newInstance(bob, badges.get("Alice Martin"), "Bob Chen"));
        // Loading both earlier messages marks the conversation read up to them.
        assertTrue(waitFor(() -> messages(chat.get()).size() == 2, 8000));
        // The chat is torn down so that it is not open when the pushes arrive.
        chat.pause().stop().destroy();
        login("bob@example.com", "bob123");
        // chatSend returns an array whose first element is the new message's id, used as the push
        // item.
        String first = social(null).chatSend(badges.get("Alice Martin"), "Are you coming?").toBlocking().first()[0];
        String second = social(null).chatSend(badges.get("Alice Martin"), "I saved you a seat").toBlocking().first()[0];
        login("alice@example.com", "alice123");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadowNm = shadowOf(nm);
        // Extras are key/value pairs; the sender's badge id goes under "f".
        push("chat", first, "f", bob, "message", "Bob Chen: Are you coming?");
        // Chat notifications are tagged with the sender's badge id under CHAT_NOTIFICATION_ID.
        assertTrue(waitFor(() -> shadowNm.getNotification(bob, GcmIntentService.CHAT_NOTIFICATION_ID) != null, 10000));
        Notification chatNote = shadowNm.getNotification(bob, GcmIntentService.CHAT_NOTIFICATION_ID);
        assertEquals("Bob Chen", chatNote.extras.getString(Notification.EXTRA_TITLE));
        // Only what came after the read mark: Bob's two new messages.
        assertEquals("2 new messages", chatNote.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = chatNote.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(2, lines.length);
        // The content intent opens ModalEventActivity showing ChatFragment.
        Intent opens = shadowOf(chatNote.contentIntent).getSavedIntent();
        assertEquals(ModalEventActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(ChatFragment.class.getName(), opens.getStringExtra("fragmentName"));

        // Read, then one more message: its text shows whole, colon and all.
        ActivityController<ModalEventActivity> again = openChat(ChatFragment.newInstance(bob, badges.get("Alice Martin"), "Bob Chen"));
        // Four messages, the two old and the two new, so reading moves the read mark past both.
        assertTrue(waitFor(() -> messages(again.get()).size() == 4, 8000));
        again.pause().stop().destroy();
        login("bob@example.com", "bob123");
        String third = social(null).chatSend(badges.get("Alice Martin"), "Note: bring your badge").toBlocking().first()[0];
        login("alice@example.com", "alice123");
        // One unread message shows its own text rather than a count; the expected text is the
        // payload without its leading sender part.
        push("chat", third, "f", bob, "message", "Bob Chen: Note: bring your badge");
        assertTrue(waitFor(() -> "Note: bring your badge".equals(String.valueOf(shadowNm.getNotification(bob,
                GcmIntentService.CHAT_NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT))), 10000));

        // A story: receivers in the app hear of it, and the notification opens the post.
        List<String> heard = new ArrayList<>();
        // A local receiver records the ITEM_ID of each ACTION_NOTIFICATION broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra(GcmIntentService.ITEM_ID));
            }
        }, new android.content.IntentFilter(GcmIntentService.ACTION_NOTIFICATION));
        // Scans the event's notification feed; the loop keeps the last "like" story it finds.
        AbstractStory like = null;
        for (Object n : social("ev-open").notifyFetch(null).toBlocking().first().items) {
            if (n instanceof AbstractStory && "like".equals(((AbstractStory) n).entry.verb)) {
                like = (AbstractStory) n;
            }
        }
        // The liked object's id becomes the push item id and thus the notification tag.
        String likeId = like.entry.object.id;
        push("notify", likeId, "message", "Bob Chen liked your post");
        assertTrue(waitFor(() -> shadowNm.getNotification(likeId, GcmIntentService.ANNOUNCEMENT_NOTIFICATION_ID) != null, 10000));
        // Exactly one in-app broadcast, carrying that id.
        assertEquals(List.of(likeId), heard);
        opens = shadowOf(shadowNm.getNotification(likeId, GcmIntentService.ANNOUNCEMENT_NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals(PostDetailsFragment.class.getName(), opens.getStringExtra("fragmentName"));

        // Announcements are tagged with their item id and open MainActivity.
        push("announcement", "a1", "default", "Doors open at 9:00");
        assertTrue(waitFor(() -> shadowNm.getNotification("a1", GcmIntentService.ANNOUNCEMENT_NOTIFICATION_ID) != null, 10000));
        Notification announcement = shadowNm.getNotification("a1", GcmIntentService.ANNOUNCEMENT_NOTIFICATION_ID);
        assertEquals("Doors open at 9:00", announcement.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(announcement.contentIntent).getSavedIntent().getComponent().getClassName());

        // With messages turned off, a chat push posts nothing.
        // (set as the profile settings screen sets it, which then reloads the profile)
        social(null).profileSettings("disable_messaging", "true").toBlocking().first();
        get(ReactiveDataFacade.class, null).updateProfile().toBlocking().first();
        // All notifications are cleared, so the null check below can only pass if this push posts
        // nothing.
        nm.cancelAll();
        GcmIntentService service = push("chat", second, "f", bob, "message", "Bob Chen: I saved you a seat");
        // Without a notification to wait for, the service stopping itself signals that it has
        // handled the push.
        assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf(), 10000));
        assertNull(shadowNm.getNotification(bob, GcmIntentService.CHAT_NOTIFICATION_ID));
    }

    /** A GCM push as the device receives it: the broadcast, then the service it starts. */
    private static GcmIntentService push(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        // The intent carries the package category, sent without a receiver permission, so the
        // app's GCM receiver picks it up.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtras(bundle), null);
        // The receiver answers by starting a service, which must be GcmIntentService.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null, 4000));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // Creates the service and calls onStartCommand with flags 0 and start id 1, returning it
        // so callers can watch for stopSelf.
        return Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1).get();
    }
}
