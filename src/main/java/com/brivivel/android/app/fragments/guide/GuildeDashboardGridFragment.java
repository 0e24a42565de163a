/*
 * Shows one page of up to nine configured features in a grid, starting at the index given to
 * newInstance. onViewCreated subscribes to the application config from HoustonProvider and passes
 * each emitted config to applyConfig. applyConfig sorts the features by priority, appends a
 * ticket-buying item when the config enables ticket sales, slices out the page and installs it in
 * a FeaturesGridAdapter. Tapping the ticket item opens the Eventbrite page for its event id.
 * Tapping any other feature turns it into a fragment through LeftMenuFragment.getFeatureFragment,
 * flags it as launched from the guide and shows it through the base activity.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.FeaturesGridAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.BuyTicketsFeature;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnItemClick;
import rx.functions.Action1;
import rx.functions.Func0;

public class GuildeDashboardGridFragment extends BaseAppFragment implements Injectable {
    private static final String PARAM_START_FROM = "GuildeDashboardGridFragment.PARAM_START_FROM";

    @InjectView(R.id.grid_view) GridView mGridView;
    @Inject HoustonProvider mHoustonProvider;
    @Inject KeenHelper mKeenHelper;

    public static GuildeDashboardGridFragment newInstance(int startFrom) {
        Bundle args = new Bundle();
        args.putInt(PARAM_START_FROM, startFrom);
        GuildeDashboardGridFragment fragment = new GuildeDashboardGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_guide_dashboard_grid;
    }

    @OnItemClick(R.id.grid_view)
    public void onItemClick(final int position) {
        final Feature feature = ((Feature) mGridView.getAdapter().getItem(position));
        if (feature instanceof BuyTicketsFeature) {
            BuyTicketsFeature btf = (BuyTicketsFeature) feature;
            // The ticket item is only a grid entry built in applyConfig, so it is handled here and
            // is not passed to getFeatureFragment.
            Utils.openEventbriteBuyTicketsPage(getActivity(), btf.mEventbriteEventId);
        } else {
            try {
                final BaseFragment fragment = LeftMenuFragment.getFeatureFragment(mKeenHelper,
                        feature, getBaseActivity());
                // The flag is added to the fragment's existing arguments, which keeps whatever
                // getFeatureFragment already put there.
                Bundle args = fragment.getArguments();
                args.putBoolean("BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE", true);
                fragment.setArguments(args);
                getBaseActivity().switchContent(fragment);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building or switching to the fragment appears as an alert.
                // Concatenating with an empty string turns a null message into the text "null".
                Utils.showAlert(getActivity(), "" + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every emitted config rebuilds the whole grid, so a later config replaces the adapter
        // installed by an earlier one.
        unsubscribeOnDestroyView(mHoustonProvider
                        .getApplicationConfig()
                        .subscribe(new Action1<AppStageConfig>() {
                            @Override
                            public void call(AppStageConfig appStageConfig) {
                                applyConfig(appStageConfig);
                            }
                        })
        );
    }

    final void applyConfig(AppStageConfig config) {
        final int paramStartFrom = getArguments().getInt(PARAM_START_FROM);

        // Features are copied before sorting, so the config's own list is not reordered. A null
        // list yields a grid holding at most the ticket item.
        final List<Feature> featureList = config.data.features == null
                ? new ArrayList<Feature>()
                : new ArrayList<Feature>(config.data.features);
        Collections.sort(featureList, new DataUtils.PriorityComparator());

        // The extra slot is for the single ticket item. That item is added after sorting, so it
        // always comes after every configured feature.
        final ArrayList<Feature> featuresCopy = new ArrayList<>(featureList.size() + 1);
        featuresCopy.addAll(featureList);

        // add tickets feature item
        final AppConfigDetails data = (AppConfigDetails) config.data;
        // hasTicketSales dereferences data.ticketing, so it is evaluated through Utils.nullSafe
        // with false given as the fallback.
        Boolean hasTicketSales = Utils.nullSafe(new Func0<Boolean>() {
                                              @Override
                                              public Boolean call() {
                                                  return hasTicketSales(data);
                                              }
                                          },
                false);
        if (hasTicketSales) {
            BuyTicketsFeature btf = new BuyTicketsFeature(data.ticketing.eventId, getActivity());
            featuresCopy.add(btf);
        }

        // The page holds at most nine items starting at startFrom. With 12 features plus the
        // ticket item (13) and startFrom 9, the page is indices 9 to 12, four items. With
        // startFrom 0 it is indices 0 to 8. A startFrom above the list size makes subList throw
        // IndexOutOfBoundsException.
        final List<Feature> finalFeatureList = featuresCopy.subList(paramStartFrom, Math.min(featuresCopy.size(), paramStartFrom + 9));
        final FeaturesGridAdapter featuresAdapter = new FeaturesGridAdapter(getBaseActivity());
        featuresAdapter.swap(finalFeatureList);

        mGridView.setAdapter(featuresAdapter);
    }

    /**
     * Reads the sell-tickets flag from the config's ticketing settings. It throws
     * NullPointerException when ticketing is null, and applyConfig calls it through
     * Utils.nullSafe.
     */
    static Boolean hasTicketSales(AppConfigDetails config) {
        return config.ticketing.settingsSellTickets;
    }
}
