/*
 * An adapter for bookmarkable items that wraps each row layout in a shared container, draws row
 * borders and attaches a bookmark controller to each bound row. mBookmarked caches which current
 * items the briefcase helper reports as bookmarked. The cache is rebuilt by the constructors that
 * take a list, by swap, and whenever a row controller asks for invalidation. Each rebuild calls
 * notifyDataSetChanged, so subclasses can redraw the markers through updateBookmarkStatus.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.GeneralBookmarkController;
import com.brivivel.android.app.widget.controller.base.BaseBookmarkController;

import java.util.ArrayList;
import java.util.List;

public abstract class BookmarkableItemAdapter<T extends Bookmarkable, H> extends ImmutableListCustomViewAdapter<T, H>
        implements BaseBookmarkController.OnBookmarksNeedInvalidateListener {

    /**
     * Holds the subset of getItems() that is bookmarked. updateBookmarkStatus looks items up here
     * with contains, so a match depends on the items' equals.
     */
    protected List<T> mBookmarked = new ArrayList<T>();
    protected int mPlaceholderIconID;

    private HelperRepository mHelperRepository;
    private String mEventID;
    private boolean mDontSetBackground;

    /**
     * This constructor does not build the bookmark cache, so it stays empty until swap or an
     * invalidation fills it.
     */
    public BookmarkableItemAdapter(Context context, int resource, Class<H> holderClazz, HelperRepository helperRepository, String eventID) {
        super(context, resource, holderClazz);

        mHelperRepository = helperRepository;
        mEventID = eventID;
    }

    public BookmarkableItemAdapter(Context context, int resource, List<T> items, Class<H> holderClazz, HelperRepository helperRepository, String eventID) {
        // Passes 0 as the placeholder icon ID.
        this(context, resource, items, holderClazz, helperRepository, eventID, 0);
    }

    public BookmarkableItemAdapter(Context context, int resource, List<T> items, Class<H> holderClazz, HelperRepository helperRepository, String eventID, int placeholder) {
        super(context, resource, items, holderClazz);

        mHelperRepository = helperRepository;
        mEventID = eventID;
        mPlaceholderIconID = placeholder;

        // This runs only after mHelperRepository is assigned, because the rebuild dereferences it.
        onBookmarksNeedInvalidate();
    }

    @Override
    protected View createView(int layoutResource, ViewGroup parent, int position) {
        // The row layout is inflated into the container's main frame, and the container is what
        // gets returned.
        View rootView = mLayoutInflater.inflate(R.layout.adapter_item_bookmarkable_container, parent, false);
        ViewGroup contentFrame = (ViewGroup) rootView.findViewById(R.id.main);
        View view = mLayoutInflater.inflate(layoutResource, contentFrame, false);
        contentFrame.addView(view);

        return rootView;
    }

    @Override
    protected void bindView(H holder, T item, int position, View view, ViewGroup viewGroup) {
        if (!mDontSetBackground) {
            // Row 0 gets the full border, and every later row uses the variant without a top edge;
            // for example, row 3 uses border_without_top.
            if (position == 0) {
                Utils.setupBackgroundResource(view, R.drawable.border);
            } else {
                Utils.setupBackgroundResource(view, R.drawable.border_without_top);
            }
        }

        // A new controller is created on every bind, including recycled views. It registers this
        // adapter as its listener, so a bookmark change triggers a cache rebuild.
        GeneralBookmarkController bookmarkController = new GeneralBookmarkController(mHelperRepository.briefcaseHelper, mEventID, item, view);
        bookmarkController.setOnBookmarksNeedInvalidateListener(this);
    }

    @Override
    public void onBookmarksNeedInvalidate() {
        // The rebuild clears the cache and queries the helper once per item, so each invalidation
        // costs time in proportion to the item count.
        mBookmarked.clear();
        for (T bookmarkable : getItems()) {
            if (mHelperRepository.briefcaseHelper.isBookmarked(bookmarkable)) {
                mBookmarked.add(bookmarkable);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void swap(List<T> items) {
        super.swap(items);
        // The rebuild is skipped while mHelperRepository is still null, because the rebuild
        // dereferences it.
        if (mHelperRepository != null) {
            onBookmarksNeedInvalidate();
        }
    }

    protected void updateBookmarkStatus(T item, TextView name) {
        // If the item is not bookmarked, all compound drawables are cleared, so a reused label
        // does not keep an old icon.
        if (mBookmarked.contains(item)) {
            name.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_bookmarked), null, null, null);
            name.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.extra_small_margin));
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * When this is true, bindView leaves the row's existing background unchanged.
     */
    public void setDontSetBackground(boolean dontSetBackground) {
        mDontSetBackground = dontSetBackground;
    }

}
