package com.brivivel.android.app.model.features.base;

import android.support.v4.app.Fragment;

import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.List;

/**
 * A feature shown as a pager, one page per item. Each page is a new instance of the page query
 * fragment, given the item's arguments.
 */
public abstract class PagenableFeature<Z extends PagenableItem> extends Feature {

    public abstract List<Z> getItems();

    public abstract Class<? extends Fragment> getPageQueryFragment();
}
