/*
 * Shows several photos as one timeline row. getContent gives the first photo's entry, so the row's
 * content and its timestamp come from that photo, while replaceBadge walks every photo so each
 * owner gets the fresh badge.
 */
package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;

import rx.functions.Func1;

/**
 * Photos shown as one timeline row (JSON type "group"); the first photo stands for the group.
 */
@JsonTypeName("group")
public class TimeLineDisplayGroup extends AbstractTimeLineContentItem implements UserTimelineContent {
    public List<TimeLinePhoto> entry;

    public TimeLineDisplayGroup() {
        type = "group";
    }

    @Override
    public AbstractTimeLineContentEntry getContent() {
        // Null for a null or empty list; otherwise only the first photo counts, e.g. photos [a, b,
        // c] give a's entry.
        return entry == null || entry.isEmpty() ? null : entry.get(0).entry;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.GROUP;
    }

    @Override
    public void replaceBadge(Func1<Attendee, Badge> f) {
        for (TimeLinePhoto photo : entry) {
            photo.replaceBadge(f);
        }
    }
}
