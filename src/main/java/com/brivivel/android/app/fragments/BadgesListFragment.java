/*
 * Shows the user's badges in a pull-to-refresh list in descending id order, with a footer row for
 * creating a new badge. Passing a target fragment to newInstance turns on selector mode: the list
 * keeps a single checked row, a checkin menu item hands the checked badge id back to that target,
 * and a tooltip toast appears two seconds after resume. Without a target, tapping a badge opens
 * its settings screen. Badge lists reach the adapter only through the update stream subscribed in
 * onViewCreated; onResume and swipe-to-refresh just trigger fetches that feed that stream.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.BadgesAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnItemClick;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class BadgesListFragment extends BaseAppFragment implements EventBadgeSettings.BadgeSaveListener, Injectable {

    @InjectView(R.id.badges_list) ListView list;

    private BadgesAdapter mBadgesAdapter;

    @Inject ReactiveDataFacade mReactiveDataFacade;

    @InjectView(R.id.swiperefresh) SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * When set before the footer is tapped, prefills the new badge settings screen; when null, a
     * blank screen is opened with newInstance(false).
     */
    private ProfileDataBundle initialData = null;
    /**
     * Derived in onCreate and drives choice mode, click handling, menu visibility, the tooltip and
     * onBadgeSaved.
     */
    private boolean isSelector = false;

    public BadgesListFragment() {}

    /**
     * The bound makes the target both a Fragment and a BadgeSelectListener, so the later casts of
     * getTargetFragment succeed.
     */
    public static <T extends Fragment & BadgesListFragment.BadgeSelectListener> BadgesListFragment newInstance(T badgeSelectListener) {
        BadgesListFragment badgesListFragment = new BadgesListFragment();
        badgesListFragment.setTargetFragment(badgeSelectListener, 42);
        return badgesListFragment;
    }

    public static BadgesListFragment newInstance() {
        // A null target leaves isSelector false, giving plain browsing mode.
        return newInstance(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBadgesAdapter = new BadgesAdapter(getActivity());
        // Must be set here because onViewCreated and onResume read it.
        isSelector = getTargetFragment() != null;
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list.setChoiceMode(isSelector ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // materialize turns a value, error or completion into a notification, and first takes
            // whichever arrives first, so the spinner stops even when the update fails.
            mReactiveDataFacade.updateMyBadges()
                    .observeOn(AndroidSchedulers.mainThread())
                    .materialize()
                    .first()
                    .subscribe(__ -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                    });
        });

        mSwipeRefreshLayout.setColorScheme(R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with the list as parent but attachToRoot false gives the footer ListView
        // layout params without adding it twice.
        final View footerView = inflater.inflate(R.layout.adapter_item_badge_new, list, false);
        footerView.setOnClickListener(v -> onAddNewProfileClick());
        list.addFooterView(footerView);

        list.setAdapter(mBadgesAdapter);

        if(isSelector) {
            // Pre-checks the first row so the checkin item has a checked position before the user
            // taps anything.
            list.setItemChecked(0, true);
        }

        // The sort runs before the switch to the main thread and reorders the emitted list in
        // place; invalidating the menu afterwards re-runs onPrepareOptionsMenu so checkin
        // visibility follows the new count.
        unsubscribeOnDestroyView(mReactiveDataFacade.getMyBadgesUpdates()
                .doOnNext(badges -> Collections.sort(badges, Collections.reverseOrder(Utils.compareBy(badge -> badge.id))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(badges -> {
                            mBadgesAdapter.swap(badges);
                            getActivity().supportInvalidateOptionsMenu();
                        },
                        ex -> Utils.userError(getActivity(),
                                ex,
                                "Unknown error while badges fetching",
                                "error updating badges")));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fire-and-forget fetch; its results arrive through the getMyBadgesUpdates subscription.
        unsubscribeOnDestroyView(mReactiveDataFacade.updateMyBadges().subscribe(RxUtils.nop()));
        if (isSelector) {
            // The timer is dropped on pause, so the tooltip only shows if the fragment stays
            // resumed for two seconds.
            unsubscribeOnPause(Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                                final Toast toast = new Toast(getActivity());
                                final int px = getResources().getDimensionPixelSize(R.dimen.normal_margin);
                                // Places the toast at the top right, at the action bar height
                                // minus the normal margin, so it overlaps the bar's bottom edge by
                                // that margin.
                                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, getBaseActivity().getSupportActionBar().getHeight() - px);
                                final View view = LayoutInflater.from(getActivity())
                                        .inflate(R.layout.checkin_tooltip, null);
                                toast.setView(view);
                                toast.setDuration(Toast.LENGTH_LONG);
                                // Cancels the long toast if the fragment pauses while it is still
                                // showing.
                                unsubscribeOnPause(Subscriptions.create(toast::cancel));
                                toast.show();
                            }
                    ));
        }
    }

    @OnItemClick(R.id.badges_list)
    protected void onBadgeClick(View view, int position) {
        // In selector mode a tap only moves the check; otherwise it opens settings for that
        // badge's id.
        if (isSelector) {
            list.setItemChecked(position, true);
        } else {

            getBaseActivity().switchContent(
                    EventBadgeSettings.newInstance(((Badge) mBadgesAdapter.getItem(position)).id)
            );

        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_badges_list;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.profiles);
    }

    private void onAddNewProfileClick() {
        final EventBadgeSettings settings;
        if (initialData != null) {
            settings = EventBadgeSettings.newInstance(initialData);
        } else {
            settings = EventBadgeSettings.newInstance(false);
        }
        // Only in selector mode does saving the new badge call back into onBadgeSaved.
        if (isSelector) {
            settings.setBadgeSaveListener(this);
        }
        getBaseActivity().switchContent(settings);
    }

    @Override
    public boolean onBadgeSaved(String id) {
        // The target is read before closing, and the two closeFragment calls pop the settings
        // screen and this list. executePendingTransactions applies those pops before the listener
        // is told, so the target is on top when it receives the id. Returns false in browse mode.
        if (isSelector) {
            BadgeSelectListener listener = (BadgeSelectListener) getTargetFragment();
            closeFragment();
            closeFragment();
            getActivity().getSupportFragmentManager().executePendingTransactions();
            listener.onBadgeSelected(id);
            return true;
        }

        return false;
    }

    public void setInitialData(ProfileDataBundle initialData) {
        this.initialData = initialData;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_select_badge, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem checkin = menu.findItem(R.id.checkin);
        // Hidden outside selector mode and when no badges are loaded, since there would be nothing
        // to check in with.
        checkin.setVisible(isSelector && mBadgesAdapter.getCount() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.checkin) {
            BadgeSelectListener listener = (BadgeSelectListener) getTargetFragment();
            // Only one close is needed here because this list is the top screen.
            closeFragment();
            listener.onBadgeSelected(((Badge) mBadgesAdapter.getItem(list.getCheckedItemPosition())).id);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Implemented by the fragment that opens this list in selector mode.
     */
    public interface BadgeSelectListener {
        void onBadgeSelected(String badgeId);
    }
}
