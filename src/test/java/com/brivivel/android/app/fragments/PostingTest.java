/*
 * Robolectric tests cover posting to an event timeline: a message with a mention and a share
 * option, a photo taken by the camera screen and then recaptioned, sends and edits that fail and
 * are then retried or cancelled, and a restricted attendee stopped before the form opens. Each
 * test acts through MainActivity's menu items and form views, then checks the server copy, the
 * timeline rows and the recorded analytics events. A Timber tree is planted before each test and
 * removed after it, so that log messages can be asserted. The post helper runs the whole message
 * form flow, ending back on the timeline.
 */
package com.brivivel.android.app.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.fragments.create_post.SendMessageFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

/** Posting a message with a mention, a photo, editing, and failed sends. */
public class PostingTest extends TimelineTestSupport {

    /**
     * Messages collected by the planted tree; a final field, so each test instance starts with an
     * empty list.
     */
    private final List<String> logs = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logs.add(message);
        }
    };

    @Before
    public void plant() {
        // Timber's forest is global, so the tree is planted per test and uprooted in uproot;
        // otherwise it would keep collecting after the test.
        Timber.plant(tree);
    }

    @After
    public void uproot() {
        Timber.uproot(tree);
    }

    @Test
    public void messageWithMentionIsPostedSharedAndLinksTheProfile() throws Exception {
        String alice = login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        // Waiting for a known row makes sure the timeline has loaded before the post button is
        // used.
        waitRow(main, "Slides of my talk");

        click(main.findViewById(R.id.post_message_button));
        assertTrue(waitFor(() -> current(main) instanceof SendMessageFragment, 5000));
        View form = current(main).getView();
        CheckBox twitter = (CheckBox) form.findViewById(R.id.twitter_checkbox);
        // The two share checkboxes show up only once the form has loaded the account's linked
        // networks.
        assertTrue(waitFor(() -> twitter.isShown() && form.findViewById(R.id.linked_in_checkbox).isShown(), 5000));
        twitter.setChecked(true);
        assertTrue(waitFor(twitter::isChecked, 5000));

        EditText edit = (EditText) form.findViewById(R.id.message_edit_text);
        edit.setText("Lunch with");
        // The cursor is put at the end, so the mention is inserted after the typed text.
        edit.setSelection(edit.length());
        click(form.findViewById(R.id.add_mention_button));
        assertTrue(waitFor(() -> current(main) instanceof MentionsFragment, 5000));
        ListView people = (ListView) current(main).getView().findViewById(R.id.list);
        assertTrue(waitFor(() -> texts(people).contains("Fabrikam"), 5000));
        int carol = 0;
        while (!texts(people.getChildAt(carol)).contains("Fabrikam")) carol++;
        people.performItemClick(people.getChildAt(carol), carol, carol);
        assertTrue(waitFor(() -> current(main) instanceof SendMessageFragment, 5000));
        EditText edit2 = (EditText) current(main).getView().findViewById(R.id.message_edit_text);
        // The chosen attendee's first name is inserted with a trailing space, so further text can
        // be typed straight after it.
        assertTrue(waitFor(() -> edit2.getText().toString().equals("Lunch with Carol "), 5000));
        edit2.append("today?");

        shadowOf(main).clickMenuItem(R.id.send_send_send);
        assertTrue(waitFor(() -> current(main) instanceof TimeLineFragment, 5000));
        waitRow(main, "Lunch with Carol today?");

        JsonNode post = serverItem(alice, "Lunch with Carol today?");
        JsonNode mention = post.path("attachments").path(0);
        assertEquals("mention", mention.path("type").asText());
        assertEquals(attendeeId("Carol Diaz"), mention.path("id").asText());
        // The mention's offsets are counted in the final text: "Lunch with " is 11 characters, so
        // the name starts at 11, and the 5 letters of the name give a length of 5.
        assertEquals(11, mention.path("textStart").asInt());
        assertEquals(5, mention.path("textLength").asInt());
        assertTrue(waitFor(() -> !keen("post").isEmpty(), 5000));
        assertEquals(post.path("id").asText(), keen("post").get(0).get("objectId"));
        assertTrue(waitFor(() -> logs.stream().anyMatch(l -> l.contains("posted: Lunch with Carol today?")), 5000));

        // The mention is a link to Carol's profile.
        TextView message = (TextView) waitRow(main, "Lunch with Carol today?").findViewById(R.id.message);
        // Spans are looked up over the range 11 to 16, that is 11 plus 5, the mention's own
        // characters.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(11, 16, ClickableSpan.class);
        links[0].onClick(message);
        assertTrue(waitFor(() -> current(main) instanceof AttendeeActivityFragment, 5000));
        assertTrue(waitFor(() -> text(main).contains("Fabrikam"), 5000));
    }

    @Test
    public void photoIsUploadedPostedAndItsCaptionEdited() throws Exception {
        String alice = login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        waitRow(main, "Slides of my talk");

        // The camera screen's result: the path of the picture it saved.
        click(main.findViewById(R.id.post_photo_button));
        // The photo button starts the camera activity for a result, which the test answers itself.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), camera.getComponent().getClassName());
        byte[] picture = new byte[5000];
        // The fixed seed gives the same 5000 bytes on every run, which are later compared against
        // the uploaded copy.
        new Random(7).nextBytes(picture);
        File file = new File(main.getCacheDir(), "shot.jpg");
        Files.write(file.toPath(), picture);
        // The result carries only the saved file's path, and the app reads the picture from it.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(PhotoActivity.RESULT_IMAGE_PATH, file.getPath()));
        assertTrue(waitFor(() -> current(main) instanceof SendMessageFragment, 5000));
        ((EditText) current(main).getView().findViewById(R.id.message_edit_text)).setText("Our booth");
        shadowOf(main).clickMenuItem(R.id.send_send_send);

        assertTrue(waitFor(() -> !keen("photo").isEmpty(), 10000));
        JsonNode photo = serverItem(alice, "Our booth");
        assertEquals(photo.path("id").asText(), keen("photo").get(0).get("objectId"));
        String url = photo.path("attrs").path("url").asText();
        // The photo URL must sit under the configured storage endpoint and its photo path.
        assertTrue(url, url.startsWith(main.getString(R.string.s3_endpoint) + "/kitapps.photo/"));
        try (InputStream in = new URL(url).openStream()) {
            // The downloaded bytes must equal the written file exactly.
            assertArrayEquals(picture, okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
        }

        // The owner edits the caption from the row's menu, once the row is the server's (the
        // device's own copy while sending has no menu).
        assertTrue(waitFor(() -> waitRow(main, "Our booth").findViewById(R.id.moreButton).hasOnClickListeners(), 10000));
        View row = waitRow(main, "Our booth");
        click(row.findViewById(R.id.moreButton));
        popupItem("Edit");
        assertTrue(waitFor(() -> current(main) instanceof EditMessageFragment, 5000));
        EditText edit = (EditText) current(main).getView().findViewById(R.id.message_edit_text);
        assertEquals("Our booth", edit.getText().toString());
        edit.setText("Our booth, stand 12");
        shadowOf(main).clickMenuItem(R.id.send_send_send);
        assertTrue(waitFor(() -> current(main) instanceof TimeLineFragment, 5000));
        assertTrue(eventually(() -> thread(photo.path("id").asText()).path("attrs").path("title").asText().equals("Our booth, stand 12")));
        waitRow(main, "Our booth, stand 12");
    }

    @Test
    public void failedSendsAndEditsAreRetriedOrCancelled() throws Exception {
        String alice = login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        waitRow(main, "Slides of my talk");
        String slidesId = serverItem(alice, "Slides of my talk").path("id").asText();
        String badge = rpc(alice, "attendeeMe").path("badge").path("id").asText();
        // The badge id is read before checkout, so the same badge can be used to check in again
        // later.
        rpc(alice, "checkout", EVENT);

        post(main, "First try");
        post(main, "Second try");
        click(waitRow(main, "Slides of my talk").findViewById(R.id.moreButton));
        popupItem("Edit");
        assertTrue(waitFor(() -> current(main) instanceof EditMessageFragment, 5000));
        ((EditText) current(main).getView().findViewById(R.id.message_edit_text)).setText("Slides are online");
        shadowOf(main).clickMenuItem(R.id.send_send_send);
        assertTrue(waitFor(() -> current(main) instanceof TimeLineFragment, 5000));
        ViewGroup failed = (ViewGroup) main.findViewById(R.id.failed_posts_layout);
        // While checked out, two sends and one edit fail, and each failure adds one entry to the
        // failed list, in the order made.
        assertTrue(waitFor(() -> failed.getChildCount() == 3, 5000));
        // texts joins each entry's text with a trailing newline, giving two send failures and then
        // the edit failure.
        assertEquals("Your message couldn't be sent.\nYour message couldn't be sent.\nYour message couldn't be edited.\n", texts(failed));
        // A failed send does not add a timeline row.
        assertNull(row(main, "First try"));

        rpc(alice, "checkin", EVENT, badge);
        View first = failed.getChildAt(0), second = failed.getChildAt(1), edit = failed.getChildAt(2);
        click(first.findViewById(R.id.text));
        // After check-in, tapping an entry's text retries it, while its cancel button drops it.
        click(second.findViewById(R.id.btn_cancel));
        click(edit.findViewById(R.id.text));
        waitRow(main, "First try");
        assertTrue(waitFor(() -> failed.getChildCount() == 0, 5000));
        assertTrue(eventually(() -> thread(slidesId).path("attrs").path("text").asText().equals("Slides are online")));
        assertTrue(serverItem(alice, "First try") != null);
        assertNull(serverItem(alice, "Second try"));
        // The cancelled post reaches neither the server nor the timeline.
        assertNull(row(main, "Second try"));
    }

    @Test
    public void bannedAttendeeIsStoppedBeforeTheForm() throws Exception {
        login("mallory@example.com", "mallory123");
        MainActivity main = startMain(EVENT);
        waitRow(main, "Slides of my talk");
        click(main.findViewById(R.id.post_message_button));
        // The restriction shows as a dialog, and the form never replaces the timeline.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("restricted"));
        assertTrue(current(main) instanceof TimeLineFragment);
    }

    /**
     * Opens the message form, enters the text, sends it and waits for the timeline; a send that
     * fails still returns to the timeline.
     */
    private static void post(MainActivity main, String text) {
        click(main.findViewById(R.id.post_message_button));
        assertTrue(waitFor(() -> current(main) instanceof SendMessageFragment, 5000));
        ((EditText) current(main).getView().findViewById(R.id.message_edit_text)).setText(text);
        shadowOf(main).clickMenuItem(R.id.send_send_send);
        assertTrue(waitFor(() -> current(main) instanceof TimeLineFragment, 5000));
    }
}
