/*
 * Shows the app's features in a ListView under a themed header, both fed by the application config
 * from the injected HoustonProvider, and opens the matching screen when a row is tapped.
 * onViewCreated subscribes to the config twice: one subscription styles or hides the header, the
 * other sorts the features by priority, appends a ticket-buying entry when ticket selling is
 * enabled, and fills a FeaturesGuideListAdapter. featureClick reads the tapped Feature back from
 * that adapter and either opens the ticket page or asks LeftMenuFragment for the feature's
 * fragment, passing the injected KeenHelper.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.FeaturesGuideListAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.BuyTicketsFeature;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.HeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnItemClick;

/**
 * Shows the enabled features as a list.
 */
public class GuideDashboardListFragment extends BaseAppFragment implements Injectable {

    @Inject
    HoustonProvider mHoustonProvider;

    @Inject
    KeenHelper mKeenHelper;

    @InjectView(R.id.list)
    ListView mListView;

    @InjectView(R.id.header_view)
    HeaderView mHeaderView;

    /**
     * Builds the fragment with no arguments bundle; all its data comes from the config
     * subscriptions.
     */
    public static GuideDashboardListFragment newInstance() {
        return new GuideDashboardListFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_guide_dashboard_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unsubscribeOnDestroyView(mHoustonProvider.getApplicationConfig()
                .subscribe(config -> {
                    // Unlike the pager dashboard, a failure to read or apply the appearance hides
                    // the header entirely rather than showing a placeholder.
                    try {
                        mHeaderView.setApperence(((AppConfigDetails) config.data).appearance);
                        mHeaderView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        mHeaderView.setVisibility(View.GONE);
                    }
                }));

        unsubscribeOnDestroyView(mHoustonProvider.getApplicationConfig()
                .map(config -> {
                    List<Feature> sourceFeatures;
                    if (config.data.features != null) {
                        sourceFeatures = new ArrayList<>(config.data.features);
                    } else {
                        sourceFeatures = new ArrayList<>();
                    }

                    Collections.sort(sourceFeatures, new DataUtils.PriorityComparator());
                    // Same list shape as the pager dashboard: sorted config features, then at most
                    // one BuyTicketsFeature at the end, so 3 features with ticket selling on give
                    // 4 rows.
                    ArrayList<Feature> features = new ArrayList<>(sourceFeatures.size() + 1);
                    features.addAll(sourceFeatures);
                    AppConfigDetails details = (AppConfigDetails) config.data;

                    final AppConfigDetails finalDetails = details;
                    if ((boolean) Utils.nullSafe(
                            () -> finalDetails.ticketing.settingsSellTickets,
                            false)) {
                        features.add(new BuyTicketsFeature(details.ticketing.eventId, getActivity()));
                    }
                    return features;
                })
                .subscribe(features1 -> {
                    // A new adapter is built on every config emission, so each update replaces the
                    // list content rather than merging into it.
                    FeaturesGuideListAdapter adapter = new FeaturesGuideListAdapter(getBaseActivity());
                    adapter.swap(features1);
                    mListView.setAdapter(adapter);
                }));

    }

    @OnItemClick(R.id.list)
    protected void featureClick(int position) {
        // The position indexes the adapter set in onViewCreated, whose items are the Feature
        // objects in the order produced by the map step.
        final Feature feature = (Feature) mListView.getAdapter().getItem(position);

        if (feature instanceof BuyTicketsFeature) {
            Utils.openEventbriteBuyTicketsPage(
                    getActivity(),
                    ((BuyTicketsFeature) feature).mEventbriteEventId);
        } else {
            try {
                BaseFragment fragment = LeftMenuFragment.getFeatureFragment(mKeenHelper, feature, getBaseActivity());
                getBaseActivity().switchContent(fragment);
            } catch (Exception e) {
                e.printStackTrace();
                // Concatenating with an empty string turns a null message into the text "null"
                // rather than passing null to the alert.
                Utils.showAlert(getActivity(), "" + e.getLocalizedMessage());
            }
        }
    }
}
