/*
 * Base activity that builds a per-activity Dagger object graph from the app id and event id in its
 * launch intent, injects itself from that graph, and then keeps the action bar's icon, title and
 * background in step with the config streamed by HoustonProvider. Icon loading is tied to a
 * subscription set that lives from onCreate to onDestroy. Colour and title updates are tied to a
 * set that lives from onResume to onPause, so they stop while the activity is paused. The chosen
 * colour is cached in the application-scoped preferences, so the next resume can paint the bar
 * before the config arrives.
 */
package com.brivivel.android.app.activities.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.BrivivelActivityModule;
import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.ConfigDetails;
import com.brivivel.android.app.model.config.EventConfigDetails;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import dagger.ObjectGraph;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class BaseAppActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; putArgs writes both.
     */
    public static final String EVENT_ID = "eventId";

    public static final String APP_ID = "mAppStageId";
    /**
     * Key in the application-scoped preferences under which the last config colour is stored as an
     * int.
     */
    public static final String APP_COLOR = "app_color";

    /**
     * Subscriptions living from onCreate until onDestroy.
     */
    private CompositeSubscription mDestroySubscription;

    /** Picasso holds a Target only weakly, so the action bar icon's target is kept here. */
    private Target mIconTarget;
    /**
     * Subscriptions living from onResume until onPause; null while paused.
     */
    private CompositeSubscription mPauseSubscription;

    @Inject HoustonProvider mHoustonProvider;
    @Inject HelperRepository mHelperRepository;
    @BriefcaseEventId @Inject String mBriefcaseEventId;
    @ForApplication @Inject SharedPreferences mAppSharedPreferences;
    /**
     * This field has no qualifier, so it is resolved to a different SharedPreferences binding from
     * the ForApplication field above.
     */
    @Inject SharedPreferences mEventSharedPreferences;
    @Inject AppMetadataHelper mAppMetadataHelper;

    private String mTitle;
    /**
     * Set in onCreate; until then inject and getObjectGraph have no graph to use.
     */
    private ObjectGraph mObjectGraph;

    public BriefcaseHelper getBriefcaseHelper() {
        return mHelperRepository.briefcaseHelper;
    }

    public KeenHelper getKeenHelper() {
        return mKeenHelper;
    }

    public HelperRepository getHelperRepository() {
        return mHelperRepository;
    }

    public String getBriefcaseEventId() {
        return mBriefcaseEventId;
    }

    public HoustonProvider getHoustonProvider() {
        return mHoustonProvider;
    }

    public SharedPreferences getEventSharedPreferences() {
        return mEventSharedPreferences;
    }

    public SharedPreferences getAppSharedPreferences() {
        return mAppSharedPreferences;
    }

    /**
     * Launching intents must carry both extras, because onCreate reads them from getExtras() to
     * choose the app graph and the event module.
     */
    public static void putArgs(Intent intent, String appId, String eventId) {
        intent.putExtra(BaseAppActivity.APP_ID, appId);
        intent.putExtra(BaseAppActivity.EVENT_ID, eventId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops any subscriptions left from an earlier onCreate on this instance before a new set
        // is made.
        if (mDestroySubscription != null) {
            mDestroySubscription.unsubscribe();
        }

        mDestroySubscription = new CompositeSubscription();

        Bundle extra = getIntent().getExtras();
        String appId = extra.getString(APP_ID);
        String eventId = extra.getString(EVENT_ID);
        BaseBrivivelApplication app = BrivivelApplication.getApp(this);
        // The graph is built and this activity injected before super.onCreate, so the injected
        // fields are already set when BaseActivity's onCreate runs.
        mObjectGraph = createObjectGraph(appId, eventId, app);
        mObjectGraph.inject(this);

        super.onCreate(savedInstanceState);

        // The app's own icon and name are shown first, and the icon stays as the fallback for the
        // remote event icon.
        final Drawable defaultIconDrawable = mAppMetadataHelper.getApplicationIconDrawable();
        getSupportActionBar().setIcon(defaultIconDrawable);
        getSupportActionBar().setTitle(mAppMetadataHelper.getApplicationName());

        // Only event configs supply an icon URL; other configs are filtered out, so the bar keeps
        // the default icon for them.
        mDestroySubscription.add(
                mHoustonProvider
                        .getApplicationConfig()
                        .filter(appConfig -> appConfig.data instanceof EventConfigDetails)
                        .map(appConfig -> appConfig.data.getEventIcon())
                        .subscribe(iconUrl -> {
                            try {
                                // 48 dp converted to pixels for the current screen density, used
                                // as both width and height.
                                final int iconSize = Utils.dipToPixels(this, 48);
                                // The default icon serves as both placeholder and error image. The
                                // Target is stored in mIconTarget within the same expression, so
                                // it stays reachable while Picasso loads.
                                Picasso.with(BaseAppActivity.this)
                                        .load(iconUrl)
                                        .placeholder(defaultIconDrawable)
                                        .error(defaultIconDrawable)
                                        .resize(iconSize, iconSize)
                                        .transform(new RoundedTransformation(
                                                getResources().getDimensionPixelSize(R.dimen.extra_small_margin),
                                                getResources().getDimensionPixelSize(R.dimen.extra_extra_small_margin)))
                                        .noFade()
                                        .into(mIconTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                // Once the icon is set, the options menu is
                                                // invalidated so it is rebuilt after the change.
                                                Utils.nullSafe(() -> {
                                                    getSupportActionBar().setIcon(new BitmapDrawable(getResources(), bitmap));
                                                    supportInvalidateOptionsMenu();
                                                });
                                            }


                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {
                                                Utils.nullSafe(() -> getSupportActionBar().setIcon(defaultIconDrawable));
                                            }


                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                Utils.nullSafe(() -> getSupportActionBar().setIcon(defaultIconDrawable));
                                            }
                                        });
                            } catch (Exception e) {
                                // Any exception while starting the load falls back to the default
                                // icon.
                                getSupportActionBar().setIcon(defaultIconDrawable);
                            }
                        })
        );
    }

    protected ObjectGraph createObjectGraph(String appId, String eventId, BaseBrivivelApplication app) {
        // Extends the app-level graph for appId with an activity module built from eventId;
        // subclasses may override this to supply a different graph.
        return app.getObjectGraph(appId).plus(new BrivivelActivityModule(eventId));
    }

    @Override
    protected void onDestroy() {
        // Ends the icon subscription from onCreate so its callback no longer reaches this
        // activity's action bar.
        mDestroySubscription.unsubscribe();
        mDestroySubscription = null;
        super.onDestroy();
    }

    /**
     * Injects another object, such as a fragment or helper, from this activity's graph.
     */
    public void inject(Object object) {
        mObjectGraph.inject(object);
    }

    /**
     * Injection component for internal use only for mixins and view hierarchy initializers
     * do not store as a global-like dependency, use it as a temporal source of injections
     */
    public ObjectGraph getObjectGraph() {
        return mObjectGraph;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends any set left from a resume that was not followed by a pause.
        if (mPauseSubscription != null) {
            mPauseSubscription.unsubscribe();
        }

        mPauseSubscription = new CompositeSubscription();

        //set color as soon as possible using stored values
        final SharedPreferences appPrefs = mAppSharedPreferences;
        // Paints the last stored colour at once; -14377763 is only the fallback getInt returns
        // when no colour has been stored yet.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(appPrefs.getInt(APP_COLOR, -14377763)));

        //then set the app color and title from the loaded config
        mPauseSubscription.add(
                mHoustonProvider
                .getApplicationConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(appConfig -> appConfig.data)
                .subscribe(appStage -> {
                    final String appOrEventHeader;
                    // Application configs store their colour and use the app name as the header.
                    // Any other type is cast to an event config, and its card name becomes the
                    // header.
                    if (appStage.getType() == ConfigDetails.AppStageType.application) {
                        final AppConfigDetails appConfigDetails = (AppConfigDetails) appStage;
                        appOrEventHeader = mAppMetadataHelper.getApplicationName();
                        final int color = Utils.getColor(BaseAppActivity.this, appConfigDetails.appearance.color);
                        // A result of -1 from Utils.getColor is treated as no usable colour, so
                        // the previously stored value is kept.
                        if (color != -1) { appPrefs.edit().putInt(APP_COLOR, color).apply(); }
                    } else {
                        EventConfigDetails eventConfig = (EventConfigDetails) appStage;
                        appOrEventHeader = eventConfig.card.name;
                    }

                    // The colour is read back from preferences, so an event config, or an
                    // application config without a usable colour, reuses the last stored colour.
                    final ColorDrawable colorDrawable = new ColorDrawable(appPrefs.getInt(APP_COLOR, -14377763));
                    // Alpha 230 out of 255 makes the bar slightly translucent.
                    colorDrawable.setAlpha(230);
                    getSupportActionBar().setBackgroundDrawable(colorDrawable);
                    // toggled off and on again to refresh the title
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);

                    // The config header is kept in mTitle, and setupTitle(null) shows the current
                    // fragment's title when it has one, otherwise this header.
                    mTitle = appOrEventHeader;
                    setupTitle(null);
                })
        );

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ending the set here stops colour and title updates while paused; onResume builds a new
        // one.
        if (mPauseSubscription != null) {
            mPauseSubscription.unsubscribe();
            mPauseSubscription = null;
        }
    }

    @Override
    public void setupTitle(BaseFragment baseFragment) {
        // A null argument means the current content fragment.
        if (baseFragment == null) {
            baseFragment = mContent;
        }

        String title = null;
        if (baseFragment != null) {
            title = baseFragment.getTitle(this);
        }

        // A fragment without a title falls back to the config header, which stays null until the
        // first config arrives.
        if (title == null) {
            title = mTitle;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult: data = %s", data);

        // Results are forwarded to the fragment tagged SN_MANAGER_TAG when it exists. They go to
        // the content fragment only when it is a TimeLineFragment or EventBadgeSettings, and both
        // happen before the superclass handling.
        Fragment socailNetworkFragment = getSupportFragmentManager().findFragmentByTag("SN_MANAGER_TAG");

        if (socailNetworkFragment != null) {
            socailNetworkFragment.onActivityResult(requestCode, resultCode, data);
        }

        if ((mContent instanceof TimeLineFragment) || (mContent instanceof EventBadgeSettings)) {
            mContent.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public int getAppColor() {
        // Uses the same key and fallback as the action bar background in onResume.
        return mAppSharedPreferences.getInt(APP_COLOR, -14377763);
    }
}
