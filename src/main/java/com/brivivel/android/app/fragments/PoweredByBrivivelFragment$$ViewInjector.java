/*
 * Binds PoweredByBrivivelFragment's app info text and three clickable containers. Each container
 * is stored in its field and given a debouncing listener that calls the matching fragment method:
 * request a demo, contact by e-mail or contact by call. The same view both fills the field and
 * takes the click. reset nulls the four fields, but the listeners stay on the views.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class PoweredByBrivivelFragment$$ViewInjector {
    /**
     * Binds the app info line and the three action rows with their clicks.
     */
    public static void inject(ButterKnife.Finder finder, final PoweredByBrivivelFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.app_info, "field 'mAppIDView'");
        target.mAppIDView = (TextView) view;
        view = finder.findRequiredView(source, R.id.request_btn_container, "field 'mRequestADemoButton' and method 'onRequestADemoClick'");
        target.mRequestADemoButton = view;
        // DebouncingOnClickListener ignores a click that follows too closely on the last one, so a
        // quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRequestADemoClick();
            }
        });
        view = finder.findRequiredView(source, R.id.contact_us_via_email_button_container, "field 'mContactUsEmailContainer' and method 'onContactUsViaEmailClick'");
        target.mContactUsEmailContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactUsViaEmailClick();
            }
        });
        view = finder.findRequiredView(source, R.id.contact_us_via_call_button_container, "field 'mContactUsCallContainer' and method 'onContactUsViaCallClick'");
        target.mContactUsCallContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactUsViaCallClick();
            }
        });
    }

    public static void reset(PoweredByBrivivelFragment target) {
        target.mAppIDView = null;
        target.mRequestADemoButton = null;
        target.mContactUsEmailContainer = null;
        target.mContactUsCallContainer = null;
    }
}
