/*
 * Keeps one current content fragment in R.id.content_frame, with the action bar title and
 * notification icon in step with it. switchContent funnels into switchFragment, which records
 * mContent, tags the fragment and commits. onBackPressed pops the back stack and looks the new top
 * fragment up by its tag, and the content is saved and restored across recreation. onStart and
 * onStop share two preference timestamps to decide when to report a new Keen session.
 */
package com.brivivel.android.app.activities.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.slidingmenu.NotificationCenterFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.Utils;

import io.keen.client.android.KeenClient;

import java.util.UUID;

import javax.inject.Inject;

import rx.functions.Action0;
import timber.log.Timber;

public class BaseActivity extends ActionBarActivity {

    private static final String CURRENT_FRAGMENT_TAG = "CURRENT_FRAGMENT_TAG";
    private static final String SAVE_STATE_CONTENT_KEY = "SAVE_STATE_CONTENT_KEY";

    /**
     * The fragment shown now; switchFragment and onBackPressed replace it and subclasses read it.
     */
    protected BaseFragment mContent;

    protected boolean mShowNotificationIcon = false;
    protected boolean mHasNewNotifications = false;

    @Inject
    KeenHelper mKeenHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mContent = (BaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, SAVE_STATE_CONTENT_KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-null fragment is stored, so restore yields null when nothing was shown.
        if (mContent != null) {
            getSupportFragmentManager().putFragment(outState, SAVE_STATE_CONTENT_KEY, mContent);
        }
    }


    public void switchContent(BaseFragment fragment) {
        switchContent(fragment, false, true);
    }

    public void switchContent(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack) {
        switchContent(fragment, Source.FRAGMENT, clearBackStack, addToBackStack);
    }

    /**
     * Every source value takes the same path into switchFragment.
     */
    public void switchContent(BaseFragment fragment, Source source, boolean clearBackStack, boolean addToBackStack) {
        switch (source) {
            case FRAGMENT:
            default:
                switchFragment(fragment, clearBackStack, addToBackStack);
                break;
        }
    }

    protected void switchFragment(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack) {
        if (clearBackStack) {
            clearBackStack();
        }

        this.mContent = fragment;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Back-stack fragments get a unique UUID tag that is also the entry name, so onBackPressed
        // can find each by its entry; root content gets the fixed tag.
        String tag = addToBackStack ? UUID.randomUUID().toString() : CURRENT_FRAGMENT_TAG;

        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        ft.replace(R.id.content_frame, fragment, tag);

        onContentSwitched(addToBackStack);

        updateNotificationIcon(fragment);

        setupTitle(fragment);

        // Allowing state loss lets a switch made after the state was saved, such as one from an
        // asynchronous config callback, still commit.
        ft.commitAllowingStateLoss();
    }

    /**
     * A null fragment falls back to mContent, and a missing title falls back to the app name.
     */
    public void setupTitle(BaseFragment fragment) {
        if (fragment == null) {
            fragment = mContent;
        }

        final String title = fragment != null ? fragment.getTitle(BaseActivity.this) : null;

        Utils.nullSafe(new Action0() {
            @Override
            public void call() {
                getSupportActionBar().setTitle(title == null ? getString(R.string.app_name) : title);
            }
        });
    }

    private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the count stays fixed during the loop: three entries
        // queue three pops.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    protected void onContentSwitched(boolean addedToBackstack) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String LAST_ACTIVITY_START = "last_activity_start";
        final String LAST_ACTIVITY_STOP = "last_activity_stop";
        long lastStart = sharedPreferences.getLong(LAST_ACTIVITY_START, Long.MIN_VALUE);
        long lastStop = sharedPreferences.getLong(LAST_ACTIVITY_STOP, 0);
        long currentTime = System.currentTimeMillis();
        // A session is reported when over 10 s passed since the last stop or the stored start is
        // later than the stored stop; a first run sees stop 0 and reports. Storing Long.MAX_VALUE
        // as stop makes the difference negative until onStop writes a real time, so another
        // activity starting in between reports nothing. A return 4 s after a stop reports nothing;
        // 15 s after, it does.
        if (mKeenHelper != null && (currentTime - lastStop > 10 * 1000 || lastStart > lastStop)) {
            Timber.d("Keen session started");
            mKeenHelper.reportSession();
            sharedPreferences.edit().putLong(LAST_ACTIVITY_STOP, Long.MAX_VALUE).apply();
            sharedPreferences.edit().putLong(LAST_ACTIVITY_START, System.currentTimeMillis()).apply();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        final String LAST_ACTIVITY_STOP = "last_activity_stop";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stop time written here is what the next onStart compares against.
        sharedPreferences.edit().putLong(LAST_ACTIVITY_STOP, System.currentTimeMillis()).apply();
        // Upload errors are caught and logged so stopping the activity carries on.
        try {
            KeenClient.client().upload(() -> Timber.d("Keen upload finished"));
        } catch (Exception ex) {
            Timber.e(ex, "Keen upload error");
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry, the pop returns to the root fragment added under the fixed tag.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStack();
            mContent = (BaseFragment) getSupportFragmentManager().findFragmentByTag(CURRENT_FRAGMENT_TAG);
            if(mContent != null) {
                setupTitle(mContent);
                updateNotificationIcon(mContent);
            }
            onContentSwitched(false);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // The pop is only queued, so the count still includes the popped entry and index
            // count-2 is the entry that becomes the top; e.g. with 3 entries it reads index 1.
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2);
            mContent = (BaseFragment) getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
            if(mContent != null) {
                setupTitle(mContent);
                updateNotificationIcon(mContent);
            }
        } else if (canExit()) {
            super.onBackPressed();
        }
    }

    protected boolean canExit() {
        return true;
    }


    /**
     * ============== Notifications =======================================
     */

    private void updateNotificationIcon(BaseFragment baseFragment) {
        // The icon flag changes only when the right drawer holds the notification fragment;
        // otherwise it keeps its old value.
        boolean show = baseFragment.isNotificationMenuVisible();
        NotificationCenterFragment notificationCenterFragment = (NotificationCenterFragment) getSupportFragmentManager().findFragmentById(R.id.right_drawer);
        if (notificationCenterFragment != null) {
            mShowNotificationIcon = show;
            supportInvalidateOptionsMenu();
        }
    }

    public void setHasNewNotifications(boolean hasNewNotifications) {
        // The menu is rebuilt only when the value really changes.
        if (mHasNewNotifications != hasNewNotifications) {
            mHasNewNotifications = hasNewNotifications;
            supportInvalidateOptionsMenu();
        }
    }
}
