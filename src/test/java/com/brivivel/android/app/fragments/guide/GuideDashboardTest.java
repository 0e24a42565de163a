/*
 * Runs the guide flavour of the app and checks both layouts of its home screen. The default grid
 * splits the features into pager pages of nine tiles, while a list home shows all eleven features
 * in one list. Each test starts MainActivity with no event, waits for the dashboard fragment in
 * the content frame, reads feature names from the adapters and taps items through
 * performItemClick. The ticket feature opens an external link, which is read from the next started
 * intent; the other features tapped switch the content fragment.
 */
package com.brivivel.android.app.fragments.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.Adapter;

import com.brivivel.android.app.AppTestBase;
import com.brivivel.android.app.Flavours;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.fragments.schedule.ScheduleRootFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.providers.HoustonProvider;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The guide (non-social) app's dashboards. */
@Config(application = Flavours.GuideApp.class)
public class GuideDashboardTest extends AppTestBase {

    /**
     * This is the link configured on the ticket feature, and both dashboards must open it.
     */
    private static final String TICKETS = "https://www.eventbrite.com/event/1000001?ref=elink";

    @Test
    public void gridDashboardShowsNineTilesAPageWithTheTicketTileLast() {
        MainActivity main = startMain(null);
        assertTrue(waitFor(() -> content(main) instanceof GuideDashboardFragment, 8000));
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Eleven features at nine per page give two pages.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 8000));
        assertTrue(main.findViewById(R.id.header_view).isShown());
        // The pager keeps both pages.
        List<AdapterView<?>> grids = new ArrayList<>();
        assertTrue(waitFor(() -> grids(content(main), grids).size() == 2, 8000));
        assertEquals(Arrays.asList("Schedule", "Speakers", "Sponsors", "Exhibitors", "Venue map", "About",
                "Floor plans", "News", "Twitter"), names(grids.get(0).getAdapter()));
        assertEquals(Arrays.asList("Website", "Buy tickets"), names(grids.get(1).getAdapter()));

        // Position 1 on the second page is its last tile, the ticket feature.
        tap(grids.get(1), 1);
        assertEquals(TICKETS, shadowOf(main).getNextStartedActivity().getDataString());
        tap(grids.get(0), 0);
        assertTrue(waitFor(() -> content(main) instanceof ScheduleRootFragment, 8000));
        // Going back from the schedule must show the grid dashboard again.
        main.onBackPressed();
        assertTrue(waitFor(() -> content(main) instanceof GuideDashboardFragment, 8000));
    }

    @Test
    public void listDashboardWhenTheAppearanceSaysList() throws Exception {
        // The app's config as synced with the list home (the hub has nothing newer: 304).
        AppStageConfig config = get(HoustonProvider.class, null).pullAndCache().toBlocking().first();
        ((AppConfigDetails) config.data).appearance.homeType = "list";
        Flavours.storeConfig(null, config);

        MainActivity main = startMain(null);
        assertTrue(waitFor(() -> content(main) instanceof GuideDashboardListFragment, 8000));
        AdapterView<?> list = (AdapterView<?>) content(main).getView().findViewById(R.id.list);
        // All eleven features sit in one list, with the ticket feature last at index 10.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11, 8000));
        assertEquals("Buy tickets", names(list.getAdapter()).get(10));
        tap(list, 10);
        Intent tickets = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tickets.getAction());
        assertEquals(TICKETS, tickets.getDataString());
        // About's position is looked up by name rather than fixed.
        tap(list, names(list.getAdapter()).indexOf("About"));
        assertTrue(waitFor(() -> content(main) instanceof AboutListFragment, 8000));
    }

    private static Fragment content(MainActivity main) {
        // The content frame is read as it stands, so callers wrap this in waitFor until a pending
        // fragment switch has run.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static List<AdapterView<?>> grids(Fragment dashboard, List<AdapterView<?>> into) {
        into.clear();
        for (Fragment page : dashboard.getChildFragmentManager().getFragments()) {
            // Pages without a view yet are skipped, so the count only reaches 2 once both pages
            // exist.
            if (page instanceof GuildeDashboardGridFragment && page.getView() != null) {
                into.add((AdapterView<?>) page.getView().findViewById(R.id.grid_view));
            }
        }
        // Sorting by descending tile count puts the nine-tile page at index 0 whatever order the
        // manager holds; for sizes 2 and 9, 9 - 2 > 0 moves the nine-tile page first.
        into.sort((a, b) -> names(b.getAdapter()).size() - names(a.getAdapter()).size());
        return into;
    }

    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Feature) adapter.getItem(i)).name);
        }
        return names;
    }

    private static void tap(AdapterView<?> view, int position) {
        // The item view is built from the adapter rather than taken from the laid-out children, so
        // the tapped row need not be on screen; the position also serves as the id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }
}
