/*
 * Binds the event code field of an EventCodeFragment and sends taps on the find button to
 * onFindEventClick, without keeping a field for the button.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class EventCodeFragment$$ViewInjector {
    /**
     * Binds the code field and the find button.
     */
    public static void inject(ButterKnife.Finder finder, final EventCodeFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.event_code, "field 'mEnterCode'");
        target.mEnterCode = (EditText) view;
        // The find button is looked up only to attach its listener, so reset has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.find_event, "method 'onFindEventClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFindEventClick();
            }
        });
    }

    public static void reset(EventCodeFragment target) {
        target.mEnterCode = null;
    }
}
