/*
 * Stores the required track list at id list in the fragment's mListView, and reset sets it back to
 * null; a layout without that id, or with a non-ListView there, fails inside inject.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class ScheduleTracksFragment$$ViewInjector {
    /**
     * Binds the track list.
     */
    public static void inject(ButterKnife.Finder finder, final ScheduleTracksFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (ListView) view;
    }

    public static void reset(ScheduleTracksFragment target) {
        target.mListView = null;
    }
}
