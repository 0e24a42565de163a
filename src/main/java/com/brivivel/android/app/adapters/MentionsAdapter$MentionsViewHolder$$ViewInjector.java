/*
 * Binds the four views of a mention row into a MentionsViewHolder, and later unbinds them. inject
 * looks up each id in source through ButterKnife's Finder and casts the view to the field's type.
 * findRequiredView fails, naming the quoted field, when an id is absent.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class MentionsAdapter$MentionsViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, MentionsAdapter.MentionsViewHolder target, Object source) {
        View view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = (ImageView) view;
        View view2 = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) view2;
        View view3 = finder.findRequiredView(source, R.id.position, "field 'position'");
        target.position = (TextView) view3;
        View view4 = finder.findRequiredView(source, R.id.company, "field 'company'");
        target.company = (TextView) view4;
    }

    /**
     * Sets all four fields back to null so the holder drops its references to the row's views.
     */
    public static void reset(MentionsAdapter.MentionsViewHolder target) {
        target.icon = null;
        target.name = null;
        target.position = null;
        target.company = null;
    }
}
