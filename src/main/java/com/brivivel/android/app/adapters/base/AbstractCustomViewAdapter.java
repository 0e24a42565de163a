/*
 * Base list adapter for rows that use a view holder. When a row view is first built, it inflates
 * the view and creates a holder of the given class through its no-argument constructor.
 * ButterKnife then fills the holder's fields from that view, and the holder is stored as the
 * view's tag. When a view is recycled, the holder is read back from the tag. On every call, the
 * optional item click listener is attached before the subclass's bindView fills the row.
 * Subclasses may override getLayoutResource or createView to vary the layout per position.
 */
package com.brivivel.android.app.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

/**
 * Abstract adapter that uses ViewHolder pattern and automatically inflates views from provided resource.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractCustomViewAdapter<T, H> extends BaseAdapter{
    private final Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected Class<H> mHolderClazz;
    private int mResource;
    public OnItemClickListener<T> mOnItemClickListener;

    public AbstractCustomViewAdapter(Context context, Class<H> holdClazz) {
        // Passes -1 as the layout, so a subclass using this constructor must override
        // getLayoutResource or createView for inflation to work.
        this(context, -1, holdClazz);
    }

    public AbstractCustomViewAdapter(Context context, int resource, Class<H> holdClazz) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mResource = resource;
        mHolderClazz = holdClazz;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = createView(getLayoutResource(position), parent, position);
            try {
                holder = mHolderClazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Holder class should have default public constructor", e);
            }
            // Binding once and keeping the holder in the tag lets recycled views skip both
            // inflation and view lookups.
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            //noinspection unchecked
            holder = (H) convertView.getTag();
        }

        //noinspection unchecked
        final T item = (T) getItem(position);
        if (mOnItemClickListener != null) {
            // The click listener is set again on every bind and captures this position's item, so
            // a recycled row reports the item it now shows.
            convertView.setOnClickListener((view) -> mOnItemClickListener.onItemClick(item));
        }
        bindView(holder, item, position, convertView, parent);
        return convertView;
    }

    protected abstract void bindView(H holder, T item, int position, View convertView, ViewGroup parent);

    public Context getContext() {
        return mContext;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    protected int getLayoutResource(int position) {
        return mResource;
    }

    protected View createView(int layoutResource, ViewGroup parent, int position) {
        return mLayoutInflater.inflate(layoutResource, parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface OnItemClickListener<K> {
        void onItemClick(K item);
    }
}
