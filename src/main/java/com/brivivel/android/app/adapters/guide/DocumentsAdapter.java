package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.items.FileItem;

import java.util.List;

/**
 * Document rows by name, drawn like the about rows (same layout and holder). A null list shows
 * no rows.
 */
public class DocumentsAdapter extends ImmutableListCustomViewAdapter<FileItem, AboutAdapter.ViewHolder> {

    public DocumentsAdapter(Context context, List<FileItem> files) {
        super(context, R.layout.adapter_item_about, files, AboutAdapter.ViewHolder.class);
    }

    @Override
    protected void bindView(AboutAdapter.ViewHolder holder, FileItem item, int position, View convertView, ViewGroup parent) {
        holder.textView.setText(item.name);
    }
}
