/*
 * Holds a speaker list and its groups, and one list backs both the items view and the
 * bookmarkable-items view.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Speaker;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SpeakersFeature extends Feature implements BookmarkableFeature<Speaker>, HasItems<Speaker> {

    public List<Speaker> speakers;
    public List<Group> groups;

    /**
     * Lets a payload that names the list "members" fill the same speakers field through Jackson
     * during deserialization.
     */
    @JsonProperty("members")
    public void setMembers(List<Speaker> speakers) {
        this.speakers = speakers;
    }

    @Override
    public List<Speaker> getItems() {
        return speakers;
    }

    @Override
    public List<Speaker> getBookmarkableItems() {
        return speakers;
    }
}
