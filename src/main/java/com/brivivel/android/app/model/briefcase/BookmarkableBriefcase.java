package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A briefcase that bookmarks one item of an event.
 */
public abstract class BookmarkableBriefcase extends Briefcase {

    protected BookmarkableBriefcase() {
    }

    protected BookmarkableBriefcase(String kind, String event, String itemId, boolean isActive) {
        super(kind, event, itemId, isActive);
    }

    public String getEvent() {
        return event;
    }

    // A missing hidden state counts as not hidden.
    @JsonIgnore
    public boolean isBriefcaseHidden() {
        return hidden != null && hidden.status;
    }

    public abstract String getItemId();
}
