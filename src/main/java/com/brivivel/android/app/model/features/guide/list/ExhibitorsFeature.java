/*
 * Holds an exhibitor list and its category groups as deserialized public fields, and exposes the
 * same exhibitors list both as the feature's items and as its bookmarkable items.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Group;

import java.util.List;

public class ExhibitorsFeature extends Feature implements BookmarkableFeature<Exhibitor>, HasItems<Exhibitor> {

    public List<Exhibitor> exhibitors;
    /**
     * The category groups travel with the feature, but neither getter returns them.
     */
    public List<Group> categories;

    @Override
    public List<Exhibitor> getItems() {
        return exhibitors;
    }

    @Override
    public List<Exhibitor> getBookmarkableItems() {
        return exhibitors;
    }
}
