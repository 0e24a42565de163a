package com.brivivel.android.app.data;

import com.brivivel.android.app.model.briefcase.FollowBriefcase;

/**
 * An item that can be followed; the follow is stored as a FollowBriefcase of this type and id.
 */
public interface Bookmarkable extends Identifiable {
    FollowBriefcase.FollowType getBookmarkType();
}
