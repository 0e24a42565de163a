/*
 * Base for list screens with pull-to-refresh and a progress layout. It names fragment_query as its
 * layout, so the base class inflates it and binds the three views, and it applies the refresh
 * colors once the view exists. onQuerySelected is an empty hook, and the constants are argument
 * keys.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.widget.ProgressLayout;

import butterknife.InjectView;

public abstract class BaseQueryFragment extends BaseAppFragment {

    @InjectView(R.id.list)
    protected ListView mListView;

    @InjectView(R.id.swipe_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.progress_layout)
    protected ProgressLayout mProgressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setColorScheme(
                R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red
        );
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_query;
    }

    /**
     * Does nothing by default, and subclasses override it to react to a selected query.
     */
    public void onQuerySelected(@NonNull KeenHelper helper, @NonNull String id) {

    }

    public static final String PARAM_FEATURE_ID = "BaseQueryFragment.PARAM_FEATURE_ID";
    public static final String PARAM_TYPE = "BaseQueryFragment.PARAM_TYPE";

    public static final String PARAM_ID = "BaseQueryFragment.PARAM_ID";
    public static final String PARAM_ICON = "BaseQueryFragment.PARAM_ICON";
    public static final String PARAM_FEATURE_NAME = "BaseQueryFragment.PARAM_FEATURE_NAME";
    public static final String PARAM_ARG = "BaseQueryFragment.PARAM_ARG";
}
