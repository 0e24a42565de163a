/*
 * Wires the sliding menu: it stores twelve views in the fragment and attaches listeners to seven
 * of them, one item listener on the menu list and six debounced click listeners on header and
 * footer blocks. The back-to-events arrow, the account settings icon, the account creation layout
 * and the two powered-by images are only stored and get no listener here. reset nulls all twelve
 * fields and leaves the listeners on the views.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.BrivivelButton;

public class LeftMenuFragment$$ViewInjector {
    /**
     * Binds the menu header, the list and the powered-by footer. Header blocks are clickable as a
     * whole; the profile gear inside profile_container gets its own listener in code.
     */
    public static void inject(ButterKnife.Finder finder, final LeftMenuFragment target, Object source) {
        View view;
        // Stored only; taps on the back-to-events block are handled by back_to_events below.
        view = finder.findRequiredView(source, R.id.back_to_events_arrow, "field 'backToEventsArrow'");
        target.backToEventsArrow = (ImageView) view;
        view = finder.findRequiredView(source, R.id.account_settings_icon, "field 'accountSettingsIcon'");
        target.accountSettingsIcon = (ImageView) view;
        // The menu list forwards all four item-click arguments to onItemClick, so the handler can
        // use the position or the row id.
        view = finder.findRequiredView(source, R.id.list, "field 'mMenuListView' and method 'onItemClick'");
        target.mMenuListView = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        // The create-profile button calls onProfileClicked, a different method from the
        // onProfileClick wired to profile_container; swapping the two names would swap the
        // actions.
        view = finder.findRequiredView(source, R.id.create_profile_button, "field 'createProfileButton' and method 'onProfileClicked'");
        target.createProfileButton = (BrivivelButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProfileClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.create_account_layout, "field 'mCreateAccountLayout'");
        target.mCreateAccountLayout = view;
        // A tap anywhere in the account settings container, not only on its icon, calls the
        // handler.
        view = finder.findRequiredView(source, R.id.account_settings_container, "field 'mAccountSettingsContainer' and method 'onAccoutSettingsClick'");
        target.mAccountSettingsContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAccoutSettingsClick();
            }
        });
        view = finder.findRequiredView(source, R.id.back_to_events, "field 'backToEventsView' and method 'onBackToEventsListClick'");
        target.backToEventsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackToEventsListClick();
            }
        });
        // profile_container takes taps as a block; a child view with its own click listener
        // consumes its own taps first.
        view = finder.findRequiredView(source, R.id.profile_container, "field 'profileContainer' and method 'onProfileClick'");
        target.profileContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProfileClick();
            }
        });
        // Stored as a plain View, not a search widget; a tap only calls onSeachClick.
        view = finder.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'onSeachClick'");
        target.searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSeachClick();
            }
        });
        view = finder.findRequiredView(source, R.id.powered_by_brivivel, "field 'poweredByBrivivel'");
        target.poweredByBrivivel = (ImageView) view;
        view = finder.findRequiredView(source, R.id.powered_by_brivivel_info, "field 'poweredByBrivivelInfo'");
        target.poweredByBrivivelInfo = (ImageView) view;
        // The powered-by container, not its two images, takes the taps. ButterKnife's debounce is
        // shared by its debouncing listeners, so a tap here right after another debounced tap may
        // be ignored.
        view = finder.findRequiredView(source, R.id.powered_by_brivivel_container, "field 'poweredByBrivivelContainer' and method 'onPoweredByBrivivelClick'");
        target.poweredByBrivivelContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPoweredByBrivivelClick();
            }
        });
    }

    /**
     * The anonymous listeners stay on the views and still reference the fragment; only the fields
     * become null.
     */
    public static void reset(LeftMenuFragment target) {
        target.backToEventsArrow = null;
        target.accountSettingsIcon = null;
        target.mMenuListView = null;
        target.createProfileButton = null;
        target.mCreateAccountLayout = null;
        target.mAccountSettingsContainer = null;
        target.backToEventsView = null;
        target.profileContainer = null;
        target.searchView = null;
        target.poweredByBrivivel = null;
        target.poweredByBrivivelInfo = null;
        target.poweredByBrivivelContainer = null;
    }
}
