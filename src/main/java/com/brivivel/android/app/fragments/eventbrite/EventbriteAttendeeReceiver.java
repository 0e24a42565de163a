package com.brivivel.android.app.fragments.eventbrite;

import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;

/**
 * Target fragment of EventbriteLoginFragment: gets the ticket holder the user entered. The ticket
 * itself is checked by the server at check-in.
 */
public interface EventbriteAttendeeReceiver {
    void onEventbriteResponse(String status, EventbriteAttendee response);
}
