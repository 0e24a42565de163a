/*
 * Supplies a ViewPager with one fragment per item of a pageable feature. Each page fragment is
 * created by reflection from the feature's page query fragment class. It receives the item's
 * argument bundle extended with the feature's id, icon and name. Page count and titles come from
 * the same item list, with the feature name as the fallback title. As a FragmentStatePagerAdapter
 * it lets off-screen page fragments be destroyed with their state saved.
 */
package com.brivivel.android.app.adapters.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;

public class PagerAdapter<Z extends PagenableItem> extends FragmentStatePagerAdapter {

    private PagenableFeature<Z> mPagenableFeature;
    private Context mContext;

    public PagerAdapter(Context context, FragmentManager fragmentManager, PagenableFeature<Z> pagenableFeature) {
        super(fragmentManager);
        mPagenableFeature = pagenableFeature;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Class.newInstance needs an accessible no-arg constructor; if it is missing, the
            // exceptions caught below are raised.
            final Fragment fragment = mPagenableFeature.getPageQueryFragment().newInstance();
            final Bundle args = mPagenableFeature.getItems().get(position).getArgs();

            // These keys are written into the bundle returned by the item's getArgs, alongside
            // whatever the item put there.
            args.putString("BaseQueryFragment.PARAM_FEATURE_ID", mPagenableFeature.id);
            args.putString("BaseQueryFragment.PARAM_ICON", mPagenableFeature.icon);
            args.putString("BaseQueryFragment.PARAM_FEATURE_NAME", mPagenableFeature.name);

            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException e) {
            Log.e("ERROR", "ERROR", e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Log.e("ERROR", "ERROR", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCount() {
        return mPagenableFeature.getItems().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = mPagenableFeature.getItems().get(position).getPageTitle(mContext);
        // Both a null and an empty item title fall back to the feature's name.
        if (TextUtils.isEmpty(title)) {
            title = mPagenableFeature.name;
        }
        return title;
    }
}
