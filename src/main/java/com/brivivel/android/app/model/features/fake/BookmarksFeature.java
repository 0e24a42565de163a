package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.base.Feature;

/**
 * The bookmarks row of the left menu. Built in code, not from JSON: type, id and priority stay
 * null, and the icon key has no drawable of its own, so the default icon shows.
 */
public class BookmarksFeature extends Feature {
    public BookmarksFeature(Context context) {
        super();

        name = context.getString(R.string.bookmarks);
        icon = "bookmarks";
    }
}
