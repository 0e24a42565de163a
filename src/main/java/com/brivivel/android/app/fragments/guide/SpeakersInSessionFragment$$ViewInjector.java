/*
 * Stores the required ListView at id list in the fragment's mListView, and reset sets the field
 * back to null.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SpeakersInSessionFragment$$ViewInjector {
    /**
     * Binds the speaker list that SpeakersInSessionAction fills.
     */
    public static void inject(ButterKnife.Finder finder, final SpeakersInSessionFragment target, Object source) {
        View view;
        // Throws if the layout has no view at id list, so the field is never null after inject
        // returns.
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (ListView) view;
    }

    public static void reset(SpeakersInSessionFragment target) {
        target.mListView = null;
    }
}
