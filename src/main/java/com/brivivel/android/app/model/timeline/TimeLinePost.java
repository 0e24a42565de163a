/*
 * Wraps a text post's content entry as a timeline row of kind POST. getContent, the timestamp read
 * from it and replaceBadge all go through that one entry.
 */
package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;
import com.fasterxml.jackson.annotation.JsonTypeName;

import rx.functions.Func1;

/**
 * A text post (JSON type "post").
 */
@JsonTypeName("post")
public class TimeLinePost extends AbstractTimeLineContentItem implements UserTimelineContent {
    public TimeLinePostContentEntry entry;

    public TimeLinePost() {
        // Keeps type equal to the JSON type name "post".
        type = "post";
    }

    @Override
    public AbstractTimeLineContentEntry getContent() {
        return entry;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.POST;
    }

    @Override
    public void replaceBadge(Func1<Attendee, Badge> f) {
        entry.replaceBadge(f);
    }
}
