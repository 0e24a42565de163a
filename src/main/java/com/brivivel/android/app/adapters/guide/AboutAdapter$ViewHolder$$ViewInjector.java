/*
 * Looks up the heading text and the container of an about row in source and keeps them on the
 * holder; reset nulls both.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class AboutAdapter$ViewHolder$$ViewInjector {
    /**
     * Binds an about row; DocumentsAdapter rows use it too.
     */
    public static void inject(ButterKnife.Finder finder, final AboutAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.h2_text_view, "field 'textView'");
        target.textView = (TextView) view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        // The container stays an untyped View; DocumentsAdapter writes only textView, so document
        // rows leave the container as it was laid out.
        target.container = view;
    }

    public static void reset(AboutAdapter.ViewHolder target) {
        target.textView = null;
        target.container = null;
    }
}
