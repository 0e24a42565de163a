/*
 * Tests the People list, an attendee's profile page, one-to-one chat and the notification drawer,
 * running the app's activities against the test backend. Each test first sets up data through the
 * app's SocialProvider and BriefcaseHelper, then opens screens and checks the results both in the
 * views and in the backend. The static helpers below find drawer rows, list rows and the fragment
 * in content_frame by walking the adapters rather than the drawn views, and OtherTest reuses
 * several of them. openMenuRow needs a started MainActivity, and tapRow and rows need the current
 * content fragment's view to hold a ListView with the id list.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.briefcase.ChatClearBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.providers.SocialProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** People, attendee profiles, chat and the notification centre. */
public class PeopleTest extends AppTestBase {

    @Test
    public void peopleRowListsNamedUnbannedAttendeesSearchableWithSignUpWhenEmpty() {
        // A checked-in attendee whose badge has no name, made through the app's own client.
        SocialProvider sp = social("ev-open");
        // Registering, creating a badge with an empty name and checking it in gives ev-open an
        // attendee with a blank name, which the list below must leave out, so only four rows
        // remain.
        sp.register("noname@example.com", "secret1").toBlocking().first();
        String badge = sp.badgeCreate("", null, "Nowhere", null, null).toBlocking().first()[0];
        sp.checkin("ev-open", badge).toBlocking().first();
        login("alice@example.com", "alice123");

        MainActivity main = startMain("ev-open");
        openMenuRow(main, "People");
        // names() stays empty until the attendee list is shown, so the count is waited on first;
        // the order checked next is by name.
        assertTrue(waitFor(() -> names(main).size() == 4, 8000));
        assertEquals(List.of("Alice Martin", "Bob Chen", "Carol Diaz", "Dave Okafor"), names(main));

        // "car" matches only the name that starts with "Car", which shows the search ignores case.
        search(main, "car");
        assertTrue(waitFor(() -> names(main).equals(List.of("Carol Diaz")), 4000));
        search(main, "zzz");
        assertTrue(waitFor(() -> text(main).contains(main.getString(R.string.no_search_result)), 4000));
        // When there are attendees but no match, the sign-up button stays hidden; it appears only
        // in the empty-event state below.
        assertFalse(main.findViewById(R.id.sign_up_button).isShown());

        // An event nobody attends: the empty state offers sign-up.
        MainActivity hidden = startMain("ev-hidden");
        openMenuRow(hidden, "People");
        assertTrue(waitFor(() -> text(hidden).contains(hidden.getString(R.string.no_profiles)), 8000));
        hidden.findViewById(R.id.sign_up_button).performClick();
        assertTrue(waitFor(() -> content(hidden) instanceof SignupFragment, 4000));
    }

    @Test
    public void profileShowsBadgeActivityNetworksAndLeadsToChat() {
        login("alice@example.com", "alice123");
        MainActivity main = startMain("ev-open");
        openMenuRow(main, "People");
        assertTrue(waitFor(() -> names(main).size() == 4, 8000));
        tapRow(main, "Dave Okafor");
        assertTrue(waitFor(() -> text(main).contains("Coffee is on the second floor."), 8000));
        // The text is read once after the profile loads, so the three checks below use the same
        // snapshot.
        String shown = text(main);
        assertTrue(shown.contains("Dave Okafor") && shown.contains("Data Analyst") && shown.contains("Tailspin"));
        // His like of Carol's photo, as a story row.
        assertTrue(rows(main).contains("liked Carol Diaz's photo"));

        // Connect on LinkedIn through the drasanex network, which then links Alice's profile too.
        TextView linkedin = (TextView) main.findViewById(R.id.linkedin_button);
        TextView twitter = (TextView) main.findViewById(R.id.twitter_button);
        assertTrue(waitFor(() -> "Connect".equals(linkedin.getText().toString()) && twitter.isShown(), 4000));
        assertEquals("Follow", twitter.getText().toString());
        linkedin.performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 4000));
        // Choosing the first option runs the connect: the button then reads Connected, and the
        // viewer's own profile gains a linkedin entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(waitFor(() -> "Connected".equals(linkedin.getText().toString()), 8000));
        assertTrue(waitFor(() -> social(null).myProfile().toBlocking().first().social.containsKey("linkedin"), 4000));

        // Twitter: the second choice opens his Twitter profile.
        ShadowAlertDialog.reset();
        twitter.performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 4000));
        // Item 1 opens the attendee's Twitter page as a browser intent built from his handle.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://twitter.com/dave_ok", browse.getDataString());

        main.findViewById(R.id.btn_send_message).performClick();
        assertTrue(waitFor(() -> content(main) instanceof ChatFragment, 4000));
        assertEquals("Dave Okafor", main.getSupportActionBar().getTitle());
    }

    @Test
    public void chatListsConversationNewestFirstSendsAndHonoursClears() {
        login("alice@example.com", "alice123");
        Map<String, String> badges = badges();
        // chatFetch lists the viewer's messages newest first, so item 0 is the latest message; the
        // assertion on the sent id below relies on that order too.
        List<Message> chat = social(null).chatFetch(null).toBlocking().first().items;
        // Alice cleared her conversation with Dave up to his message (a chat-clear briefcase).
        ChatClearBriefcase clear = new ChatClearBriefcase();
        clear.type = "chat-clear";
        clear.id = "chat-clear_ev-open_" + badges.get("Dave Okafor");
        clear.event = "ev-open";
        clear.hidden = new Hidden();
        clear.attrs = new ChatClearBriefcase.ChatClearAttrs();
        clear.attrs.badge = badges.get("Dave Okafor");
        // The version is the newest message id at this point, so everything in that conversation
        // up to it is cleared, and that chat shows empty at the end.
        clear.attrs.version = chat.get(0).id;
        get(BriefcaseHelper.class, null).saveLocal(clear);

        // The conversation that has no clear shows both of its messages, newest at the top.
        ModalEventActivity bob = openChat(badges.get("Bob Chen"), badges.get("Alice Martin"), "Bob Chen");
        assertTrue(waitFor(() -> messages(bob).size() == 2, 8000));
        assertEquals(List.of("Sure, in ten minutes.", "Hi Alice, shall we meet at the coffee corner?"), messages(bob));

        ((EditText) bob.findViewById(R.id.message_edit_text)).setText("On my way");
        bob.findViewById(R.id.send_button).performClick();
        // The sent text appears at the top of the list, and the input box is emptied.
        assertTrue(waitFor(() -> messages(bob).size() == 3, 8000));
        assertEquals("On my way", messages(bob).get(0));
        assertEquals("", ((EditText) bob.findViewById(R.id.message_edit_text)).getText().toString());
        String sent = social(null).chatFetch(null).toBlocking().first().items.get(0).id;
        // The id that the server gave the sent message must appear as objectId in a queued chat
        // event.
        assertTrue(keen("chat").stream().anyMatch(e -> sent.equals(e.get("objectId"))));

        // The recipient has turned messages off: the text stays to be sent again.
        ModalEventActivity carol = openChat(badges.get("Carol Diaz"), badges.get("Alice Martin"), "Carol Diaz");
        ((EditText) carol.findViewById(R.id.message_edit_text)).setText("Hello Carol");
        carol.findViewById(R.id.send_button).performClick();
        // Sending is refused with a dialog, and the typed text is kept in the box.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        assertEquals("Hello Carol", ((EditText) carol.findViewById(R.id.message_edit_text)).getText().toString());

        ModalEventActivity dave = openChat(badges.get("Dave Okafor"), badges.get("Alice Martin"), "Dave Okafor");
        // A fixed settle is used instead of waitFor, because the expected empty list is also what
        // the screen shows before anything loads.
        settle(3000);
        assertEquals(List.of(), messages(dave));
    }

    @Test
    public void notificationCentreListsStoriesOpensAndClearsThem() {
        login("alice@example.com", "alice123");
        MainActivity main = startMain("ev-open");
        // The dot on the bell shows only once there are unread stories.
        assertTrue(waitFor(() -> bell(main).findViewById(R.id.has_new_notifications).isShown(), 8000));
        bell(main).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ListView stories = (ListView) main.findViewById(R.id.right_drawer).findViewById(R.id.list);
        // The drawer slides as it is drawn; nothing draws here, so its scrolling is run by hand.
        assertTrue(waitFor(() -> {
            drawer.computeScroll();
            // The drawer counts as ready only when it is fully open and the list holds the three
            // stories.
            return drawer.isDrawerOpen(GravityCompat.END) && stories.getAdapter().getCount() == 3;
        }, 8000));
        assertTrue(text(main).contains("commented on Alice Martin's post"));

        // The newest story, Bob's reply, opens the post in the event.
        stories.performItemClick(stories.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ModalEventActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PostDetailsFragment.class.getName(), open.getStringExtra("fragmentName"));
        assertEquals("ev-open", open.getStringExtra(BaseAppActivity.EVENT_ID));
        // Opening a story removes it both from the drawer and from the backend's notification
        // list, so the count goes from 3 to 2 in each.
        assertTrue(waitFor(() -> stories.getAdapter().getCount() == 2, 4000));
        assertTrue(waitFor(() -> social("ev-open").notifyFetch(null).toBlocking().first().items.size() == 2, 4000));

        main.findViewById(R.id.clear_all_button).performClick();
        // Clear all empties the list and also hides the new-notifications dot.
        assertTrue(waitFor(() -> stories.getAdapter().getCount() == 0 && !bell(main).findViewById(R.id.has_new_notifications).isShown(), 4000));
    }

    // ---- helpers


    static void login(String email, String password) {
        // Blocks until the app's social client answers the first login response, so the session
        // exists before any screen opens.
        social(null).login(email, password).toBlocking().first();
    }

    /** Taps the left menu row of this name, as the user does with the drawer open. */
    static void openMenuRow(MainActivity main, String name) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer is opened first, as a user would open it, before its list is searched for the
        // row.
        drawer.openDrawer(GravityCompat.START);
        ListView list = (ListView) main.findViewById(R.id.left_drawer).findViewById(R.id.list);
        // The drawer's adapter fills asynchronously, so the row is waited for before its index is
        // read again.
        assertTrue(waitFor(() -> row(list, name) >= 0, 8000));
        int row = row(list, name);
        // The row view is made through the adapter because it may not have been drawn; the index
        // is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle(600);
    }

    /** The action bar's notification centre item. */
    static View bell(MainActivity main) {
        // The action view of the notification_center menu item is what holds the
        // has_new_notifications dot.
        return MenuItemCompat.getActionView(shadowOf(main).getOptionsMenu().findItem(R.id.notification_center));
    }

    /** Badge ids by name, of the attendees of ev-open. */
    static Map<String, String> badges() {
        // Names are used as keys, so if two attendees shared a name, only the id read last would
        // be kept.
        Map<String, String> ids = new HashMap<>();
        for (Attendee a : social("ev-open").attendeeAll(null).toBlocking().first().items) {
            ids.put(a.badge.attrs.name, a.badge.id);
        }
        return ids;
    }

    /** The chat as a chat notification opens it. */
    static ModalEventActivity openChat(String otherBadge, String myBadge, String title) {
        return openChat(ChatFragment.newInstance(otherBadge, myBadge, title)).get();
    }

    static ActivityController<ModalEventActivity> openChat(ChatFragment chat) {
        // The intent carries the app id from the builder_app_id resource and a null event, and the
        // ChatFragment to host.
        Intent intent = ModalEventActivity.intent(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.builder_app_id), null, chat);
        ActivityController<ModalEventActivity> controller = Robolectric.buildActivity(ModalEventActivity.class, intent).setup();
        // The settle gives the hosted chat time to start loading before callers read its list.
        settle(500);
        return controller;
    }

    /** The texts of the shown conversation, top row first. */
    static List<String> messages(ModalEventActivity chat) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = ((StickyListHeadersListView) chat.findViewById(R.id.list)).getAdapter();
        // A null adapter, before the list is set, gives an empty result rather than an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((Message) adapter.getItem(i)).entry.text);
        }
        return texts;
    }

    /** Taps the row of the content's list whose attendee has this name. */
    static void tapRow(MainActivity main, String name) {
        ListView list = (ListView) content(main).getView().findViewById(R.id.list);
        // Rows are compared by the attendee's badge name; if nothing matches, an AssertionError
        // fails the test at this call.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Attendee) list.getAdapter().getItem(i)).badge.attrs.name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(300);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The text of every row of the content's list, drawn or not. */
    static String rows(MainActivity main) {
        ListView list = (ListView) content(main).getView().findViewById(R.id.list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each position through the adapter includes rows that are not on screen.
            rowText(list.getAdapter().getView(i, null, list), text);
        }
        return text.toString();
    }

    private static void rowText(View view, StringBuilder into) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test in the loop condition ends the recursion at views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rowText(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static int row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // Only Feature items whose name equals the given name match; other items are passed over,
        // and -1 means the row is not there yet.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Feature && name.equals(((Feature) adapter.getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    static Fragment content(MainActivity main) {
        // The fragment currently placed in content_frame, which the navigation helpers and tests
        // check by type.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The names of the attendee rows the people list shows. */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Returns empty until the content is the attendee list and its swipe layout is shown, so
        // callers can treat empty as not loaded yet.
        if (!(content(main) instanceof AttendeeFragment) || !main.findViewById(R.id.swipe_layout).isShown()) {
            return names;
        }
        ListAdapter adapter = ((ListView) content(main).getView().findViewById(R.id.list)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Attendee) adapter.getItem(i)).badge.attrs.name);
        }
        return names;
    }

    /** Types a query into the action bar's search. */
    static void search(MainActivity main, String query) {
        MenuItem item = shadowOf(main).getOptionsMenu().findItem(R.id.action_search);
        // The search action view must be expanded before its query can be set; passing false to
        // setQuery only changes the text, without submitting it.
        MenuItemCompat.expandActionView(item);
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(query, false);
        settle(300);
    }
}
