/*
 * Shows a list of strings in a dropdown. The selected row gets ic_bookmarked at the start of its
 * text, and every other row gets ic_dropdown_empty.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;

import java.util.List;

import butterknife.InjectView;

public class NavigatorDropdownAdapter extends ImmutableListCustomViewAdapter<String, NavigatorDropdownAdapter.ViewHolder> {

    public static class ViewHolder {
        @InjectView(R.id.text) TextView text;
    }

    /**
     * Starts at 0, so the first entry is marked before any setSelectedIndex call. An index outside
     * the list marks no row.
     */
    private int mSelectedIndex = 0;

    public NavigatorDropdownAdapter(Context context, List<String> list) {
        super(context, R.layout.widget_navigator_dropdown, list, ViewHolder.class);
    }

    @Override
    protected void bindView(ViewHolder holder, String item, int position, View convertView, ViewGroup parent) {
        holder.text.setText(item);
        if (mSelectedIndex == position) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmarked, 0, 0, 0);
        } else {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dropdown_empty, 0, 0, 0);
        }
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // Rebinds the visible rows so the mark moves at once; without this, only rows bound later
        // would change.
        notifyDataSetChanged();
    }
}
