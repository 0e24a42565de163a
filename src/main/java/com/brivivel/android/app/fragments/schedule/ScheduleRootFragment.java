/*
 * Hosts the two tabs of a schedule feature, the full day-by-day schedule and the user's own
 * schedule, in a ViewPager that two text buttons switch between. After the view is created it
 * subscribes to the app config and stores the matching ScheduleFeature. It then shows either an
 * empty state or a two-page adapter. The stored feature and the current page together decide
 * whether the track filter menu item is visible, so both the config callback and page changes
 * invalidate the options menu. Choosing the filter replaces this screen's content with the track
 * chooser.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;

import butterknife.InjectView;
import butterknife.OnClick;
import timber.log.Timber;

public class ScheduleRootFragment extends BaseAppFragment {

    private static final String PARAM_FEATURE_ID = "ScheduleRootFragment.PARAM_FEATURE_ID";
    private static final String PARAM_FEATURE_TITLE = "ScheduleRootFragment.PARAM_FEATURE_TITLE";

    @InjectView(R.id.full_schedule) TextView mFullSchedule;
    @InjectView(R.id.my_schedule) TextView mMySchedule;
    @InjectView(R.id.viewPager) ViewPager mViewPager;
    @InjectView(R.id.empty) View empty;
    @InjectView(R.id.content) View content;
    @InjectView(R.id.empty_image) ImageView mEmptyImageView;

    private ScheduleFeature mScheduleFeature;

    /**
     * Page indices shared by the tab buttons, the pager adapter, the page listener and the menu
     * check. They must match the order the adapter's getItem uses.
     */
    private static final int PAGE_FULL_SCHEDULE = 0;
    private static final int PAGE_MY_SCHEDULE = 1;

    /**
     * Only the id and name of the feature go into the arguments. The full feature is looked up
     * again from the config when the view is built.
     */
    public static ScheduleRootFragment newInstance(final Feature feature) {

        final Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_ID, feature.id);
        args.putString(PARAM_FEATURE_TITLE, feature.name);

        final ScheduleRootFragment fragment = new ScheduleRootFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override protected int getLayoutResource() {
        return R.layout.fragment_schedule_root;
    }

    @Override public String getTitle(final Context context) {
        return getArguments().getString(PARAM_FEATURE_TITLE);
    }

    @OnClick(R.id.full_schedule) public void onFullScheduleClick() {
        mViewPager.setCurrentItem(PAGE_FULL_SCHEDULE);
    }

    @OnClick(R.id.my_schedule) public void onMyScheduleClick() {
        mViewPager.setCurrentItem(PAGE_MY_SCHEDULE);
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        unsubscribeOnDestroyView(getBaseActivity()
                .getHoustonProvider()
                .getApplicationConfig()
                .subscribe(config -> {

                    final String paramFeatureID = getArguments().getString(PARAM_FEATURE_ID);

                    final ScheduleFeature scheduleFeature = (ScheduleFeature) config.data.getFeatureById(paramFeatureID);
                    // Kept in a field for the menu callbacks and the filter action, which run
                    // outside this callback.
                    mScheduleFeature = scheduleFeature;

                    // The menu may already have been prepared before any feature was loaded, so it
                    // is rebuilt now that the filter's visibility can be decided.
                    getBaseActivity().supportInvalidateOptionsMenu();

                    // With no days, the empty view shows the feature's large icon tinted with the
                    // empty-image color. Otherwise the content and pager are shown. Only one of
                    // the two views is made visible here.
                    if (Utils.nullSafe(() -> scheduleFeature.days.isEmpty(), true)) {
                        Utils.setImageViewOverrideColor(mEmptyImageView, getResources().getColor(R.color.feature_empty_image));
                        mEmptyImageView.setImageResource(FeaturesUtils.getLargeIconResource(getBaseActivity(), mScheduleFeature));
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        content.setVisibility(View.VISIBLE);
                        // Uses the child fragment manager because the pages are nested inside this
                        // fragment.
                        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                            @Override public Fragment getItem(final int position) {

                                final BaseAppFragment fragment;

                                switch (position) {

                                    case PAGE_FULL_SCHEDULE:
                                        fragment = SchedulePagerFragment.newInstance(paramFeatureID);
                                        break;

                                    case PAGE_MY_SCHEDULE:
                                        fragment = MyScheduleFragment.newInstance(paramFeatureID);
                                        break;

                                    default:
                                        throw new RuntimeException("Invalid position: " + position);
                                }

                                return fragment;
                            }

                            @Override public int getCount() {
                                return 2;
                            }
                        });
                    }
                }));

        // Registered outside the config callback, so it is in place even before the adapter is
        // set.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override public void onPageSelected(final int page) {

                // Any page after the first is treated as My Schedule: its button gets the active
                // color and Full Schedule gets the normal one.
                if (page > PAGE_FULL_SCHEDULE) {
                    mFullSchedule.setBackgroundColor(getResources().getColor(R.color.bottom_navigation_normal));
                    mMySchedule.setBackgroundColor(getResources().getColor(R.color.bottom_navigation_active));
                } else {
                    mFullSchedule.setBackgroundColor(getResources().getColor(R.color.bottom_navigation_active));
                    mMySchedule.setBackgroundColor(getResources().getColor(R.color.bottom_navigation_normal));
                }

                // Refreshes the menu so the filter item hides on My Schedule and reappears on Full
                // Schedule.
                getBaseActivity().supportInvalidateOptionsMenu();
            }

            @Override public void onPageScrollStateChanged(final int state) {
            }

        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter shows only when the feature is loaded, uses multiple tracks and has at least
        // one track, and the My Schedule page is not current.
        final boolean visible = mScheduleFeature != null &&
                mScheduleFeature.settings != null &&
                mScheduleFeature.settings.multiTrack &&
                mScheduleFeature.tracks != null &&
                !mScheduleFeature.tracks.isEmpty() &&
                mViewPager.getCurrentItem() != PAGE_MY_SCHEDULE;
        menu.findItem(R.id.menu_filter).setVisible(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_filter:
                // The filter item is visible only when mScheduleFeature is set, so its id can be
                // read here.
                final ScheduleTracksFragment scheduleTracksFragment = ScheduleTracksFragment.newInstance(mScheduleFeature.id);
                getBaseActivity().switchContent(scheduleTracksFragment);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.d("onSaveInstanceState()");
    }
}
