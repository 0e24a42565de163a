/*
 * Base timeline row that shows a recent-items block: a title, a relative time, a horizontally
 * paged strip of item cards and a "show all" link. inflateView creates a RecentPagerAdapter and
 * installs it on the pager; bindView must run after it, because bindView hands that adapter the
 * RecentItem, wires page events to the PagerContainer and restores the last selected page from the
 * owning adapter's custom store. Subclasses supply the title, card creation and binding, the
 * trailing "more" page layout and the show-all action. The strip always ends with one extra page
 * that triggers that same action.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.recent.RecentItem;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.PagerContainer;

public abstract class BaseRecentItemViewHolder<T> extends TimelineViewHolder {

    @InjectView(R.id.title_text_view)
    TextView mTitleTextView;

    @InjectView(R.id.time_text_view)
    TextView mTimeTextView;

    @InjectView(R.id.pager_container)
    PagerContainer mPagerContainer;

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    @InjectView(R.id.show_all_text_view)
    TextView mShowAllView;

    private RecentPagerAdapter mAdapter;
    /**
     * The key is per concrete subclass, e.g. a subclass named X uses "recent-X". Different
     * recent-block types therefore keep separate remembered pages, while every row of the same
     * subclass shares one value.
     */
    private final String CUSTOM_STORE_KEY = "recent-" + getClass().getSimpleName();

    public BaseRecentItemViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    @Override
    public void bindView(TimeLineItem entry, Context context) {
        // Unchecked cast: the owning adapter must only route RecentItem entries whose items are of
        // this holder's T.
        RecentItem<T> recentItem = (RecentItem<T>) entry;

        // setRecentItem notifies the pager, so getCount already reflects the new items when the
        // stored page is checked against it below.
        mAdapter.setRecentItem(recentItem);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPagerContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mPagerContainer.onPageSelected(position);
                // Remembers the selected page under the subclass key, so rebinding a recycled row
                // returns to it.
                getBaseSocialContentAdapter().getCustomStore().put(CUSTOM_STORE_KEY, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mPagerContainer.onPageScrollStateChanged(state);
                // Swipe-to-refresh is disabled whenever the pager is dragging or settling, and
                // enabled again once the state returns to IDLE.
                getBaseSocialContentAdapter().getSocialAdapterContainer().disableSwipeToRefresh(state != ViewPager.SCROLL_STATE_IDLE);
            }
        });
        mTitleTextView.setText(getTitle(recentItem));
        mShowAllView.setText(getBottomButtonText());
        mShowAllView.setOnClickListener(v -> handleMoreItemsClick());

        mTimeTextView.setText(Utils.getRelativeTimeSpanString(recentItem.getTimeStamp().getTime(), context));

        int initPosition = 0;
        Object stored = getBaseSocialContentAdapter().getCustomStore().get(CUSTOM_STORE_KEY);
        // A stored page is used only if it is an Integer below the current page count. E.g. with 3
        // items the count is 4, so a stored 4 falls back to page 0.
        if (stored != null &&
                stored instanceof Integer &&
                (int) stored < mViewPager.getAdapter().getCount()) {
            initPosition = (int) stored;
        }

        // false jumps straight to the page with no smooth-scroll animation.
        mViewPager.setCurrentItem(initPosition, false);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.adapter_item_recent, parent, false);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // 10 px gap between pages; an offscreen limit of 2 keeps two pages on each side of the
        // current one instantiated.
        viewPager.setPageMargin(10);
        viewPager.setOffscreenPageLimit(2);
        // One adapter per inflated row; it is reused each time the row is bound to a new entry.
        mAdapter = new RecentPagerAdapter();
        viewPager.setAdapter(mAdapter);

        return view;
    }

    protected Context getContext() {
        return getBaseSocialContentAdapter().getContext();
    }

    public abstract String getTitle(RecentItem<T> recentItem);
    public abstract void bindRecentView(View view, T recent);
    public abstract View createItemView(ViewGroup parent, int position);
    public abstract void handleMoreItemsClick();
    public abstract String getBottomButtonText();
    public abstract int getMoreLayoutResource();

    protected class RecentPagerAdapter extends PagerAdapter {

        private static final String LAST = "LAST";
        private RecentItem<T> recentItem;
        /**
         * Holds up to 10 released card views for instantiateItem to rebind instead of creating new
         * ones; when full, released views are simply dropped.
         */
        private Pools.Pool<View> pool = new Pools.SimplePool<>(10);

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate that page after
            // notifyDataSetChanged.
            int index = recentItem.getItems() != null ? recentItem.getItems().indexOf(object) : POSITION_NONE;
            return index == -1 ? POSITION_NONE : index;
        }

        @Override
        public int getCount() {
            // One page per item plus the trailing "more" page, and 0 before any RecentItem is set.
            // E.g. 5 items give 6 pages: cards at 0–4 and "more" at 5.
            return recentItem != null ? recentItem.getItems().size() + 1 : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // The last position is always the "more" page. It is inflated fresh and tagged LAST so
            // destroyItem does not put it into the card pool.
            if (position == getCount() - 1) {
                view = LayoutInflater.from(container.getContext()).inflate(getMoreLayoutResource(), container, false);
                view.setOnClickListener(v -> handleMoreItemsClick());
                view.setTag(LAST);
            } else {
                // A pooled card may still hold an earlier item's data; bindRecentView below
                // rebinds it for this position.
                view = pool.acquire();
                if (view == null) {
                    view = createItemView(container, position);
                }
                T entity = recentItem.getItems().get(position);
                bindRecentView(view, entity);
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Only card views go back to the pool, since a "more" view in the pool would later be
            // bound as a card.
            if (!LAST.equals(view.getTag())) {
                pool.release((View) object);
            }
        }

        public void setRecentItem(RecentItem<T> recentItem) {
            this.recentItem = recentItem;
            // Makes the pager re-query getCount and getItemPosition for its current pages.
            notifyDataSetChanged();
        }
    }
}
