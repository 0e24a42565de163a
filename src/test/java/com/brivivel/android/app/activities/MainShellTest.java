/*
 * Robolectric tests drive MainActivity through the app-level shell, the event-level shell and the
 * single-event app. They check which fragment fills the content frame, which rows the left menu
 * lists, how the two drawers open and lock, and whether a back press changes screen or finishes
 * the activity. Each test starts the activity, often after a login, then polls with waitFor until
 * the asynchronous UI reaches the expected state. The private helpers read the menu adapter to
 * turn items into row labels and click rows by label. They also draw the window while waiting, so
 * a drawer can finish sliding, and back first waits for the left drawer to be shut.
 */
package com.brivivel.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivivel.android.app.AppTestBase;
import com.brivivel.android.app.Flavours;
import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.BadgesListFragment;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.PoweredByBrivivelFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.WebViewFeatureFragment;
import com.brivivel.android.app.fragments.guide.AboutDetailsFragment;
import com.brivivel.android.app.fragments.guide.AboutListFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorsFragment;
import com.brivivel.android.app.fragments.guide.MapFragment;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.fragments.guide.SpeakersFragment;
import com.brivivel.android.app.fragments.guide.SponsorsFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.schedule.ScheduleRootFragment;
import com.brivivel.android.app.fragments.settings.AppSettingsFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import io.keen.client.android.KeenClient;

/** The main screen, its drawers and back handling, the left menu and its rows' screens. */
public class MainShellTest extends AppTestBase {

    /**
     * The ten config feature names, in the order the menu lists them after its fixed rows; all
     * three menu-listing tests append them, so a change to the demo config's features must be
     * mirrored here.
     */
    private static final List<String> FEATURES = Arrays.asList("Schedule", "Speakers", "Sponsors", "Exhibitors",
            "Venue map", "About", "Floor plans", "News", "Twitter", "Website");

    @Test
    public void appLevelOpensTheEventsWithItsMenuBannerAndDoubleBackExit() {
        MainActivity main = startMain(null);
        // Without an event id the shell starts at app level, so its first content is the events
        // list; 8000 ms allows for config and data loading.
        assertTrue(waitFor(() -> content(main) instanceof EventsListFragment, 8000));
        // The app's colour comes from its config.
        assertTrue(waitFor(() -> main.getAppColor() == main.getResources().getColor(R.color.appearance_blue), 8000));
        // Event code is offered: Board Offsite is hidden and not attended.
        List<String> rows = new ArrayList<>(Arrays.asList("Events", "Event code", "Bookmarks"));
        rows.addAll(FEATURES);
        // List equality checks order as well as membership, so a row that moves fails this just as
        // a missing one does.
        assertTrue(waitFor(() -> rows(main).equals(rows), 8000));
        // The home button opens the menu; back first closes it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        // drawn rather than waitFor, because the drawer's slide only advances while the window is
        // drawn.
        assertTrue(drawn(main, () -> drawer(main).isDrawerOpen(GravityCompat.START)));
        // With no login, the drawer header shows the sign-up button instead of a profile card.
        assertTrue(main.findViewById(R.id.create_profile_button).isShown());
        main.onBackPressed();
        // The first back only closes the open drawer and leaves the content fragment in place.
        assertTrue(drawn(main, () -> !drawer(main).isDrawerOpen(GravityCompat.START)));

        // The offline banner follows the network flag.
        View banner = main.findViewById(R.id.no_internet_connection);
        // The banner starts hidden because the network flag reads as online at start.
        assertEquals(View.GONE, banner.getVisibility());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // commit writes synchronously, so the flag is stored before polling starts; the banner
        // reacts to this preference key, not to a real connectivity change.
        prefs.edit().putBoolean("NetworkChangeReceiver.KEY_IS_ONLINE", false).commit();
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE, 2000));
        prefs.edit().putBoolean("NetworkChangeReceiver.KEY_IS_ONLINE", true).commit();
        assertTrue(waitFor(() -> banner.getVisibility() == View.GONE, 2000));

        // Header controls: Sign up and search open over the list, back returns to it.
        for (Object[] control : new Object[][]{{R.id.create_profile_button, SignupFragment.class},
                {R.id.search_view, SearchFragment.class}}) {
            openDrawer(main);
            main.findViewById((Integer) control[0]).performClick();
            // The class is compared with equals, so a subclass of the expected fragment would not
            // match.
            assertTrue(waitFor(() -> control[1].equals(content(main).getClass()), 8000));
            back(main);
            // A back from a header screen returns to the events list rather than counting toward
            // exit.
            assertTrue(waitFor(() -> content(main) instanceof EventsListFragment, 8000));
        }
        // click finds the row through the menu adapter, so it works whether or not the drawer is
        // open.
        click(main, "Event code");
        assertTrue(waitFor(() -> content(main) instanceof EventCodeFragment, 8000));
        openDrawer(main);
        main.findViewById(R.id.powered_by_brivivel_container).performClick();
        assertTrue(waitFor(() -> content(main) instanceof PoweredByBrivivelFragment, 8000));

        // At the app level a first back only warns; the second leaves.
        back(main);
        assertFalse(main.isFinishing());
        // The first back at app level only shows this toast; isFinishing stays false.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds later the warning is over, and the next back warns again.
        ShadowToast.reset();
        // Idling 2100 ms moves the main looper past the two-second window, so the next back is
        // treated as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main);
        assertFalse(main.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        back(main);
        // A second back inside the window finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void appLevelMenuOfAnAttendeeListsItsCheckedInEventsAndOpensThem() {
        // An app-level login made before startMain lets the menu load the events this account is
        // checked in to; toBlocking().first() waits until the login has completed.
        social(null).login("alice@example.com", "alice123").toBlocking().first();
        MainActivity main = startMain(null);
        assertTrue(waitFor(() -> rows(main).contains("event:Brivivel Demo Conference"), 8000));
        // Events and Event code stay at the top; event rows come after the feature rows, as rows
        // collects them.
        assertEquals(Arrays.asList("Events", "Event code"), rows(main).subList(0, 2));

        click(main, "event:Brivivel Demo Conference");
        // Tapping an event row starts another MainActivity for that event, carrying the stage id
        // and event id as extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("brivivel-demo", next.getStringExtra("mAppStageId"));
        assertEquals("ev-open", next.getStringExtra("eventId"));

        openDrawer(main);
        // After login, the drawer header shows the account settings entry in place of sign-up.
        assertTrue(waitFor(() -> main.findViewById(R.id.account_settings_container).isShown(), 8000));
        main.findViewById(R.id.account_settings_container).performClick();
        assertTrue(waitFor(() -> content(main) instanceof AppSettingsFragment, 8000));

        // Once Alice has checked in to the hidden event with its code, Event code is gone.
        openDrawer(main);
        click(main, "Event code");
        assertTrue(waitFor(() -> content(main) instanceof EventCodeFragment, 8000));
        ((EditText) main.findViewById(R.id.event_code)).setText("SECRET7");
        main.findViewById(R.id.find_event).performClick();
        // Finding the event by its code shows the event card, and its Check in text proves the
        // account has not yet joined.
        assertTrue(waitFor(() -> content(main) instanceof EventCardFragment && text(main).contains("Check in"), 8000));
        main.findViewById(R.id.btn_check_in).performClick();
        assertTrue(waitFor(() -> content(main) instanceof BadgesListFragment
                && ((ListView) main.findViewById(R.id.badges_list)).getCount() > 0, 8000));
        shadowOf(main).clickMenuItem(R.id.checkin);
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 8000));
        // The check-in menu item opens the hidden event, found by its code, in a new activity.
        assertEquals("ev-hidden", shadowOf(main).getNextStartedActivity().getStringExtra("eventId"));
        // Once the hidden event is attended, the menu drops Event code but keeps Events first.
        assertTrue(waitFor(() -> !rows(main).contains("Event code"), 8000));
        assertEquals("Events", rows(main).get(0));
    }

    @Test
    public void eventOpensTheTimelineEachMenuRowItsScreenAndBackReturnsToTheTimeline() {
        // The login is made for the event, so the shell opens at event level with its attendee
        // rows.
        social("ev-open").login("alice@example.com", "alice123").toBlocking().first();
        MainActivity main = startMain("ev-open");
        assertTrue(waitFor(() -> content(main) instanceof TimeLineFragment, 8000));
        List<String> rows = new ArrayList<>(Arrays.asList("Timeline", "People"));
        rows.addAll(FEATURES);
        assertTrue(waitFor(() -> rows(main).equals(rows), 8000));

        // The notification icon opens the right drawer, which keeps the menu shut; back closes it.
        MenuItem bell = shadowOf(main).getOptionsMenu().findItem(R.id.notification_center);
        assertTrue(waitFor(bell::isVisible, 8000));
        MenuItemCompat.getActionView(bell).performClick();
        assertTrue(drawn(main, () -> drawer(main).isDrawerOpen(GravityCompat.END)));
        // While the right drawer is open the left one is locked closed, so a swipe cannot open
        // both.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(main).getDrawerLockMode(GravityCompat.START));
        main.onBackPressed();
        assertTrue(drawn(main, () -> !drawer(main).isDrawerOpen(GravityCompat.END)));
        // Closing the right drawer unlocks the left menu again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(main).getDrawerLockMode(GravityCompat.START));

        // Aligned by index with rows: Timeline and People come first, then the ten features; Floor
        // plans, News and the social feed all use PagerFragment, and Website uses the web view
        // fragment.
        List<Class<?>> screens = Arrays.asList(TimeLineFragment.class, AttendeeFragment.class,
                ScheduleRootFragment.class, SpeakersFragment.class, SponsorsFragment.class, ExhibitorsFragment.class,
                MapFragment.class, AboutListFragment.class, PagerFragment.class, PagerFragment.class,
                PagerFragment.class, WebViewFeatureFragment.class);
        // The rows are walked from last to first, so the final pick is Timeline and the shell ends
        // back on the timeline.
        for (int i = rows.size() - 1; i >= 0; i--) {
            click(main, rows.get(i));
            Class<?> screen = screens.get(i);
            // The row name is the assertion message, so a failure names the row whose screen did
            // not appear.
            assertTrue(rows.get(i), waitFor(() -> screen.equals(content(main).getClass()), 8000));
        }
        // Each config feature opened is reported, by id and type.
        Set<String> reported = new HashSet<>();
        // The Keen client's recorded events are grouped by stage id; only the root events that the
        // menu sends are counted, keyed as objectId/objectType.
        for (Map<String, Object> e : KeenClient.client().events.get("brivivel-demo")) {
            if ("root".equals(e.get("action"))) {
                reported.add(e.get("objectId") + "/" + e.get("objectType"));
            }
        }
        // Ten entries, one per config feature; Timeline and People are fixed rows and report
        // nothing.
        assertEquals(new HashSet<>(Arrays.asList("schedule/feature-schedule", "speakers/feature-speakers",
                "sponsors/feature-sponsors", "exhibitors/feature-exhibitors", "maps/feature-maps", "about/feature-about",
                "exhibit-maps/feature-exhibit-maps", "news/feature-news", "twitter/feature-twitter",
                "web/feature-webview")), reported);

        // About: one section opens it, none (or several) the list.
        AboutFeature about = new AboutFeature();
        // getFeatureFragment is called directly: a single section goes straight to its details,
        // while a null list falls back to the list screen.
        about.sections = Collections.singletonList(new AboutSection());
        assertTrue(LeftMenuFragment.getFeatureFragment(main.getKeenHelper(), about, main) instanceof AboutDetailsFragment);
        about.sections = null;
        assertTrue(LeftMenuFragment.getFeatureFragment(main.getKeenHelper(), about, main) instanceof AboutListFragment);

        // A menu pick replaces the timeline; back brings the timeline again, and from it the
        // event's screen closes at once.
        click(main, "People");
        assertTrue(waitFor(() -> content(main) instanceof AttendeeFragment, 8000));
        back(main);
        // Back from a menu pick restores the timeline instead of finishing, because the timeline
        // is the event's home screen.
        assertTrue(waitFor(() -> content(main) instanceof TimeLineFragment, 8000));

        // Header: the profile card opens my activity.
        openDrawer(main);
        assertTrue(waitFor(() -> main.findViewById(R.id.profile_container).isShown(), 8000));
        main.findViewById(R.id.profile_container).performClick();
        assertTrue(waitFor(() -> content(main) instanceof AttendeeActivityFragment, 8000));
        back(main);
        assertTrue(waitFor(() -> content(main) instanceof TimeLineFragment, 8000));
        back(main);
        // Back from the timeline itself finishes the event's activity.
        assertTrue(main.isFinishing());

        // Back to events leaves the event too.
        MainActivity again = startMain("ev-open");
        openDrawer(again);
        assertTrue(waitFor(() -> again.findViewById(R.id.back_to_events).isShown(), 8000));
        again.findViewById(R.id.back_to_events).performClick();
        // (waited for: the click's debouncer re-enables clicks, for every screen, on the looper)
        assertTrue(waitFor(again::isFinishing, 2000));
    }

    @Test
    @Config(application = Flavours.SingleEventApp.class)
    public void singleEventAppOpensTheTimelineWithTheEventMenu() throws Exception {
        // Its config, as synced: the shipped one as a single event (the hub then answers 304).
        AppStageConfig config = get(HoustonProvider.class, null).pullAndCache().toBlocking().first();
        ((AppConfigDetails) config.data).capacity = AppConfigDetails.Capacity.single;
        Flavours.storeConfig(null, config);

        MainActivity main = startMain(null);
        // With single capacity and no event id, the shell still opens the timeline and the event
        // menu rather than the events list.
        assertTrue(waitFor(() -> content(main) instanceof TimeLineFragment, 8000));
        List<String> rows = new ArrayList<>(Arrays.asList("Timeline", "People"));
        rows.addAll(FEATURES);
        assertTrue(waitFor(() -> rows(main).equals(rows), 8000));
    }

    private static Fragment content(MainActivity main) {
        // The fragment now filling the content frame, or null before one is added.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static DrawerLayout drawer(MainActivity main) {
        return (DrawerLayout) main.findViewById(R.id.drawer_layout);
    }

    private static void openDrawer(MainActivity main) {
        drawer(main).openDrawer(GravityCompat.START);
        // Opening is animated, so the helper waits until the drawer reports open before the caller
        // clicks inside it.
        assertTrue(drawn(main, () -> drawer(main).isDrawerOpen(GravityCompat.START)));
    }

    /** Back, once the drawer has slid shut as the app asked. */
    private static void back(MainActivity main) {
        assertTrue(drawn(main, () -> !drawer(main).isDrawerOpen(GravityCompat.START)));
        main.onBackPressed();
    }

    /**
     * Waits as waitFor does, drawing the window meanwhile as the screen's frames would: a drawer
     * slides only while it is drawn.
     */
    private static boolean drawn(MainActivity main, BooleanSupplier condition) {
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out:
        // createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        return waitFor(() -> {
            root.draw(canvas);
            return condition.getAsBoolean();
        }, 3000);
    }

    private static ListView menu(MainActivity main) {
        // The menu ListView lives inside the fragment in the left drawer container, so that
        // fragment must have its view created.
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.left_drawer).getView().findViewById(R.id.list);
    }

    /** The menu's feature rows by name, then its checked-in events as "event:" + name. */
    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = menu(main).getAdapter();
        // A null adapter yields an empty list, which lets callers keep polling until the menu is
        // filled.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (label(adapter.getItem(i)) != null) {
                rows.add(label(adapter.getItem(i)));
            }
        }
        return rows;
    }

    private static String label(Object item) {
        // Feature items give their name and event tuples give "event:" plus the event name; any
        // other item gives null and is left out of rows.
        return item instanceof Feature ? ((Feature) item).name
                : item instanceof ReactiveDataFacade.EventCardTuple
                ? "event:" + ((ReactiveDataFacade.EventCardTuple) item).second.name : null;
    }

    private static void click(MainActivity main, String row) {
        ListView menu = menu(main);
        int position = 0;
        // The row must be present: the scan only stops on a match, so an absent label runs past
        // the adapter's end.
        while (!row.equals(label(menu.getAdapter().getItem(position)))) {
            position++;
        }
        // A fresh row view is built from the adapter for the click, and the position is passed
        // again as the id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }
}
