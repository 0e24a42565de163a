package com.brivivel.android.app.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivivel.android.app.fragments.guide.GuildeDashboardGridFragment;
import com.brivivel.android.app.model.features.base.Feature;

import java.util.ArrayList;

/**
 * Guide dashboard pages of nine tiles each. A page gets only its start index and reads the
 * features from the config itself, so the list here only sets the page count.
 */
public class PagerDashboardAdapter extends FragmentStatePagerAdapter {

    private static final int TILES_PER_PAGE = 9;

    private final int mFeatureCount;

    public PagerDashboardAdapter(FragmentManager fragmentManager, ArrayList<Feature> features) {
        super(fragmentManager);
        mFeatureCount = features.size();
    }

    @Override
    public Fragment getItem(int position) {
        return GuildeDashboardGridFragment.newInstance(position * TILES_PER_PAGE);
    }

    @Override
    public int getCount() {
        // Rounded up: ten features give two pages.
        return (mFeatureCount + TILES_PER_PAGE - 1) / TILES_PER_PAGE;
    }
}
