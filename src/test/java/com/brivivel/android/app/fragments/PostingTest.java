package com.brivivel.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.fragments.create_post.SendMessageFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/** Jobs 9, 16: posting a message with a mention; 10: a photo; 11: editing; 8: failed sends. */
public class PostingTest extends TimelineTestSupport {

    private final List<String> logs = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logs.add(message);
        }
    };

    @After
    public void uproot() {
        Timber.uproot(tree);
    }

    @Test
    public void messageWithMentionIsPostedSharedAndLinksTheProfile() throws Exception {
        Timber.plant(tree);
        String alice = login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        waitRow(main, "Slides of my talk");

        click(main.findViewById(R.id.post_message_button));
        assertTrue(waitFor(() -> current(main) instanceof SendMessageFragment, 5000));
        View form = current(main).getView();
        CheckBox twitter = (CheckBox) form.findViewById(R.id.twitter_checkbox);
        assertTrue(waitFor(() -> twitter.isShown() && form.findViewById(R.id.linked_in_checkbox).isShown(), 5000));
        twitter.setChecked(true);
        assertTrue(waitFor(twitter::isChecked, 5000));

        EditText edit = (EditText) form.findViewById(R.id.message_edit_text);
        edit.setText("Lunch with");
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
        assertTrue(waitFor(() -> edit2.getText().toString().equals("Lunch with Carol "), 5000));
        edit2.append("today?");

        shadowOf(main).clickMenuItem(R.id.send_send_send);
        assertTrue(waitFor(() -> current(main) instanceof TimeLineFragment, 5000));
        View row = waitRow(main, "Lunch with Carol today?");

        JsonNode post = serverItem(alice, "Lunch with Carol today?");
        JsonNode mention = post.path("attachments").path(0);
        assertEquals("mention", mention.path("type").asText());
        assertEquals(attendeeId("Carol Diaz"), mention.path("id").asText());
        assertEquals(11, mention.path("textStart").asInt());
        assertEquals(5, mention.path("textLength").asInt());
        assertTrue(waitFor(() -> !keen("post").isEmpty(), 5000));
        assertEquals(post.path("id").asText(), keen("post").get(0).get("objectId"));
        assertTrue(waitFor(() -> logs.stream().anyMatch(l -> l.contains("posted: Lunch with Carol today?")), 5000));

        // The mention is a link to Carol's profile.
        TextView message = (TextView) row.findViewById(R.id.message);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(11, 16, ClickableSpan.class);
        links[0].onClick(message);
        assertTrue(waitFor(() -> current(main) instanceof AttendeeActivityFragment, 5000));
        assertTrue(waitFor(() -> text(main).contains("Fabrikam"), 5000));
    }
}
