/*
 * Wraps one photo's content entry for the timeline. getContent and replaceBadge both go to that
 * entry, and its row kind is GROUP, the same kind a TimeLineDisplayGroup reports.
 */
package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;
import com.fasterxml.jackson.annotation.JsonTypeName;

import rx.functions.Func1;

/**
 * A photo (JSON type "photo"). The timeline shows photos in a TimeLineDisplayGroup, never alone.
 */
@JsonTypeName("photo")
public class TimeLinePhoto extends AbstractTimeLineContentItem implements UserTimelineContent {
    public TimeLinePhotoContentEntry entry;

    public TimeLinePhoto() {
        // Keeps type equal to the JSON type name given above.
        type = "photo";
    }

    @Override
    public AbstractTimeLineContentEntry getContent() {
        return entry;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.GROUP;
    }

    @Override
    public void replaceBadge(Func1<Attendee, Badge> f) {
        // Delegates to the entry, which changes the badge only when an owner is set.
        entry.replaceBadge(f);
    }
}
