/*
 * Stores the required session list at id list in the fragment's mListView, and reset nulls it so
 * the fragment no longer holds the view.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SessionsInSpeakerFragment$$ViewInjector {
    /**
     * Binds the session list.
     */
    public static void inject(ButterKnife.Finder finder, final SessionsInSpeakerFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        // The cast fails if the view at id list is not a ListView.
        target.mListView = (ListView) view;
    }

    public static void reset(SessionsInSpeakerFragment target) {
        target.mListView = null;
    }
}
