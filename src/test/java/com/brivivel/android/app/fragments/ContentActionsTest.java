/*
 * Robolectric tests act on timeline content inside MainActivity and confirm each action twice: on
 * the server, through the support base's rpc and thread lookups, and on screen, through row and
 * fragment state. They cover hiding, unhiding and reporting a post from its row menu, and liking
 * from the row, the thread and the likes list. They also cover sending and editing replies,
 * refreshing replies on a local broadcast, and the photo viewer's like, reply and report actions.
 * Each test logs in, starts the event's activity, and looks up server item ids by their text
 * before acting on them.
 */
package com.brivivel.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Hide, unhide and report; like; reply; the likes list; the photo viewer. */
public class ContentActionsTest extends TimelineTestSupport {

    @Test
    public void ownerHidesAndUnhidesOthersReport() throws Exception {
        String alice = login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        // Ids come from the server's copy of each item, so later checks can fetch the thread
        // regardless of what the screen shows.
        String slides = serverItem(alice, "Slides of my talk").path("id").asText();
        String bobs = serverItem(alice, "design workshop").path("id").asText();

        click(waitRow(main, "Slides of my talk").findViewById(R.id.moreButton));
        popupItem("Hide");
        // eventually polls the server; a hide made by the post's owner is recorded with by set to
        // owner.
        assertTrue(eventually(() -> thread(slides).path("hidden").path("by").asText().equals("owner")));
        assertTrue(waitFor(() -> row(main, "Slides of my talk").findViewById(R.id.hidden_layout).isShown(), 5000));
        // The hide opens a dialog, which must be dismissed before the row's menu can be used
        // again.
        ShadowDialog.getLatestDialog().dismiss();

        click(row(main, "Slides of my talk").findViewById(R.id.moreButton));
        popupItem("Unhide");
        // Unhiding clears the hidden status flag on the server, and the hidden overlay leaves the
        // row.
        assertTrue(eventually(() -> !thread(slides).path("hidden").path("status").asBoolean()));
        assertTrue(waitFor(() -> !row(main, "Slides of my talk").findViewById(R.id.hidden_layout).isShown(), 5000));

        click(row(main, "design workshop").findViewById(R.id.moreButton));
        popupItem("Mark as inappropriate");
        // Reporting another attendee's post is checked through the thread RPC under this session,
        // where the hide is recorded as inappropriate.
        assertTrue(eventually(() -> rpc(alice, "fetchTimelinePostThread", bobs).path("hidden").path("by").asText().equals("inappropriate")));
    }

    @Test
    public void likesFromTheRowTheThreadAndTheLikesList() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        String coffee = serverItem(null, "Coffee is on").path("id").asText();
        String welcome = serverItem(null, "Welcome to the Brivivel").path("id").asText();

        click(waitRow(main, "Coffee is on").findViewById(R.id.likeButton));
        // likers yields the liker names each followed by a semicolon, so a lone like reads as one
        // name plus a semicolon.
        assertTrue(eventually(() -> likers(coffee).equals("Alice Martin;")));
        click(row(main, "Coffee is on").findViewById(R.id.likeButton));
        // A second tap on the same row button removes the like, leaving no likers.
        assertTrue(eventually(() -> likers(coffee).isEmpty()));

        // The thread shows who liked; its like button toggles my like.
        click(row(main, "Welcome to the Brivivel"));
        assertTrue(waitFor(() -> current(main) instanceof PostDetailsFragment, 5000));
        View details = current(main).getView();
        assertTrue(waitFor(() -> texts(details).contains("2 likes"), 5000));
        click(details.findViewById(R.id.likeButton));
        // The new like is appended after the two existing likers, giving three names and the 3
        // likes label.
        assertTrue(eventually(() -> likers(welcome).equals("Bob Chen;Carol Diaz;Alice Martin;")));
        assertTrue(waitFor(() -> texts(details).contains("3 likes"), 5000));

        // The likes list: me first, then by name; its menu item unlikes.
        click(details.findViewById(R.id.likeBadgesLayout));
        assertTrue(waitFor(() -> current(main) instanceof LikesListFragment, 5000));
        ListView people = (ListView) current(main).getView().findViewById(R.id.list);
        // The (?s) flag lets .* cross line breaks, so this checks only the order: the current user
        // first, then the others by name.
        assertTrue(waitFor(() -> texts(people).matches("(?s)Alice.*Bob.*Carol.*"), 5000));
        // The action bar title carries the like count.
        assertEquals("3 likes", main.getSupportActionBar().getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.like);
        assertTrue(eventually(() -> likers(welcome).equals("Bob Chen;Carol Diaz;")));
        // Unliking from the menu both removes the current user from the list and drops the title
        // to 2 likes.
        assertTrue(waitFor(() -> !texts(people).contains("Alice") && "2 likes".equals(main.getSupportActionBar().getTitle().toString()), 5000));
    }

    @Test
    public void repliesAreSentEditedAndRefreshedOnBroadcast() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        String coffee = serverItem(null, "Coffee is on").path("id").asText();

        click(waitRow(main, "Coffee is on").findViewById(R.id.replyButton));
        assertTrue(waitFor(() -> current(main) instanceof PostDetailsFragment, 5000));
        View details = current(main).getView();
        assertTrue(waitFor(() -> texts(details).contains("Coffee is on the second floor."), 5000));
        // Opening the thread records a view event whose content is the post id.
        assertTrue(keen("view").stream().anyMatch(e -> coffee.equals(e.get("content"))));
        EditText comment = (EditText) details.findViewById(R.id.comment_edit_text);
        comment.setText("Thanks Dave!");
        click(details.findViewById(R.id.sendButton));
        // The reply is checked on the server first, then in the replies list.
        assertTrue(eventually(() -> thread(coffee).path("replies").path(0).path("text").asText().equals("Thanks Dave!")));
        ListView replies = (ListView) details.findViewById(R.id.list);
        assertTrue(waitFor(() -> texts(replies).contains("Thanks Dave!"), 5000));

        // My own reply's menu edits it.
        click((View) withText(replies, "Thanks Dave!").getParent());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of an own reply's menu is the edit action, which loads the reply back
        // into the comment box.
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        settle(300);
        assertEquals("Thanks Dave!", comment.getText().toString());
        // In edit mode the send button reads Edit, so the next send updates the reply instead of
        // adding a new one.
        assertEquals("Edit", ((android.widget.TextView) details.findViewById(R.id.sendButton)).getText().toString());
        comment.setText("Thanks Dave, found it!");
        click(details.findViewById(R.id.sendButton));
        assertTrue(eventually(() -> thread(coffee).path("replies").path(0).path("text").asText().equals("Thanks Dave, found it!")));
        assertTrue(waitFor(() -> texts(replies).contains("Thanks Dave, found it!"), 5000));

        // A reply made elsewhere shows when the push's local broadcast names this post.
        rpc(session("bob@example.com", "bob123"), "replyTo", coffee, "Upstairs, left door", attendeeId("Bob Chen"));
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent("COM.BRIVIVEL.LIKE_REPLY_UPDATE").putExtra("itemId", coffee + "/reply"));
        assertTrue(waitFor(() -> texts(replies).contains("Upstairs, left door"), 5000));
    }

    @Test
    public void photoViewerShowsTheThreadAndItsActions() throws Exception {
        String alice = login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        JsonNode hall = serverItem(null, "The main hall is ready");

        click(waitRow(main, "The main hall is ready").findViewById(R.id.image_view));
        assertTrue(waitFor(() -> current(main) instanceof PhotoDetailsFragment, 5000));
        View viewer = current(main).getView();
        // One pattern checks both the presence and the order of author, caption, like count and
        // comment count in the viewer.
        assertTrue(waitFor(() -> texts(viewer).matches("(?s).*Carol Diaz.*The main hall is ready.*2 likes.*1 comment.*"), 5000));

        click(viewer.findViewById(R.id.likeButton));
        assertTrue(waitFor(() -> current(main) instanceof LikesListFragment, 5000));
        assertTrue(waitFor(() -> texts(current(main).getView()).matches("(?s).*Alice.*Dave.*"), 5000));
        // Back from the likes list returns to the viewer and does not leave the photo.
        main.onBackPressed();
        assertTrue(waitFor(() -> current(main) instanceof PhotoDetailsFragment, 5000));

        click(current(main).getView().findViewById(R.id.replyButton));
        assertTrue(waitFor(() -> current(main) instanceof PostDetailsFragment, 5000));
        assertTrue(waitFor(() -> texts(current(main).getView()).contains("Looks great!"), 5000));
        main.onBackPressed();
        assertTrue(waitFor(() -> current(main) instanceof PhotoDetailsFragment, 5000));

        click(current(main).getView().findViewById(R.id.more));
        popupItem("Mark as inappropriate");
        // A photo is reported through the photo thread RPC, not the post one.
        assertTrue(eventually(() -> rpc(alice, "fetchTimelinePhotoThread", hall.path("id").asText())
                .path("hidden").path("by").asText().equals("inappropriate")));
    }
}
