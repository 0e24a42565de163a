package com.brivivel.android.app.model.features.guide.page;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.fragments.guide.NewsQueryFragment;
import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.List;
import java.util.Map;

/**
 * Model for <code>feature-news</code>: RSS feeds, one page each.
 */
public class NewsFeature extends PagenableFeature<NewsFeature.Feed> {
    public List<Feed> feeds;

    @Override
    public List<Feed> getItems() {
        return feeds;
    }

    @Override
    public Class<? extends Fragment> getPageQueryFragment() {
        return NewsQueryFragment.class;
    }

    /**
     * A feed; its page reads the RSS at url.
     */
    public static class Feed implements PagenableItem {
        public String id;
        public String type;
        public String title;
        public String url;
        public Map<String, Double> priority;

        @Override
        public String getPageTitle(Context context) {
            return title;
        }

        @Override
        public Bundle getArgs() {
            final Bundle args = new Bundle(3);
            args.putString("BaseQueryFragment.PARAM_ARG", url);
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
