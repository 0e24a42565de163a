/*
 * Attaches the icon, name and bookmarks views of a bookmarked-event row to its holder, and
 * detaches them again in reset.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class BookmarkEventsAdapter$BookmarkedEventViewHolder$$ViewInjector {
    /**
     * Binds an event row of the bookmarks screen.
     */
    public static void inject(ButterKnife.Finder finder, final BookmarkEventsAdapter.BookmarkedEventViewHolder target, Object source) {
        // Each lookup goes through findRequiredView, so a row layout that lacks icon, name or
        // bookmarks throws at once, naming the missing field.
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'mIconImageView'");
        target.mIconImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.name, "field 'mNameTextView'");
        target.mNameTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.bookmarks, "field 'mBookmarksTextView'");
        target.mBookmarksTextView = (TextView) view;
    }

    /**
     * Clears the three fields so the holder keeps no views after it is released.
     */
    public static void reset(BookmarkEventsAdapter.BookmarkedEventViewHolder target) {
        target.mIconImageView = null;
        target.mNameTextView = null;
        target.mBookmarksTextView = null;
    }
}
