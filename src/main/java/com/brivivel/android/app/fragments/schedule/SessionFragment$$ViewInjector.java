/*
 * Butter Knife view binding for SessionFragment. inject looks up ten required views by ID in
 * source, stores them in the fragment's fields, and wires the description, speakers and documents
 * views to the fragment's matching click methods. reset clears the same ten fields back to null.
 * The string passed with each lookup names the field and method, and is used in the error message
 * when a required view is absent from the layout.
 */
package com.brivivel.android.app.fragments.schedule;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class SessionFragment$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final SessionFragment target, Object source) {
        View view;
        // The view is cast to ViewPager here, and the text views below to TextView. A layout that
        // puts a different view type under one of these IDs makes the cast throw
        // ClassCastException.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.description_text_view, "field 'mDescriptionButton' and method 'onDescriptionClick'");
        target.mDescriptionButton = view;
        // DebouncingOnClickListener ignores a click that follows another one too closely, so a
        // quick double tap on a tab calls onDescriptionClick once. The other two tabs work the
        // same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDescriptionClick();
            }
        });

        view = finder.findRequiredView(source, R.id.speakers_text_view, "field 'mSpeakersButton' and method 'onSpeakersClick'");
        target.mSpeakersButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSpeakersClick();
            }
        });
        view = finder.findRequiredView(source, R.id.documents_text_view, "field 'mDocumentsButton' and method 'onDocumentsClick'");
        target.mDocumentsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDocumentsClick();
            }
        });
        // The remaining views are plain lookups with no listeners; the fragment colours and fills
        // them in onViewCreated.
        view = finder.findRequiredView(source, R.id.session_root_container, "field 'mSessionRootContainer'");
        target.mSessionRootContainer = view;
        view = finder.findRequiredView(source, R.id.main, "field 'mMainView'");
        target.mMainView = view;
        view = finder.findRequiredView(source, R.id.title_text_view, "field 'mTitleTextView'");
        target.mTitleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
        target.mTimeTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.location_text_view, "field 'mLocationTextView'");
        target.mLocationTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.track_view, "field 'trackView'");
        target.trackView = view;
    }

    /**
     * Only the field references are cleared. The click listeners set in inject are not removed and
     * stay on the views themselves.
     */
    public static void reset(SessionFragment target) {
        target.mViewPager = null;
        target.mDescriptionButton = null;
        target.mSpeakersButton = null;
        target.mDocumentsButton = null;
        target.mSessionRootContainer = null;
        target.mMainView = null;
        target.mTitleTextView = null;
        target.mTimeTextView = null;
        target.mLocationTextView = null;
        target.trackView = null;
    }

}
