/*
 * Lets the user pick one or more tracks of a schedule feature, then opens the schedule filtered by
 * them. When the view is created it reads the app config synchronously and collects every track
 * that has at least one session on some day. It lists those tracks sorted by title under a leading
 * "All" entry. Clicks toggle checkmarks while keeping "All" checked exactly when no specific track
 * is. The Done action either just closes the screen (with "All") or closes it and opens the
 * filtered schedule with the checked track ids.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.TracksAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.InjectView;

public class ScheduleTracksFragment
        extends BaseAppFragment {

    private static final String PARAM_SCHEDULE_ID = "ScheduleTracksDialog.PARAM_SCHEDULE_ID";

    public static ScheduleTracksFragment newInstance(final String id) {

        final Bundle args = new Bundle();
        args.putString(PARAM_SCHEDULE_ID, id);

        final ScheduleTracksFragment fragment = new ScheduleTracksFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @InjectView(R.id.list) ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.list;
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // toBlocking().first() waits on the calling thread for the first config emission instead
        // of subscribing.
        final AppStageConfig appStageConfig = getBaseActivity().getHoustonProvider().getApplicationConfig().toBlocking().first();

        final ScheduleFeature feature = (ScheduleFeature) appStageConfig.data.getFeatureById(getArguments().getString(PARAM_SCHEDULE_ID));

        if (feature == null) {
            Utils.showAlert(getActivity(), getString(R.string.empty));
            return;
        }

        if (feature.tracks == null || feature.tracks.isEmpty()) {
            Utils.showAlert(getActivity(), getString(R.string.empty));
            return;
        }

        final Map<Track, List<Session>> data = new HashMap<>();

        // A track becomes a key only if some day has at least one session of it. With no such
        // sessions the map stays empty, and the alert below fires.
        for (final Day day : feature.days) {
            for (final Session session : day.sessions) {
                for (final Track track : feature.tracks) {
                    // session.track holds track ids. A session counts for every track whose id it
                    // contains, so one session can fall under several tracks.
                    if (session.track == null || !session.track.contains(track.id)) continue;

                    if (data.get(track) == null) {
                        data.put(track, new ArrayList<>());
                    }

                    data.get(track).add(session);
                }
            }
        }

        // The keys are the Track objects from feature.tracks, so the checked flags set below are
        // written on those shared instances.
        final List<Track> tracks = new ArrayList<>(data.keySet());

        if (tracks.isEmpty()) {
            Utils.showAlert(getActivity(), getString(R.string.empty));
            return;
        }

        final Track trackALL = Track.all(getActivity());
        trackALL.isChecked = true;

        // Every real track starts unchecked and "All" starts checked, so checks from an earlier
        // visit are reset each time the view is built.
        for (final Track track : tracks) {
            track.isChecked = false;
        }

        Collections.sort(tracks, (lhs, rhs) -> lhs.title.compareTo(rhs.title));

        // Inserted after sorting so that "All" is always at index 0, which check and the Done
        // action rely on.
        tracks.add(0, trackALL);

        final TracksAdapter tracksAdapter = new TracksAdapter(getActivity());
        mListView.setAdapter(tracksAdapter);
        tracksAdapter.swap(tracks);

        tracksAdapter.setOnItemClickListener(ScheduleTracksFragment.this::onTrackClick);

        mListView.setSelector(R.drawable.list_selector_events_list);
    }

    public void onTrackClick(final Track track) {
        // Clicks on a checked "All" are ignored, so it can only be cleared by checking a specific
        // track.
        if (!(track.id.equals("id_all") && track.isChecked)) {
            track.isChecked = !track.isChecked;
            check(track);
        }
    }

    private void check(final Track track) {

        final TracksAdapter tracksAdapter = (TracksAdapter) mListView.getAdapter();
        final List<Track> tracks = tracksAdapter.getItems();

        // Checking "All" clears every other track. Changing a specific track sets "All" to checked
        // only when no track remains checked. For example, with A and B checked, clearing B leaves
        // one selected and "All" off; clearing A then gives zero and turns "All" back on.
        if (track.id.equals("id_all")) {
            for (int i = 1; i < tracks.size(); i++) {
                tracks.get(i).isChecked = false;
            }
        } else {

            int selected = 0;

            for (int i = 1; i < tracks.size(); i++) {
                if (tracks.get(i).isChecked) {
                    selected++;
                }
            }

            tracks.get(0).isChecked = selected == 0;
        }

        // The flags are changed in place on the adapter's own items, so the list only needs to be
        // told to redraw.
        tracksAdapter.notifyDataSetChanged();
    }

    private static final int ACTION_DONE = 1;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The Done item is added in code under ACTION_DONE rather than inflated from a menu
        // resource.
        MenuItem done = menu.add(Menu.NONE, ACTION_DONE, Menu.NONE, getString(R.string.done));
        done.setIcon(R.drawable.ic_action_check);
        done.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ACTION_DONE) {
            final TracksAdapter tracksAdapter = (TracksAdapter) mListView.getAdapter();

            // No tracks were listed, so there is nothing to filter by; just close.
            if (tracksAdapter == null) {
                getBaseActivity().onBackPressed();
                return true;
            }
            final List<Track> tracks = tracksAdapter.getItems();

            // A checked "All" means no filter, so the screen just closes.
            if (tracks.get(0).isChecked) {
                getBaseActivity().onBackPressed();
                return true;
            }

            final ArrayList<String> selectedTracks = new ArrayList<>();

            // The loop starts at 0, but index 0 ("All") is unchecked on this path, so only real
            // track ids are collected.
            for (int i = 0; i < tracks.size(); i++) {

                final Track track = tracks.get(i);

                if (track.isChecked) {
                    selectedTracks.add(track.id);
                }
            }

            // This screen is popped first, then the filtered schedule is shown for the same
            // feature id with the chosen track ids.
            getBaseActivity().onBackPressed();

            getBaseActivity().switchContent(ScheduleFilteredByTracksFragment.newInstance(getArguments().getString(PARAM_SCHEDULE_ID), selectedTracks));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.choose_track);
    }
}
