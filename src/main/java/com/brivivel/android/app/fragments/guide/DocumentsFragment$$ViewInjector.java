/*
 * Binds DocumentsFragment's list view and forwards each row tap to its onItemClick with the
 * original arguments; reset clears the list field.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class DocumentsFragment$$ViewInjector {
    /**
     * Binds the file list; a row tap starts that file's download.
     */
    public static void inject(ButterKnife.Finder finder, final DocumentsFragment target, Object source) {
        View view;
        // This fails with the quoted description if the layout has no view with id list.
        view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
        target.mListView = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
    }

    public static void reset(DocumentsFragment target) {
        // The item click listener is not removed here.
        target.mListView = null;
    }
}
