package com.brivivel.android.app.adapters.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view adapter over a list that is replaced as a whole through swap, never edited by the
 * adapter itself.
 */
public abstract class ImmutableListCustomViewAdapter<T, H> extends AbstractCustomViewAdapter<T, H> {

    private List<T> mItems;

    public ImmutableListCustomViewAdapter(Context context, Class<H> holdClazz) {
        this(context, -1, null, holdClazz);
    }

    public ImmutableListCustomViewAdapter(Context context, int resource, Class<H> holdClazz) {
        this(context, resource, null, holdClazz);
    }

    public ImmutableListCustomViewAdapter(Context context, int resource, List<T> items, Class<H> holdClazz) {
        super(context, resource, holdClazz);
        // A null list is kept as an empty one, so getCount and getItems never see null.
        mItems = items != null ? items : new ArrayList<>();
    }

    /**
     * Replaces the shown list and rebinds the rows.
     */
    public void swap(List<T> items) {
        mItems = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The live list, not a copy: callers that change it follow with notifyDataSetChanged.
     */
    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }
}
