/*
 * Chooses and shows the first screen from the application config, and keeps an offline banner in
 * step with a stored connectivity flag. On first creation it takes only the first config emitted,
 * records whether the stage is an event, and passes the fragment picked by createStartFragment to
 * switchContent. On recreation it only reads mIsEvent back from the bundle. The banner is set once
 * in onCreate, then updated by the preference listener, which is registered only between onStart
 * and onStop.
 */
package com.brivivel.android.app.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardListFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.config.ConfigDetails;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppMetadataHelper;

import javax.inject.Inject;

import rx.functions.Action1;

public abstract class BaseMainActivity extends BaseNavigationDrawerActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Bound by the generated injector; visible when the stored flag reports the device offline,
     * gone otherwise.
     */
    View mNoInternetConnectionView;

    @Inject
    AppMetadataHelper mAppMetadataHelper;

    protected boolean mIsEvent = false;

    private static final String STATE_IS_EVENT = "BaseMainActivity.mIsEvent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inject(this);

        // Only the first creation loads config; after recreation the restored fragment stays and
        // only the flag is read back.
        if (savedInstanceState == null) {
            getHoustonProvider().getApplicationConfig().first().subscribe(new Action1<AppStageConfig>() {
                @Override
                public void call(AppStageConfig conf) {
                    // Set asynchronously and restored from the saved state after recreation. It stays
                    // false until the config arrives, and MainActivity.canExit reads it.
                    mIsEvent = conf.data.getType() == ConfigDetails.AppStageType.event;
                    final BaseFragment initialFragment;
                    // Only AppConfigDetails carries an appearance home type, so other config kinds
                    // pass null and get the default dashboard.
                    if (conf.data instanceof AppConfigDetails) {
                        initialFragment = createStartFragment(conf.data.isEventOrSingleEvent(), ((AppConfigDetails)conf.data).appearance.homeType);
                    } else {
                        initialFragment = createStartFragment(conf.data.isEventOrSingleEvent(), null);
                    }
                    // Clears the back stack and does not add to it, so this start screen becomes
                    // the bottom content under the fixed current-fragment tag.
                    switchContent(initialFragment, Source.FRAGMENT, true, false);
                }
            });
        } else {
            mIsEvent = savedInstanceState.getBoolean(STATE_IS_EVENT, false);
        }

        // A missing key counts as online, so the banner starts hidden.
        mNoInternetConnectionView.setVisibility(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("NetworkChangeReceiver.KEY_IS_ONLINE", true) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_EVENT, mIsEvent);
    }

    /**
     * Non-social apps get the guide dashboard, as a list when homeType is "list" in any letter
     * case, e.g. "LIST"; social apps get the timeline when single or event, and the events list
     * otherwise.
     */
    private BaseFragment createStartFragment(boolean isEvent, String homeType) {
        if (!mAppMetadataHelper.isSocial()) {
            if (homeType != null && homeType.toLowerCase().equals("list")) {
                return GuideDashboardListFragment.newInstance();
            } else {
                return new GuideDashboardFragment();
            }
        } else if (mAppMetadataHelper.isSingle() || isEvent) {
            return TimeLineFragment.newInstance();
        } else {
            return new EventsListFragment();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        PreferenceManager.getDefaultSharedPreferences(BaseMainActivity.this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        PreferenceManager.getDefaultSharedPreferences(BaseMainActivity.this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("NetworkChangeReceiver.KEY_IS_ONLINE".equals(key)) {
            mNoInternetConnectionView.setVisibility(sharedPreferences.getBoolean(key, true) ? View.GONE : View.VISIBLE);
        }
    }
}
