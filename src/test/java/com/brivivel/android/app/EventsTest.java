/*
 * Drives the app's start screen end to end under Robolectric: each test calls PeopleTest's login
 * helper, starts MainActivity through AppTestBase, then polls with waitFor until list rows,
 * fragments, dialogs or started intents appear. Events are tapped by finding their adapter item,
 * and check-in goes through card, code or Eventbrite form, badge list and menu action. Outcomes
 * are read from three shared places: the shadow's queue of started activities, the latest
 * ShadowAlertDialog, and the analytics events found by keen. The queue is consumed by
 * getNextStartedActivity, so a test that reads an intent leaves later assertions to see only
 * intents started after it.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.PeopleTest.content;
import static com.brivivel.android.app.PeopleTest.login;
import static com.brivivel.android.app.PeopleTest.openMenuRow;
import static com.brivivel.android.app.PeopleTest.rows;
import static com.brivivel.android.app.PeopleTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.BadgesListFragment;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventPasswordFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;

/** The events list, event cards and check-in, event codes, ticket gate. */
public class EventsTest extends AppTestBase {

    @Test
    public void eventsListGroupsByMonthHidesHiddenEventsSearchesAndOpens() {
        // Login comes before startMain in every test here; startMain already settles 1.5 s, and
        // the wait below allows up to 24 s (3 × 8000) for the list to hold the expected row.
        login("alice@example.com", "alice123");
        MainActivity main = startMain(null);
        assertTrue(waitFor(() -> content(main) != null && rows(main).contains("Product Workshop Day"), 8000));
        String rows = rows(main);
        // An event marked hidden must not appear as a row even though it exists for this user.
        assertFalse(rows.contains("Board Offsite"));
        // Sections by month, starting with the month of the first event (a day from now).
        String month = new SimpleDateFormat("MMMM yyyy").format(System.currentTimeMillis() + 24 * 3600 * 1000L);
        // The month header has to be the very first row, before any event.
        assertTrue(rows.startsWith(month + "\n"));
        assertTrue(rows.indexOf("Brivivel Demo Conference") < rows.indexOf("Partner Summit"));

        search(main, "quay");
        assertTrue(waitFor(() -> !rows(main).contains("Partner Summit"), 4000));
        assertTrue(rows(main).contains("Brivivel Demo Conference") && rows(main).contains("Product Workshop Day"));
        // The search is cleared before tapping, since tapEvent scans the adapter's current items
        // and a filtered-out event would fail with "no event".
        search(main, "");

        // Alice is checked in to the conference: it opens as an event of its own.
        tapEvent(main, "ev-open");
        // Taking the intent here removes it from the queue, so the assertNull after the next tap
        // sees only what that tap started.
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("ev-open", event.getStringExtra(BaseAppActivity.EVENT_ID));
        tapEvent(main, "ev-code");
        assertTrue(waitFor(() -> content(main) instanceof EventCardFragment
                && text(main).contains("For partners only: enter the event code."), 4000));
        // A code-protected event shows its card in place and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void checkInWaitsForItsWindowAndAProtectedEventForItsCode() {
        login("erin@example.com", "erin123");
        MainActivity main = startMain(null);
        assertTrue(waitFor(() -> content(main) != null && rows(main).contains("Partner Summit"), 8000));

        // Check-in opens in two days: the button only says when.
        tapEvent(main, "ev-soon");
        // Check-in that has not opened yet only changes the button text and shows a dialog with
        // the opening date.
        checkIn(main);
        assertTrue(text(main).contains(main.getString(R.string.checkin_starts_in)));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 4000));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(main.getString(R.string.this_event_opens_for_checkin_on)));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(content(main) instanceof EventCardFragment);
        // Back returns to the events list; the settle gives it time to be the content again before
        // tapEvent looks up its adapter.
        main.onBackPressed();
        settle(300);

        tapEvent(main, "ev-code");
        checkIn(main);
        assertTrue(waitFor(() -> content(main) instanceof EventPasswordFragment, 4000));
        EditText code = (EditText) main.findViewById(R.id.access_code);
        code.setText("code42");
        main.findViewById(R.id.continue_button).performClick();
        settle(300);
        // A lowercase code is rejected with a field error and the password screen stays; only the
        // exact "CODE42" proceeds.
        assertNotNull(code.getError());
        assertTrue(content(main) instanceof EventPasswordFragment);
        code.setText("CODE42");
        main.findViewById(R.id.continue_button).performClick();
        checkInWithBadge(main, "ev-code");
        // firstTime is compared as the string "true", as the queued analytics map holds it.
        assertTrue(keen("checkin").stream().anyMatch(e -> "ev-code".equals(e.get("event")) && "true".equals(e.get("firstTime"))));
        // toBlocking().first() waits for the provider's first emission of the attendee.
        assertTrue(social("ev-code").attendeeMe().toBlocking().first().checkedIn);
    }

    @Test
    public void eventbriteEventChecksInOnlyWithAnUnusedTicket() {
        login("alice@example.com", "alice123");
        MainActivity main = startMain(null);
        assertTrue(waitFor(() -> content(main) != null && rows(main).contains("Product Workshop Day"), 8000));
        tapEvent(main, "ev-tickets");
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_buy_tickets).isShown(), 8000));
        main.findViewById(R.id.btn_buy_tickets).performClick();
        // The buy button starts an activity whose data is the event's ticket link; reading it also
        // clears it from the queue.
        assertEquals("https://www.eventbrite.com/event/51234567890?ref=elink", shadowOf(main).getNextStartedActivity().getDataString());

        // Bob's ticket is taken: the check-in is refused and no event opens.
        ticket(main, "bob@example.com", "1003", "1003-0001-01");
        pressCheckIn(main);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("already used"));
        // A refused ticket must not start the event activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Her own ticket, given by its order number alone.
        ticket(main, "alice@example.com", "1002", "");
        checkInWithBadge(main, "ev-tickets");
    }

    @Test
    public void eventCodeOpensTheCardOfAHiddenEvent() {
        login("erin@example.com", "erin123");
        MainActivity main = startMain(null);
        openMenuRow(main, main.getString(R.string.event_code));
        EditText code = (EditText) main.findViewById(R.id.event_code);
        code.setText("secret7");
        main.findViewById(R.id.find_event).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 4000));
        // The code lookup is case-sensitive here too: the lowercase form finds nothing.
        assertEquals(main.getString(R.string.nothing_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        code.setText("SECRET7");
        main.findViewById(R.id.find_event).performClick();
        assertTrue(waitFor(() -> content(main) instanceof EventCardFragment && text(main).contains("Lake Lodge"), 4000));
        // The card found by code carries the hidden event's id in its fragment arguments.
        assertEquals("ev-hidden", content(main).getArguments().getString("eventId"));
    }

    @Test
    @Config(application = Flavours.SingleEventApp.class)
    public void singleEventAppDropsItsStoredTicketOnceFoundUsedAndAsksAgain() throws Exception {
        // Tells the stub server to treat this single event as the app's one event.
        server.store().singleEvent("ev-tickets");
        // The config such an app has synced: a single event that needs a ticket login, newer than
        // the hub's, so that it stays.
        AppStageConfig config = get(HoustonProvider.class, null).getSavedConfigObservable().toBlocking().first();
        ((AppConfigDetails) config.data).capacity = AppConfigDetails.Capacity.single;
        ((AppConfigDetails) config.data).ticketing.settingsRequireLogin = true;
        config.snapshot = 100;
        // The modified config is stored at app level (null event) before any activity starts, so
        // the first launch reads it.
        Flavours.storeConfig(null, config);
        // The ticket its Eventbrite login stored (LaunchTest): Bob's, already used.
        EventbriteAttendee ticket = new EventbriteAttendee();
        ticket.name = "Alice Martin";
        ticket.email = "bob@example.com";
        ticket.orderId = "1003";
        SharedPreferences appPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("storate_brivivel-demo", Context.MODE_PRIVATE);
        // The same preferences object is read again after the submit to show the ticket was
        // removed.
        ticket.saveToPrefs(appPrefs, JsonUtils.buildObjectMapper());

        // Completing the profile checks in with that ticket: it is dropped and asked for again.
        login("alice@example.com", "alice123");
        MainActivity main = startMain(null);
        main.findViewById(R.id.create_profile_button).performClick();
        assertTrue(waitFor(() -> content(main) instanceof EventBadgeSettings && main.findViewById(R.id.name_edit_text) != null, 4000));
        assertTrue(waitFor(() -> "Alice Martin".equals(((EditText) main.findViewById(R.id.name_edit_text)).getText().toString()), 8000));
        // Submitting the profile triggers the check-in with the stored ticket.
        shadowOf(main).clickMenuItem(R.id.submit);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        assertEquals(main.getString(R.string.ticket_is_already_used_try_again), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The stored ticket is gone by the time the dialog shows, so a later launch cannot reuse
        // it.
        assertNull(appPrefs.getString("eventbrite_attendee", null));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> content(main) instanceof EventbriteLoginFragment, 4000));
    }

    // ---- helpers

    /** Taps the event's row in the events list. */
    private static void tapEvent(MainActivity main, String eventId) {
        ListView list = (ListView) content(main).getView().findViewById(R.id.list);
        // Only EventCardTuple items match; any other item type in the adapter is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ReactiveDataFacade.EventCardTuple && eventId.equals(((ReactiveDataFacade.EventCardTuple) item).first.id)) {
                // The row view is built fresh from the adapter and its position doubles as the id,
                // enough for the list's click listener to receive it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // peek rather than get, so a started intent stays queued for the caller to read.
                assertTrue(waitFor(() -> content(main) instanceof EventCardFragment
                        || shadowOf(main).peekNextStartedActivity() != null, 4000));
                return;
            }
        }
        throw new AssertionError("no event " + eventId);
    }

    private static void checkIn(MainActivity main) {
        // The button may exist but be hidden while the card loads, so both presence and visibility
        // are polled.
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_check_in) != null && main.findViewById(R.id.btn_check_in).isShown(), 8000));
        // A further half second of looper time before the click, then 300 ms after it for the
        // result.
        settle(500);
        main.findViewById(R.id.btn_check_in).performClick();
        settle(300);
    }

    /** From the card's check-in through the Eventbrite login with this ticket to the badges. */
    private static void ticket(MainActivity main, String email, String order, String barcode) {
        checkIn(main);
        assertTrue(waitFor(() -> content(main) instanceof EventbriteLoginFragment, 4000));
        ((EditText) main.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) main.findViewById(R.id.order_number_edit_text)).setText(order);
        ((EditText) main.findViewById(R.id.barcode_edit_text)).setText(barcode);
        // Submits the form without waiting; each caller waits for the outcome it expects, a dialog
        // or the badges.
        main.findViewById(R.id.eventbrite_login_button).performClick();
    }

    /** Picks the first badge in the selector; the event then opens as an event of its own. */
    private static void checkInWithBadge(MainActivity main, String eventId) {
        pressCheckIn(main);
        // Up to 24 s for the event activity to be started after the menu action.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 8000));
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(eventId, event.getStringExtra(BaseAppActivity.EVENT_ID));
        // This check matches on objectId, unlike the firstTime check in the code test, which
        // matches on event.
        assertTrue(keen("checkin").stream().anyMatch(e -> eventId.equals(e.get("objectId"))));
    }

    private static void pressCheckIn(MainActivity main) {
        // The action is clicked only once the badges list is the content and the check-in menu
        // item exists and is visible.
        assertTrue(waitFor(() -> content(main) instanceof BadgesListFragment && checkinItem(main) != null && checkinItem(main).isVisible(), 8000));
        shadowOf(main).clickMenuItem(R.id.checkin);
    }

    private static MenuItem checkinItem(MainActivity main) {
        return shadowOf(main).getOptionsMenu().findItem(R.id.checkin);
    }
}
