/*
 * Robolectric tests of the schedule feature. The first test rewrites the shipped schedule's two
 * days to yesterday and tomorrow, so the day the pager opens on and whether a reminder sets an
 * alarm follow from today's date. It then covers ordering, search, session details and the track
 * filter. The others log in and check bookmark reminders, set as alarms through AlarmManager and
 * saved as briefcase entries on the server. A last test checks the session polls badge and saving
 * a vote. Server state is checked with blocking calls on SocialProvider, retried with until
 * because the app saves asynchronously.
 */
package com.brivivel.android.app.fragments.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.schedule.ScheduleFilteredByTracksFragment;
import com.brivivel.android.app.fragments.schedule.ScheduleRootFragment;
import com.brivivel.android.app.fragments.schedule.ScheduleTracksFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragment;
import com.brivivel.android.app.fragments.schedule.SessionPollsFragment;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.providers.SocialProvider;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

import io.keen.client.android.KeenClient;

public class ScheduleTest extends GuideTestBase {

    @Test
    public void scheduleOpensOnTheComingDaySortedSearchableWithDetailsAndTrackFilter() throws Exception {
        // The shifted config must be served before open starts the main screen.
        serveScheduleAroundToday();
        ScheduleRootFragment root = (ScheduleRootFragment) open("ev-open", "Schedule");
        // Day 1 was yesterday, day 2 is tomorrow: the pager opens on day 2.
        ViewPager days = views(root.getView(), ViewPager.class).get(1);
        // The second ViewPager shown in layout order is the days pager, and item 1 is the second
        // day.
        assertEquals(1, days.getCurrentItem());
        String shown = shown();
        // Same start: priority decides; then start time.
        assertTrue(shown, shown.indexOf("Lightning talks") < shown.indexOf("Panel: the future of events"));
        // The session added at 17:00 comes after the panel, so sessions with different starts keep
        // time order.
        assertTrue(shown.indexOf("Panel: the future of events") < shown.indexOf("Closing drinks"));

        // The upper-case query still matches the title, so search ignores case.
        search("PANEL");
        assertTrue(until(() -> !shown().contains("Lightning talks")));
        tap("Panel: the future of events");
        content(SessionFragment.class);
        shown = shown();
        // Times are formatted with the narrow space that shown() turns into a plain one.
        assertTrue(shown, shown.contains("2:00 PM - 3:00 PM") && shown.contains("Hall A") && shown.contains("Speakers"));
        assertFalse(shown.contains("Documents"));
        assertTrue(webPages().contains("<p>Speakers of both days discuss.</p>"));
        tap("Speakers");
        assertTrue(waitText("Alan Turing"));
        assertTrue(shown().contains("Ada Lovelace"));
        // Opening a session's details logs a details event with its id.
        assertTrue(KeenClient.client().events.get("brivivel-demo").stream().anyMatch(e ->
                "details".equals(e.get("action")) && "s3".equals(e.get("objectId"))));

        main.onBackPressed();
        content(ScheduleRootFragment.class);
        assertTrue(menu(R.id.menu_filter));
        content(ScheduleTracksFragment.class);
        tap("Workshops");
        assertTrue(menu(1));
        // Only sessions of the chosen track remain; Lightning talks was added with track t2, so it
        // belongs to that track.
        content(ScheduleFilteredByTracksFragment.class);
        shown = shown();
        assertTrue(shown, shown.contains("Building offline apps") && shown.contains("Lightning talks"));
        assertFalse(shown.contains("Opening keynote") || shown.contains("Panel"));

        // A reminder whose time has passed is kept but sets no alarm.
        longPress("Building offline apps");
        // The long-press offers reminder times; this one is on the first day, now yesterday.
        tap("15 min");
        // The bookmark is still logged as a favorite event, even though no alarm is set.
        assertTrue(until(() -> KeenClient.client().events.get("brivivel-demo").stream().anyMatch(e ->
                "favorite".equals(e.get("action")) && "s2".equals(e.get("objectId")))));
        frames(500);
        assertTrue(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void bookmarkingASessionSetsItsReminderSavesItAndListsItInMySchedule() {
        // Without serve the shipped schedule is used, so the keynote's time is the fixed one
        // checked below.
        SocialProvider social = loggedIn("ev-open", "alice@example.com", "alice123");
        open("ev-open", "Schedule");
        longPress("Opening keynote");
        tap("15 min");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Setting the reminder schedules an alarm asynchronously; triggerAtTime is in epoch
        // milliseconds.
        assertTrue(until(() -> !alarms.getScheduledAlarms().isEmpty()));
        // 9:00 in the schedule's zone (Paris, summer time) is 7:00 UTC; 15 minutes before.
        assertEquals(Instant.parse("2027-06-10T06:45:00Z").toEpochMilli(), alarms.getNextScheduledAlarm().triggerAtTime);
        assertTrue(KeenClient.client().events.get("brivivel-demo").stream().anyMatch(e ->
                "favorite".equals(e.get("action")) && "s1".equals(e.get("objectId")) && "15".equals(e.get("reminder"))));
        // false means the reminder is stored, not hidden, with a time of 15.
        assertTrue(until(() -> savedOnServer(social, false)));

        // My schedule lists only bookmarked sessions, so the other session goes.
        tap("My schedule");
        assertTrue(until(() -> !shown().contains("Building offline apps")));
        assertTrue(shown().contains("Opening keynote"));
        longPress("Opening keynote");
        // Confirming removes the bookmark: its alarm is cancelled and the server entry becomes
        // hidden with time 0.
        tap("Yes");
        assertTrue(until(() -> alarms.getScheduledAlarms().isEmpty()));
        assertTrue(until(() -> !shown().contains("Opening keynote")));
        assertTrue(until(() -> savedOnServer(social, true)));
    }

    @Test
    public void sessionPollsBadgeCountsUnvotedPollsAndVotingIsSaved() {
        SocialProvider social = loggedIn("ev-open", "alice@example.com", "alice123");
        open("ev-open", "Schedule");
        tap("Opening keynote");
        content(SessionFragment.class);
        // The polls item appears once the session's polls are loaded.
        assertTrue(until(() -> shadowOf(main).getOptionsMenu().findItem(R.id.polls).isVisible()));
        assertEquals(View.VISIBLE, pollsBadge().getVisibility());
        // The badge counts polls the user has not voted on, here one.
        assertEquals("1", pollsBadge().getText().toString());

        tap(MenuItemCompat.getActionView(shadowOf(main).getOptionsMenu().findItem(R.id.polls)));
        content(SessionPollsFragment.class);
        assertTrue(waitText("How would you rate the keynote?"));
        tap("Good");
        tap(find("Submit"));
        // The server's copy of the poll is read back until it records the vote with the value this
        // choice stores.
        assertTrue(until(() -> social.pollsForSession("s1").toBlocking().first().items.get(0).entry.voted == 2));
        main.onBackPressed();
        content(SessionFragment.class);
        // With no unvoted polls left the badge is hidden, not shown as zero.
        assertTrue(until(() -> pollsBadge().getVisibility() == View.GONE));
    }

    private TextView pollsBadge() {
        // The badge is a text view inside the polls item's action view.
        return MenuItemCompat.getActionView(shadowOf(main).getOptionsMenu().findItem(R.id.polls)).findViewById(R.id.new_polls_text_view);
    }

    /** Whether the server holds the user's s1 reminder of 15 minutes (or its removal). */
    private static boolean savedOnServer(SocialProvider social, boolean hidden) {
        // Only the first schedule briefcase for s1 decides; with none, the result is false.
        for (Briefcase b : social.briefcaseSync(null).toBlocking().first().items) {
            if (b instanceof ScheduleBriefcase && ((ScheduleBriefcase) b).attrs.session.equals("s1")) {
                // A hidden entry must have time 0 and a visible one time 15, so a stale time fails
                // either check.
                return b.hidden.status == hidden && ((ScheduleBriefcase) b).attrs.time == (hidden ? 0 : 15);
            }
        }
        return false;
    }

    /**
     * Serves the shipped config with the schedule's day 1 yesterday and day 2 tomorrow (UTC), and
     * two more day 2 sessions: one at the panel's time with a lower priority, one later.
     */
    private void serveScheduleAroundToday() throws Exception {
        // Dates are taken in UTC to match the schedule's UTC times.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String day2 = today.plusDays(1) + "T";
        // The replacements change every occurrence of the two shipped date texts, so all times of
        // each day move together.
        ObjectNode config = shippedConfig("2027-06-10", today.minusDays(1).toString(), "2027-06-11", today.plusDays(1).toString());
        ((ArrayNode) config.at("/data/features/0/days/1/sessions"))
                .add(session("s8", "Closing drinks", day2 + "17:00", 0))
                .add(session("s9", "Lightning talks", day2 + "14:00", 0));
        // Feature 0 is the schedule, and day index 1 is its second day, where both sessions were
        // added.
        serve(config);
    }

    private static ObjectNode session(String id, String title, String start, int priority) {
        // For a start ending in 14:00, startTime gets ":00.000Z" appended and endTime swaps ":00"
        // for ":30", giving 14:30:00.000Z; the date part has no colons, so only the minutes
        // change.
        ObjectNode s = JSON.createObjectNode().put("id", id).put("type", "session").put("title", title)
                .put("description", "<p>" + title + "</p>")
                .put("startTime", start + ":00.000Z").put("endTime", start.replace(":00", ":30") + ":00.000Z");
        s.putArray("track").add("t2");
        s.putObject("priority").put("manual", priority);
        return s;
    }
}
