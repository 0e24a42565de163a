package com.brivivel.android.app.model.features;

import java.util.List;

/**
 * A feature whose items can be bookmarked; the bookmarks screen picks the followed ones by id.
 */
public interface BookmarkableFeature<T> {
    List<T> getBookmarkableItems();
}
