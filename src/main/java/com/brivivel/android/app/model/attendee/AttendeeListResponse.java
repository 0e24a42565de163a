package com.brivivel.android.app.model.attendee;

import java.util.List;

/**
 * A list of attendees, as attendeeAll and recentAttendees return it.
 */
public class AttendeeListResponse {
    public List<Attendee> items;
}
