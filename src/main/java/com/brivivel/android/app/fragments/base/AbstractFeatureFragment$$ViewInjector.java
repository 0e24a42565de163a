package com.brivivel.android.app.fragments.base;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class AbstractFeatureFragment$$ViewInjector {
    /**
     * Runs on the fragment's root view after the list layout has been added into its swipe
     * layout, so both ids are found there.
     */
    public static void inject(ButterKnife.Finder finder, final AbstractFeatureFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
        target.mEmptyTextView = (TextView) view;
    }

    public static void reset(AbstractFeatureFragment target) {
        target.mListView = null;
        target.mEmptyTextView = null;
    }
}
