package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;

import rx.functions.Func1;

/**
 * Content showing the badges of its people, which can be swapped for fresher ones.
 */
public interface UserTimelineContent {
    /**
     * Sets each owner's badge to what f gives for that owner.
     */
    void replaceBadge(Func1<Attendee, Badge> f);
}
