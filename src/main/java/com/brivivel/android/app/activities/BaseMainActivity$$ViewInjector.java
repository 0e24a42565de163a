/*
 * Looks up the required view R.id.no_internet_connection in source and stores it in the activity's
 * mNoInternetConnectionView field; reset sets that field back to null.
 */
package com.brivivel.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class BaseMainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, BaseMainActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.no_internet_connection, "field 'mNoInternetConnectionView'");
        target.mNoInternetConnectionView = view;
    }

    public static void reset(BaseMainActivity target) {
        target.mNoInternetConnectionView = null;
    }
}
