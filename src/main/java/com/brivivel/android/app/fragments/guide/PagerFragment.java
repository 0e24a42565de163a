/*
 * Fragment that shows the items of one pageable feature as pages of a ViewPager. Only the feature
 * id, title and a search flag travel in its arguments. After its view is created it subscribes to
 * the app config and looks the feature up by id. It then switches to the timeline, shows an empty
 * error state, or sorts the items by priority and attaches a PagerAdapter. The first page, and
 * each page later selected through the navigator, is reported through that page's
 * BaseQueryFragment.onQuerySelected with the feature id.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.pager.PagerAdapter;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.widget.PagerNavigator;
import com.brivivel.android.app.widget.ProgressLayout;

import java.util.Collections;

import javax.inject.Inject;

import rx.android.app.AppObservable;
import rx.functions.Action1;

public class PagerFragment<Z extends PagenableItem & HasPriority , T extends PagenableFeature<Z>> extends SearchableFragment implements Injectable {
    private static final String PARAM_FEATURE_ID = "PagerFragment.PARAM_FEATURE_ID";
    private static final String PARAM_FEATURE_TITLE = "PagerFragment.PARAM_FEATURE_TITLE";
    private static final String PARAM_DISABLE_SEARCH = "PagerFragment.PARAM_DISABLE_SEARCH";

    protected PagerNavigator pagerNavigator;

    @Inject protected HoustonProvider mHoustonProvider;

    public static <Z extends PagenableItem & HasPriority, T extends PagenableFeature<Z>> PagerFragment<Z,T> newInstance(final Feature feature){
        return newInstance(feature, false);
    }

    /**
     * Only the feature's id and name are stored, so bindView fetches the feature object again from
     * the app config.
     */
    public static <Z extends PagenableItem & HasPriority, T extends PagenableFeature<Z>> PagerFragment<Z,T> newInstance(final Feature feature, boolean disableSearch) {
        final Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_ID, feature.id);
        args.putString(PARAM_FEATURE_TITLE, feature.name);
        args.putBoolean(PARAM_DISABLE_SEARCH, disableSearch);
        final PagerFragment<Z,T> pagerFragment = new PagerFragment<>();
        pagerFragment.setArguments(args);
        return pagerFragment;
    }

    @Override
    protected int getLayoutResource(){
        return R.layout.pager;
    }

    protected ViewPager mViewPager;
    protected ProgressLayout mProgressLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set only after the config arrives, so a page change before that finds no
        // adapter and is ignored.
        pagerNavigator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
                if (adapter != null) {
                    BaseQueryFragment fragment = (BaseQueryFragment) adapter.getItem(position);
                    fragment.onQuerySelected(getBaseActivity().getKeenHelper(), getArguments().getString(PARAM_FEATURE_ID));
                }
            }
        });
       bindView();
    }

    @Override
    protected boolean isSearchVisible() {
        // Search is shown unless disabled; the one-argument newInstance passes false, so this
        // returns true.
        return !getArguments().getBoolean(PARAM_DISABLE_SEARCH);
    }

    protected void bindView() {
        // bindFragment ties delivery of the config to this fragment, and the subscription is
        // passed to unsubscribeOnDestroyView.
        unsubscribeOnDestroyView(AppObservable.bindFragment(PagerFragment.this, mHoustonProvider.getApplicationConfig())
                .subscribe(new Action1<AppStageConfig>() {
                    @Override
                    public void call(AppStageConfig config) {
                        final T feature = (T)config.data.getFeatureById(getArguments().getString(PARAM_FEATURE_ID));

                        // An id that matches no feature in the config replaces this screen with a
                        // new TimeLineFragment.
                        if (feature == null) {
                            getBaseActivity().switchContent(new TimeLineFragment(), Source.FRAGMENT, true, false);
                        } else {
                            final PagerAdapter<Z> pagerAdapter = new PagerAdapter<>(
                                    getActivity(), getChildFragmentManager(),feature);

                            // A null or empty item list gives no pages, so the progress layout
                            // shows the empty text as an error instead.
                            if (feature.getItems() == null
                                    || feature.getItems().isEmpty()) {
                                mProgressLayout.switchState(
                                        ProgressLayout.State.ERROR,
                                        getString(R.string.empty));
                            } else {
                                // The item list is sorted in place by priority before the adapter
                                // is attached to the pager.
                                Collections.sort(feature.getItems(), new DataUtils.PriorityComparator());
                                mViewPager.setAdapter(pagerAdapter);
                                // Attaching the adapter does not fire onPageSelected for page 0,
                                // so the first page is reported here by hand.
                                final BaseQueryFragment fragment = (BaseQueryFragment) pagerAdapter.getItem(0);
                                fragment.onQuerySelected(getBaseActivity().getKeenHelper(), getArguments().getString(PARAM_FEATURE_ID));
                            }
                        }
                    }
                }));
    }

    @Override
    public String getTitle(Context context) {
        // The title is read from the arguments, so it is available before the config arrives.
        return getArguments().getString(PARAM_FEATURE_TITLE);
    }

}
