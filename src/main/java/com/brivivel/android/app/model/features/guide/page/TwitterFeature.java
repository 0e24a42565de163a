package com.brivivel.android.app.model.features.guide.page;

import android.support.v4.app.Fragment;

import com.brivivel.android.app.fragments.guide.TwitterQueryFragment;
import com.brivivel.android.app.model.features.base.PagenableFeature;

import java.util.List;

/**
 * Model for <code>feature-twitter</code>: Twitter searches, one page each.
 */
public class TwitterFeature extends PagenableFeature<TwitterFeature.Query> {
    public List<Query> queries;

    @Override
    public List<Query> getItems() {
        return queries;
    }

    @Override
    public Class<? extends Fragment> getPageQueryFragment() {
        return TwitterQueryFragment.class;
    }

    /**
     * A search; its page shows the tweets query finds.
     */
    public static class Query extends TitledPage {
        public String query;

        @Override
        protected String getArg() {
            return query;
        }
    }
}
