package com.brivivel.android.app.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.NavigatorDropdownAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar over the ViewPager of the same screen (id pager): it shows the current page's title, and a
 * tap opens a drop-down of all titles to jump to. It is hidden while the pager has fewer than two
 * pages.
 */
public class PagerNavigator extends TextView implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    public PagerNavigator(Context context) {
        this(context, null);
    }

    public PagerNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerNavigator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> showDropdown());
    }

    /**
     * The listener gets the pager's page changes. The pager is looked up in this view's hierarchy
     * here, so the layout must already hold it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mViewPager == null) {
            mViewPager = (ViewPager) getRootView().findViewById(R.id.pager);
            mViewPager.addOnPageChangeListener(this);
        }
        mViewPager.addOnPageChangeListener(listener);
    }

    private void updateTitle() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null) {
            setVisibility(adapter.getCount() > 1 ? VISIBLE : GONE);
            if (adapter.getCount() > 0) {
                // The triangle tells that the title opens a list.
                setText(adapter.getPageTitle(mViewPager.getCurrentItem()) + " \u25BE");
            }
        }
    }

    private void showDropdown() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        final NavigatorDropdownAdapter dropdownAdapter = new NavigatorDropdownAdapter(getContext(), titles);
        dropdownAdapter.setSelectedIndex(mViewPager.getCurrentItem());

        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(dropdownAdapter);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            mViewPager.setCurrentItem(position);
            popup.dismiss();
        });
        popup.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports a scroll on its first layout after getting an adapter, which is when
        // the first title becomes known.
        if (positionOffset == 0) {
            updateTitle();
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
