/*
 * Shows one schedule feature as swipeable pages, one per day, and opens on the day nearest to now.
 * The feature id is kept in the fragment arguments. Once the view exists, the app config is
 * subscribed to, and the feature's days are copied and sorted by date. An inner pager adapter then
 * builds a DayFragment for each day and titles each page with its date. The subscription is handed
 * to unsubscribeOnDestroyView.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import butterknife.InjectView;

public class SchedulePagerFragment extends BaseAppFragment {

    private static final String PARAM_FEATURE_ID = "ScheduleRootFragment.PARAM_FEATURE_ID";

    /**
     * Stores the feature id in the arguments, so it is available again when the system recreates
     * the fragment.
     */
    public static SchedulePagerFragment newInstance(final String paramFeatureID) {

        final Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_ID, paramFeatureID);

        final SchedulePagerFragment fragment = new SchedulePagerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private String getFeatureID() {
        return getArguments().getString(PARAM_FEATURE_ID);
    }

    @InjectView(R.id.viewPager) ViewPager mViewPager;

    @Override protected int getLayoutResource() {
        return R.layout.schedule_pager;
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String paramFeatureID = getFeatureID();

        unsubscribeOnDestroyView(getBaseActivity()
                .getHoustonProvider()
                .getApplicationConfig()
                .subscribe(config -> {

                    final ScheduleFeature scheduleFeature = (ScheduleFeature) config.data.getFeatureById(paramFeatureID);
                    // Copied before sorting, so the feature's own days list keeps its original
                    // order.
                    final List<Day> days = new ArrayList<>(scheduleFeature.days);

                    Collections.sort(days, (lhs, rhs) -> lhs.date.compareTo(rhs.date));

                    mViewPager.setAdapter(new SchedulePagerAdapter(getActivity(), getChildFragmentManager(), scheduleFeature.id, days));

                    final Date currentDate = new Date();
                    // -1 marks that no day has been taken yet, so the first day is always
                    // accepted. Example with days at 10, 20 and 30 and now at 22: day 10 is taken
                    // first (diff 12), day 20 is skipped because it is in the past, and day 30
                    // wins with diff 8. If every day is in the past, index 0, the earliest day,
                    // stays selected.
                    long minDiff = -1;
                    int selected = 0;

                    final long currentTime = currentDate.getTime();

                    // Select the day closest to now, preferring days that are not in the past
                    for (int i = 0; i < days.size(); i++) {

                        final Date date = days.get(i).date;

                        final long diff = Math.abs(currentTime - date.getTime());

                        if (minDiff == -1 || (diff < minDiff && date.compareTo(currentDate) >= 0)) {

                            minDiff = diff;
                            selected = i;
                        }
                    }

                    mViewPager.setCurrentItem(selected);
                }));
    }

    /**
     * Pages over its own copy of the sorted days. Page i always maps to mDays[i], so getItem,
     * getCount and getPageTitle agree on order and size.
     */
    private static class SchedulePagerAdapter extends FragmentPagerAdapter {

        private List<Day> mDays;
        private String mFeatureID;
        private Context mContext;

        private SchedulePagerAdapter(final Context context, final FragmentManager fm, final String featureID, final List<Day> days) {
            super(fm);
            mContext = context;
            mFeatureID = featureID;
            mDays = new ArrayList<>(days);
        }

        @Override public Fragment getItem(final int i) {
            return DayFragment.newInstance(mFeatureID, mDays.get(i).id);
        }

        @Override public int getCount() {
            return mDays.size();
        }

        @Override public CharSequence getPageTitle(final int position) {
            // FORMAT_UTC formats the timestamp in UTC rather than in the device time zone, so the
            // title shows the calendar date as stored.
            return DateUtils.formatDateTime(mContext, mDays.get(position).date.getTime(), DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

}
