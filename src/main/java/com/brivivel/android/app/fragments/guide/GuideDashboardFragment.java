/*
 * Displays the app's features as swipeable pages with a circle indicator, under a themed header,
 * both driven by the application config from the injected HoustonProvider. onViewCreated
 * subscribes to the config observable twice. One subscription styles the header. The other builds
 * a priority-sorted feature list, optionally appends a ticket-buying page, and installs the list
 * in the ViewPager. Both subscriptions are handed to unsubscribeOnDestroyView, and
 * mHoustonProvider must be injected before the view is created.
 */
package com.brivivel.android.app.fragments.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.pager.PagerDashboardAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.BuyTicketsFeature;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.HeaderView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;

/**
 * Shows the enabled features as dashboard pages.
 */
public class GuideDashboardFragment extends BaseAppFragment implements Injectable {

    @Inject
    HoustonProvider mHoustonProvider;

    @InjectView(R.id.view_pager) ViewPager mViewPager;
    @InjectView(R.id.indicator) CirclePageIndicator mCirclePageIndicator;
    @InjectView(R.id.header_view) HeaderView mHeaderView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_guide_dashboard;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception while casting config.data or applying its appearance is caught here, and
        // the header is switched to its placeholder instead of failing the subscription.
        unsubscribeOnDestroyView(mHoustonProvider.getApplicationConfig()
                .subscribe(config -> {
                    try {

                        mHeaderView.setApperence(((AppConfigDetails) config.data).appearance);
                        mHeaderView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        mHeaderView.showPlaceholder();
                    }
                }));


        // show features
        unsubscribeOnDestroyView(mHoustonProvider
                .getApplicationConfig()
                .map(config -> {
                    List<Feature> sourceFeatures;
                    if (config.data.features != null) {
                        // Copying into a new list keeps the sort below from reordering the
                        // config's own feature list; a null list becomes an empty one, which
                        // yields a pager with no config features.
                        sourceFeatures = new ArrayList<>(config.data.features);
                    } else {
                        sourceFeatures = new ArrayList<>();
                    }

                    Collections.sort(sourceFeatures, new DataUtils.PriorityComparator());
                    // Capacity is one more than the source size to leave room for the optional
                    // tickets entry; for example, 4 sorted features plus a BuyTicketsFeature give
                    // 5 pages.
                    ArrayList<Feature> features = new ArrayList<>(sourceFeatures.size() +
                            1);
                    features.addAll(sourceFeatures);
                    AppConfigDetails details = (AppConfigDetails) config.data;

                    final AppConfigDetails finalDetails = details;
                    // The ticketing lookup goes through Utils.nullSafe with false as the fallback
                    // argument, and the tickets page is appended after all sorted features, so
                    // when present it is always the last page.
                    if ((boolean) Utils.nullSafe(
                            () -> finalDetails.ticketing.settingsSellTickets,
                            false)) {
                        features.add(new BuyTicketsFeature(details.ticketing.eventId,
                                getActivity()));
                    }
                    return features;
                })
                .subscribe(features -> {
                    PagerDashboardAdapter adapter = new PagerDashboardAdapter(getChildFragmentManager(), features);
                    mViewPager.setAdapter(adapter);
                    // Only a count of exactly one hides the indicator; zero pages or two or more
                    // take the else branch and show it.
                    if (mViewPager.getAdapter().getCount() == 1) {
                        mCirclePageIndicator.setVisibility(View.GONE);
                    } else {
                        mCirclePageIndicator.setVisibility(View.VISIBLE);
                        mCirclePageIndicator.setViewPager(mViewPager);

                        final float density = getResources().getDisplayMetrics().density;
                        //Set circle indicator style
                        mCirclePageIndicator.setBackgroundColor(Color.TRANSPARENT);
                        // The radius is 3 scaled by screen density, so a density of 2.0 gives a 6
                        // px dot radius.
                        mCirclePageIndicator.setRadius(3 * density);
                        mCirclePageIndicator.setFillColor(0xFF8C8C8C);
                        mCirclePageIndicator.setPageColor(0xFFCCCCCC);
                        mCirclePageIndicator.setStrokeWidth(0);
                    }
                }));

    }
}
