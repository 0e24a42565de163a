/*
 * Hosts a DrawerLayout with a menu drawer on the start side and a notification-center drawer on
 * the end side, and drives both from the action bar home button, the back key and the notification
 * menu item. An ActionBarDrawerToggle built in onCreate listens to drawer events and keeps only
 * one drawer reachable: when one side opens, the other is locked closed, and it is unlocked after
 * a close once nothing blocks it. Content switches chosen in the left menu are queued on a Handler
 * and run after a short delay so the drawer can start closing first. onPause drops any switch
 * still pending, and the toggle's indicator state is saved and restored with the instance state.
 */
package com.brivivel.android.app.activities.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.fragments.slidingmenu.NotificationCenterFragment;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppMetadataHelper;

import javax.inject.Inject;

public abstract class BaseNavigationDrawerActivity extends BaseAppActivity {

    /**
     * Milliseconds that switchContent waits after starting to close the drawer before it calls
     * switchFragment.
     */
    private static final int DELAY_BEFORE_SWITCH_CONTENT = 250;

    /**
     * Bundle key under which onSaveInstanceState stores whether the drawer indicator was shown;
     * onRestoreInstanceState reads it back.
     */
    private static final String SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED = "BaseNavigationDrawerActivity.SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED";

    /**
     * onBackPressed only considers sending the user to the timeline when this qualified id is
     * non-null.
     */
    @EventId @Inject String eventId;
    /**
     * Its isSocial flag picks the layout in onCreate and also gates the timeline redirect in
     * onBackPressed.
     */
    @Inject AppMetadataHelper mAppMetadataHelper;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity; it only ever holds the delayed fragment switches from
     * switchContent.
     */
    private Handler mDrawerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain drawer_layout, since it is cast to DrawerLayout below; the
        // left_drawer and right_drawer fragments looked up later must also come from here.
        setContentView(mAppMetadataHelper.isSocial() ? R.layout.activity_main : R.layout.activity_guide);
        ButterKnife.inject(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.left_menu_drawer_shadow, GravityCompat.START);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The anonymous subclass adds lock handling on top of the toggle's own indicator
        // animation; every other method reads mDrawerToggle, so it must be built here before
        // onPostCreate runs.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.drawable.ic_action_bar_navigation_drawer, R.string.drawer_open, R.string.drawer_close
        ) {
            @Override
            public void onDrawerClosed(View view) {
                // After either drawer closes, each side is unlocked only when the opposite side is
                // not still open, which undoes the locks set in onDrawerOpened,
                // onOptionsItemSelected and toogleNotificationCenter.
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    //if left drawer opened - no sense to unlock to keep it on screen
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                }
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                //if right drawer opened - no sense to unlock to keep it on screen
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    // Opening the start drawer locks the end drawer closed so it cannot be swiped
                    // in on top of it.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                }
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
                    // The end drawer hosts a NotificationCenterFragment, which is told each time
                    // the drawer finishes opening; if no fragment is found, that step is skipped.
                    NotificationCenterFragment fragment = (NotificationCenterFragment) getSupportFragmentManager().findFragmentById(R.id.right_drawer);
                    if (fragment != null) {
                        fragment.onNotificationCenterOpened();
                    }
                }

            }
        };
        // Registering the toggle as the listener is what makes the overrides above run and keeps
        // the home icon animation in step with the drawers.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Drops any fragment switch still queued by switchContent so it does not run while the
        // activity is paused.
        mDrawerHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // if fragment open from other any fragment -
                    // replace drawer navigation button by back
                    onBackPressed();
                } else {
                    // At the root, a press closes whichever drawer is open, checking start before
                    // end, and opens the start drawer only when both are closed.
                    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                    } else if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                        mDrawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        //open left drawer
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                        mDrawerLayout.openDrawer(GravityCompat.START);
                    }
                }
                // Returning true marks the home press as handled, so the superclass never sees it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed(){
        // Back closes an open drawer before anything else. With both drawers closed, a social app
        // showing non-timeline root content (empty back stack) switches to the timeline through
        // the left menu fragment, and only otherwise falls through to the default behaviour.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            // close left drawer
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            // close right drawer
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else if (eventId != null &&
                mAppMetadataHelper.isSocial() &&
                mContent != null &&
                !(mContent instanceof TimeLineFragment) &&
                getSupportFragmentManager().getBackStackEntryCount() == 0) {
            //switch to timeline
            ((LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer)).openTimeline();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the activity's own restore step lets the indicator reflect whether a
        // drawer is open once the views exist.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its drawable for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onContentSwitched(final boolean isHidingOffScreen) {
        // A true isHidingOffScreen turns the drawer indicator off and false turns it on; the
        // choice survives recreation through onSaveInstanceState.
        if (isHidingOffScreen) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        } else {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }
    @Override
    public void switchContent(final BaseFragment fragment, final Source source, final boolean clearBackStack, final boolean addToBackStack) {
        // Only left-menu selections take the delayed path; any other source goes straight to the
        // base implementation.
        if (source == Source.LEFT_MENU) {
                //close drawer, clean handler and replace  fragment
                mDrawerLayout.closeDrawer(GravityCompat.START);
                if (mDrawerLayout.isDrawerOpen(GravityCompat.END)){
                    //close right drawer without delay, when left drawer was clicked
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                }
                // Clearing earlier posts means that several quick menu taps within the delay
                // switch only to the last fragment chosen.
                mDrawerHandler.removeCallbacksAndMessages(null);
                // The switch runs DELAY_BEFORE_SWITCH_CONTENT (250) ms later, and only if onPause
                // has not removed it first.
                mDrawerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFragment(fragment, clearBackStack, addToBackStack);
                }
            }, DELAY_BEFORE_SWITCH_CONTENT);
        }
        else
        {
            //for backstack switch
            super.switchContent(fragment, source, clearBackStack, addToBackStack);
        }
    }
    /**
     * Returns true when this call opened the end drawer and false when it closed it; the start
     * drawer is closed first in either case, so the two never stay open together.
     */
    public boolean toogleNotificationCenter()
    {
        boolean isOpen = true;
        //close left drawer if left drawer is open before right drawer open
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            // close right drawer
            mDrawerLayout.closeDrawer(GravityCompat.END);
            isOpen = false;
        } else {
            // open right drawer
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
        return isOpen;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        // The main menu must define a notification_center item whose action view contains
        // has_new_notifications, because onPrepareOptionsMenu looks both up and uses them
        // directly.
        menuInflater.inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // mShowNotificationIcon and mHasNewNotifications come from the base activity; this runs on
        // each menu invalidation, so the item and its dot follow their current values.
        final MenuItem notificationMenuItem = menu.findItem(R.id.notification_center);
        notificationMenuItem.setVisible(mShowNotificationIcon);
        if(mShowNotificationIcon){
            View rootView = MenuItemCompat.getActionView(notificationMenuItem);
            // Taps on the custom action view toggle the notification drawer through this listener,
            // which is reassigned on every prepare.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toogleNotificationCenter();
                }
            });
            final View newIndicator = rootView.findViewById(R.id.has_new_notifications);
            newIndicator.setVisibility(mHasNewNotifications ? View.VISIBLE : View.GONE);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the indicator flag is saved here.
        outState.putBoolean(SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED, mDrawerToggle.isDrawerIndicatorEnabled());
    }
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to showing the indicator when the key is absent.
        mDrawerToggle.setDrawerIndicatorEnabled(savedInstanceState.getBoolean(SAVED_STATE_IS_DRAWER_INDICATOR_ENABLED, true));
    }

    /**
     * Locks both sides closed so neither drawer can be swiped open; the drawer callbacks and the
     * open paths above also set lock modes, so a later drawer event can undo this.
     */
    public void disableAll(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }
    /**
     * Unlocks both sides whether or not a drawer is currently open.
     */
    public void enableAll(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }
    public DrawerLayout getDrawerLayout(){
        return mDrawerLayout;
    }
}
