package com.brivivel.android.app.model.features.guide.page;

import android.support.v4.app.Fragment;

import com.brivivel.android.app.fragments.guide.NewsQueryFragment;
import com.brivivel.android.app.model.features.base.PagenableFeature;

import java.util.List;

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
    public static class Feed extends TitledPage {
        public String url;

        @Override
        protected String getArg() {
            return url;
        }
    }
}
