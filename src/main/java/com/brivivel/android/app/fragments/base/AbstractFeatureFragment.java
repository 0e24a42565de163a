/*
 * Shows one feature from the application config as a pull-to-refresh list. A fragment is built
 * through create, which stores the feature id and title in its arguments. onCreate reads the id
 * back, and onCreateView nests the list layout inside the swipe layout. onViewCreated looks the
 * feature up in the config stream, tints the empty-view icon, sets the action bar title and hands
 * the feature to the subclass's bindView, which fills the list through setAdapter. Refresh and
 * config subscriptions last until onDestroyView, and the error log subscription until onDestroy.
 */
package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Injectable;

import javax.inject.Inject;

import rx.android.app.AppObservable;

/**
 * Base feature fragment that wraps up a listview adapter. Also sets the title and the empty view icon
 */
public abstract class AbstractFeatureFragment<T extends Feature> extends SearchableFragment implements Injectable {
    /**
     * Set from the arguments in onCreate and used to find the feature each time the config stream
     * emits.
     */
    protected String featureId;

    @Inject
    protected HoustonProvider mHoustonProvider;

    @Inject
    protected HelperRepository mHelperRepository;

    @BriefcaseEventId
    @Inject
    protected String mBriefcaseEventId;

    @InjectView(R.id.list) protected ListView mListView;
    @InjectView(R.id.empty_text) protected TextView mEmptyTextView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mContentView;

    /**
     * The keys written here must match the ones read back in onCreate and getTitle.
     * Fragment.instantiate builds the subclass by reflection and attaches the bundle as its
     * arguments, so the subclass needs a public no-argument constructor.
     */
    public static <T extends Feature, F extends AbstractFeatureFragment<T>> F create(T feature, Class<F> clazz, Context context) {
        Bundle args = new Bundle();
        args.putString("featureId", feature.id);
        args.putString("AbstractFeatureFragment.PARAM_TITLE", feature.name);
        return (F) Fragment.instantiate(context, clazz.getName(), args);
    }

    /**
     * This should populate the list view with data using the setAdapter method
     */
    protected abstract void bindView(T feature);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        featureId = getArguments().getString("featureId");

        // Errors from the provider are only logged, and this subscription is kept until onDestroy.
        unsubscribeOnDestroy(
                mHoustonProvider.errors()
                        .subscribe(error -> Log.e("feature fragment", "checking error handling", error))
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_abstract_feature, container, false);
        // Inflated without a parent and then added to the swipe layout, so the list becomes the
        // child that the swipe gesture controls.
        mContentView = inflater.inflate(R.layout.list, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.addView(mContentView);

        // Injection runs after the list layout is attached, so the list and the empty text are
        // both found below rootView.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public String getTitle(Context context) {
        return getArguments().getString("AbstractFeatureFragment.PARAM_TITLE");
    }

     /**
         * Sets an adapter on the list view, if there is no items the empty text view is displayed instead
         * @param adapter
         */
      protected void setAdapter(ListAdapter adapter) {
            // The empty view is set before the adapter, so an adapter with zero items shows the
            // empty text straight away.
            mListView.setEmptyView(mEmptyTextView);
            mListView.setAdapter(adapter);
       }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each pull adds a new subscription to refresh(). Its emitted booleans switch the spinner
        // on and off, and every such subscription is released in onDestroyView.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            Log.d("feature_fragment", "refreshing app");
            unsubscribeOnDestroyView(mHoustonProvider.refresh()
                            .subscribe(loading -> mSwipeRefreshLayout.setRefreshing(loading))
            );
        });

        mSwipeRefreshLayout.setColorScheme(
                R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red
        );

        // bindFragment ties delivery to this fragment, so config emissions do not reach the views
        // once it is detached.
        unsubscribeOnDestroyView(
                AppObservable.bindFragment(this, mHoustonProvider.getApplicationConfig())
                .subscribe(appConfig -> {
                    T feature = (T) appConfig.data.getFeatureById(featureId);

                    // When the config has no feature with this id, the screen is replaced by the
                    // timeline instead of showing an empty list.
                    if (feature == null) {
                        getBaseActivity().switchContent(new TimeLineFragment(), Source.FRAGMENT, true, false);
                    } else {
                        // SRC_IN keeps the icon's shape and paints it entirely in the subtitle
                        // color.
                        Drawable icon = getResources().getDrawable(FeaturesUtils.getIconResource(getActivity(), feature));
                        icon.setColorFilter(getResources().getColor(R.color.default_text_sub_title_color),
                                PorterDuff.Mode.SRC_IN);

                        mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

                        getBaseActivity().getSupportActionBar().setTitle(feature.name);
                        getBaseActivity().getSupportActionBar().setSubtitle(null);
                        // bindView runs last, after the title and icon are in place, and it runs
                        // again on every config emission.
                        bindView(feature);
                    }
                }));
    }
}
