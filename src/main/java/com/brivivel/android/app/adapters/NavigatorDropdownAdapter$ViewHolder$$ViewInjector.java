/*
 * Stores the single title text view of a navigator dropdown row on its holder; reset clears it
 * again.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class NavigatorDropdownAdapter$ViewHolder$$ViewInjector {
    /**
     * Binds a page title row of the pager navigator.
     */
    public static void inject(ButterKnife.Finder finder, final NavigatorDropdownAdapter.ViewHolder target, Object source) {
        View view;
        // Fails with the field name if the row layout has no text id.
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (TextView) view;
    }

    public static void reset(NavigatorDropdownAdapter.ViewHolder target) {
        target.text = null;
    }
}
