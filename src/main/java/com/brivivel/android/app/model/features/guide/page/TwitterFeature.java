package com.brivivel.android.app.model.features.guide.page;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.fragments.guide.TwitterQueryFragment;
import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.List;
import java.util.Map;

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
    public static class Query implements PagenableItem {
        public String id;
        public String type;
        public String title;
        public String query;
        public Map<String, Double> priority;

        @Override
        public String getPageTitle(Context context) {
            return title;
        }

        @Override
        public Bundle getArgs() {
            final Bundle args = new Bundle(3);
            args.putString("BaseQueryFragment.PARAM_ARG", query);
            args.putString("BaseQueryFragment.PARAM_ID", id);
            args.putString("BaseQueryFragment.PARAM_TYPE", type);
            return args;
        }

        @Override
        public Map<String, Double> getPriority() {
            return priority;
        }
    }
}
