/*
 * Recent-attendee row dated by the newest attendee createdAt. Attendees without one are skipped,
 * and an empty list dates the row at the epoch.
 */
package com.brivivel.android.app.model.timeline.recent;

import com.brivivel.android.app.model.attendee.Attendee;

import java.util.List;

/**
 * People who recently joined.
 */
public class RecentAttendeeItem extends RecentItem<Attendee> {
    public RecentAttendeeItem(List<Attendee> attendees) {
        super(attendees, attendee -> attendee.createdAt);
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.RECENT_ATTENDEES;
    }
}
