/*
 * Binds the views of an AttendeeFragment's inflated layout to its fields and routes clicks on the
 * list rows and on the sign-up button to the fragment's handler methods. The fragment's fields are
 * only usable after inject has run against the layout (source). reset nulls those fields again
 * once the views are no longer needed. Each lookup passes a description of the member being bound,
 * which ButterKnife puts into its error message when a required id is missing from the layout.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class AttendeeFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AttendeeFragment target, Object source) {
        View view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmtpyContainer'");
        target.mEmtpyContainer = view;
        // A single lookup both fills mListView and attaches the listener that forwards every row
        // click, with all four arguments, to AttendeeFragment.onItemClick.
        view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
        target.mListView = (ListView) view;
        ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        view = finder.findRequiredView(source, R.id.no_profiles_text_view, "field 'mNoProfilesTextView'");
        target.mNoProfilesTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.be_the_first_attendee_textview, "field 'mBeTheFirstAttendeeTextview'");
        target.mBeTheFirstAttendeeTextview = (TextView) view;
        view = finder.findRequiredView(source, R.id.sign_up_container, "field 'mSignUpContainer'");
        target.mSignUpContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mDivider = view;
        // The sign-up button has no field, so it is looked up only to attach its click listener.
        view = finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClick'");
        // DebouncingOnClickListener passes clicks to doClick, so onSignUpClick is reached through
        // ButterKnife's debouncing rather than from each raw tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUpClick();
            }
        });
    }

    /**
     * Only the seven bound fields are cleared; the listeners set in inject are left on their
     * views.
     */
    public static void reset(AttendeeFragment target) {
        target.mSwipeRefreshLayout = null;
        target.mEmtpyContainer = null;
        target.mListView = null;
        target.mNoProfilesTextView = null;
        target.mBeTheFirstAttendeeTextview = null;
        target.mSignUpContainer = null;
        target.mDivider = null;
    }
}
