/*
 * Gives PagenableFeature the floor plans as its pages and names ExhibitMapQueryFragment as the
 * page fragment, so the pager builds one instance of that fragment per map, each given that map's
 * own arguments.
 */
package com.brivivel.android.app.model.features.guide.page;

import android.support.v4.app.Fragment;

import com.brivivel.android.app.fragments.guide.ExhibitMapQueryFragment;
import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.ExhibitMap;

import java.util.List;

/**
 * Model for <code>feature-exhibit-maps</code>: floor plans, one page each.
 */
public class ExhibitMapFeature extends PagenableFeature<ExhibitMap> {
    public List<ExhibitMap> maps;

    @Override
    public List<ExhibitMap> getItems() {
        return maps;
    }

    @Override
    public Class<? extends Fragment> getPageQueryFragment() {
        return ExhibitMapQueryFragment.class;
    }
}
