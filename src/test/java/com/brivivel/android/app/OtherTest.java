/*
 * Tests three flows against the test backend: choosing and cropping a profile avatar from the
 * badge settings, the powered-by screen with its contact intents and demo request form, and the
 * Keen analytics events the app queues and uploads. Each test logs in or starts MainActivity, then
 * drives the views directly. Intents started for a result are answered by hand with receiveResult,
 * and a started PhotoActivity is built explicitly, since Robolectric records such starts without
 * running them. login, content, tapRow, openMenuRow and badges are static helpers shared from
 * PeopleTest.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.PeopleTest.badges;
import static com.brivivel.android.app.PeopleTest.content;
import static com.brivivel.android.app.PeopleTest.login;
import static com.brivivel.android.app.PeopleTest.tapRow;
import static com.brivivel.android.app.PeopleTest.openMenuRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.PoweredByBrivivelFragment;
import com.brivivel.android.app.fragments.RequestADemoFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.providers.ReactiveDataFacade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.keen.client.android.KeenClient;

/** Photo pick and crop, the powered-by screen, Keen analytics. */
public class OtherTest extends AppTestBase {

    @Test
    public void avatarFromTheGalleryIsCroppedSquareAndBecomesTheBadgeIcon() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity main = startMain("ev-open");
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.support.v4.view.GravityCompat.START);
        assertTrue(waitFor(() -> main.findViewById(R.id.profile_settings_image_view).hasOnClickListeners(), 8000));
        main.findViewById(R.id.profile_settings_image_view).performClick();
        // Both the settings fragment and its avatar view must exist before the avatar is tapped.
        assertTrue(waitFor(() -> content(main) instanceof EventBadgeSettings && main.findViewById(R.id.avatar_image_view) != null, 4000));
        settle(1000);

        // Camera, gallery, and the avatar of each linked network: Alice has Twitter.
        main.findViewById(R.id.avatar_image_view).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 4000));
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = choices.getListView().getAdapter();
        // Items are android.util.Pair objects whose first element is the label; a count of 3 with
        // Twitter at index 2 shows the single linked network comes after the two fixed choices.
        assertEquals(3, items.getCount());
        assertEquals("Twitter", ((android.util.Pair<?, ?>) items.getItem(2)).first);
        // Index 1 is the gallery choice, which starts a chooser for a result instead of a plain
        // activity.
        shadowOf(choices).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        // The gallery gives a 300x200 picture: it goes to PhotoActivity to be cropped.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 300x200 PNG is written to the cache directory, so the crop step has a readable,
        // non-square image.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        // receiveResult delivers the file URI to MainActivity as if the chooser had returned it,
        // which makes the app start the crop.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertTrue(crop.intent.getBooleanExtra(PhotoActivity.PARAM_CROP, false));

        // The crop intent is built into an activity by hand, because Robolectric only records the
        // start.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, crop.intent).setup().get();
        settle(1000);
        photo.findViewById(R.id.use_photo_button).performClick();
        assertTrue(waitFor(photo::isFinishing, 4000));
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Intent result = shadowOf(photo).getResultIntent();
        BufferedImage cropped = ImageIO.read(new File(result.getStringExtra(PhotoActivity.RESULT_IMAGE_PATH)));
        // A 300x200 picture cropped square comes out 200x200: its side is the shorter of the two
        // dimensions.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        // Back in the badge settings, the photo is uploaded and saved as the badge's icon.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, result);
        settle(2000);
        // Submit saves the badge settings, which includes uploading the cropped photo as the badge
        // icon.
        shadowOf(main).clickMenuItem(R.id.submit);
        String badge = badges().get("Alice Martin");
        // The badge list is re-read until this badge has an icon that is not the default avatar
        // path, since the upload and save finish asynchronously.
        assertTrue(waitFor(() -> {
            for (Badge b : social(null).badgesList().toBlocking().first().items) {
                if (b.id.equals(badge) && b.attrs.icon != null && !b.attrs.icon.endsWith("/images/avatar.png")) {
                    return true;
                }
            }
            return false;
        }, 8000));
    }

    @Test
    public void poweredByShowsTheAppSendsDemoRequestsAndOffersMailAndCall() {
        MainActivity main = startMain(null);
        main.findViewById(R.id.powered_by_brivivel_container).performClick();
        assertTrue(waitFor(() -> content(main) instanceof PoweredByBrivivelFragment, 4000));
        // The expected version string ties this assertion to the current build's version name.
        assertTrue(text(main).contains("App ID: brivivel-demo   Version: v2.5.2.1"));

        main.findViewById(R.id.contact_us_via_email_button_container).performClick();
        // The mail button starts a chooser; the send intent with the recipient is its wrapped
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        settle(100);
        main.findViewById(R.id.contact_us_via_call_button_container).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0100", dial.getDataString());
        settle(100);

        main.findViewById(R.id.request_btn_container).performClick();
        assertTrue(waitFor(() -> content(main) instanceof RequestADemoFragment, 4000));
        ((EditText) main.findViewById(R.id.name_edit_text)).setText("Pat Lee");
        ((EditText) main.findViewById(R.id.email_edit_text)).setText("pat.example.com");
        // An e-mail without an @ is refused: the field gets an error and no request is sent.
        main.findViewById(R.id.send_button).performClick();
        assertNotNull(((EditText) main.findViewById(R.id.email_edit_text)).getError());
        settle(100);
        ((EditText) main.findViewById(R.id.email_edit_text)).setText("pat@example.com");
        ((EditText) main.findViewById(R.id.company_edit_text)).setText("Lee & Co");
        ((EditText) main.findViewById(R.id.phone_edit_text)).setText("555-0199");
        // With all four fields valid, sending returns to the powered-by fragment and shows the
        // request_sent toast.
        main.findViewById(R.id.send_button).performClick();
        assertTrue(waitFor(() -> content(main) instanceof PoweredByBrivivelFragment, 8000));
        assertEquals(main.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().demoRequests().size());
        // The stored request's JSON must hold exactly these four fields in this order, so a
        // renamed, added or reordered field fails the test.
        assertEquals("{\"name\":\"Pat Lee\",\"email\":\"pat@example.com\",\"company\":\"Lee & Co\",\"phone\":\"555-0199\"}",
                server.store().demoRequests().get(0).toString());
    }

    @Test
    public void keenQueuesEventsWithDefaultsUploadsOnStopAndCountsSessionsAfterAGap() {
        login("alice@example.com", "alice123");
        // As the login screen does after a login: the profile's id is kept for the analytics.
        get(ReactiveDataFacade.class, null).updateProfile().toBlocking().first();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, "brivivel-demo", "ev-open");
        // The controller is kept so that this same activity can be paused, stopped and started
        // again below.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = first.get();
        settle(1500);
        // The first start of the app is a session too.
        assertEquals(1, keen("session").size());
        openMenuRow(main, "People");
        assertTrue(waitFor(() -> content(main).getView() != null && content(main).getView().findViewById(R.id.list) != null
                && ((android.widget.ListView) content(main).getView().findViewById(R.id.list)).getAdapter().getCount() > 0, 8000));
        tapRow(main, "Bob Chen");
        // The last view event in the queue is the one that the row tap has just added.
        Map<String, Object> view = keen("view").get(keen("view").size() - 1);
        assertEquals("activity", view.get("target"));
        // The owner is the tapped attendee's id, looked up by name in the same attendee list that
        // feeds the rows.
        assertEquals(social("ev-open").attendeeAll(null).toBlocking().first().items.stream()
                .filter(a -> a.badge.attrs.name.equals("Bob Chen")).findFirst().get().id, view.get("owner"));
        // The defaults every event carries.
        assertEquals("ev-open", view.get("event"));
        assertEquals(social(null).myProfile().toBlocking().first().id, view.get("profile"));
        assertEquals("Android", view.get("platform"));
        assertEquals("v2.5.2.1", view.get("build"));

        // Stopping uploads the queue; coming back within 10 s is the same session.
        first.pause().stop();
        // Stopping uploads the queue, after which the client no longer holds any events under the
        // app id.
        assertFalse(KeenClient.client().events.containsKey("brivivel-demo"));
        first.start();
        // Starting again right after the stop falls within the 10 s window, so no session event is
        // queued.
        assertEquals(List.of(), keen("session"));
        first.stop();
        // Eleven seconds later: a new session.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putLong("last_activity_stop", System.currentTimeMillis() - 11000).commit();
        first.start();
        assertEquals(1, keen("session").size());
    }
}
