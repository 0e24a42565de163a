/*
 * Reuses MyScheduleFragment's config-and-briefcase pipeline and layout, but lists a session when
 * any of its track ids is among those passed in. It sets the screen title from the feature's name
 * after each refresh.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.os.Bundle;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions of a schedule feature that belong to any of the tracks chosen in
 * ScheduleTracksFragment, listed like my schedule.
 */
public class ScheduleFilteredByTracksFragment extends MyScheduleFragment {

    private static final String PARAM_TRACK_IDS = "ScheduleFilteredByTracksFragment.PARAM_TRACK_IDS";

    public static ScheduleFilteredByTracksFragment newInstance(String scheduleFeatureId, ArrayList<String> selectedTrackIds) {
        Bundle args = new Bundle();
        // Same key as the parent's, so the inherited onViewCreated finds the feature id.
        args.putString(PARAM_FEATURE_ID, scheduleFeatureId);
        args.putStringArrayList(PARAM_TRACK_IDS, selectedTrackIds);
        ScheduleFilteredByTracksFragment fragment = new ScheduleFilteredByTracksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isListed(Session session) {
        // Read once per session checked; if newInstance got null, contains throws for the first
        // session that has tracks.
        final List<String> trackIds = getArguments().getStringArrayList(PARAM_TRACK_IDS);
        if (session.track != null) {
            // Example: session tracks [a, b] and chosen ids [b] give true at b; a session with a
            // null or empty track list is never listed.
            for (String trackId : session.track) {
                if (trackIds.contains(trackId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void showSessions(ScheduleFeature scheduleFeature) {
        super.showSessions(scheduleFeature);
        // The title is the feature's name, known only now.
        getBaseActivity().setupTitle(this);
    }

    @Override
    public String getTitle(Context context) {
        // Null until the first emission has set mScheduleFeature.
        return mScheduleFeature == null ? null : mScheduleFeature.name;
    }
}
