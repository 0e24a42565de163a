/*
 * Finds four views of a session row in source, three text views and the track view, stores them on
 * the holder, and reset nulls them again.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SessionsAdapter$SessionViewHolder$$ViewInjector {
    /**
     * Binds a session row; the reminder panels are looked up by ScheduleBookmarkController.
     */
    public static void inject(ButterKnife.Finder finder, final SessionsAdapter.SessionViewHolder target, Object source) {
        View view;
        // Each lookup throws, naming the quoted field, if the layout lacks the id, so every field
        // is non-null once inject returns.
        view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
        target.titleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.time_text_view, "field 'timeTextView'");
        target.timeTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.location_text_view, "field 'locationTextView'");
        target.locationTextView = (TextView) view;
        // The track view is kept untyped, without a cast, so the layout may use any View for
        // track_view.
        view = finder.findRequiredView(source, R.id.track_view, "field 'trackView'");
        target.trackView = view;
    }

    public static void reset(SessionsAdapter.SessionViewHolder target) {
        target.titleTextView = null;
        target.timeTextView = null;
        target.locationTextView = null;
        target.trackView = null;
    }
}
