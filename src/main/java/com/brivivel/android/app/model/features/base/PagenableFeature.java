package com.brivivel.android.app.model.features.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.List;
import java.util.Map;

/**
 * A feature shown as a pager, one page per item. Each page is a new instance of the page query
 * fragment, given the item's arguments.
 */
public abstract class PagenableFeature<Z extends PagenableItem> extends Feature {

    public abstract List<Z> getItems();

    public abstract Class<? extends Fragment> getPageQueryFragment();

    /**
     * A titled page whose query fragment reads one argument (a feed URL, a search).
     */
    public abstract static class TitledPage implements PagenableItem {
        public String id;
        public String type;
        public String title;
        public Map<String, Double> priority;

        protected abstract String getArg();

        @Override
        public String getPageTitle(Context context) {
            return title;
        }

        @Override
        public Bundle getArgs() {
            final Bundle args = new Bundle(3);
            args.putString("BaseQueryFragment.PARAM_ARG", getArg());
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
