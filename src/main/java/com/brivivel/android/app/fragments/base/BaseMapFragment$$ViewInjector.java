package com.brivivel.android.app.fragments.base;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class BaseMapFragment$$ViewInjector {
    /**
     * Binds the map/list switch bar shared by MapFragment and MapListFragment, whose injectors
     * call this one first.
     */
    public static void inject(ButterKnife.Finder finder, final BaseMapFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bottom_navigation_container, "field 'bottomNavigationContainer'");
        target.bottomNavigationContainer = view;
    }

    public static void reset(BaseMapFragment target) {
        target.bottomNavigationContainer = null;
    }
}
