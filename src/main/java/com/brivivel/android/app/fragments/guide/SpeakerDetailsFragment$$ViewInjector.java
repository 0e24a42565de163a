/*
 * Binds views of the speaker details layout to fields of SpeakerDetailsFragment and wires its
 * three tab buttons to the fragment's click handlers. inject looks up each id through the Finder,
 * casting only where the field type is narrower than View, and attaches a
 * DebouncingOnClickListener that forwards a click to onDescriptionClick, onDocumentsClick or
 * onSessionsClick. reset sets all five view fields back to null so the fragment keeps no
 * references to a destroyed view hierarchy.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

/**
 * A class for a view injection.
 */
public class SpeakerDetailsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment target, Object source) {
        View view;
        // The description string names the field so that the Finder can report which binding
        // failed when the view is absent.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.description_button, "field 'mDescriptionButton' and method 'onDescriptionClick'");
        target.mDescriptionButton = view;
        // A debouncing listener drops clicks that arrive while an earlier one is still pending, so
        // a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onDescriptionClick();
            }
        });
        // The documents tab is found under a text view id but stored as a plain View, so no cast
        // is needed.
        view = finder.findRequiredView(source, R.id.documents_text_view, "field 'mDocumentsButton' and method 'onDocumentsClick'");
        target.mDocumentsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onDocumentsClick();
            }
        });
        view = finder.findRequiredView(source, R.id.sessions_button, "field 'mSessionsButton' and method 'onSessionsClick'");
        target.mSessionsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onSessionsClick();
            }
        });
        view = finder.findRequiredView(source, R.id.header_container, "field 'mHeaderContainer'");
        target.mHeaderContainer = (FrameLayout) view;
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views themselves.
     */
    public static void reset(com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment target) {
        target.mViewPager = null;
        target.mDescriptionButton = null;
        target.mDocumentsButton = null;
        target.mSessionsButton = null;
        target.mHeaderContainer = null;
    }
}
