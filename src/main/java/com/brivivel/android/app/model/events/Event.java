/*
 * Plain record pairing an event id with an attendee, attendance flag, revision and hidden state.
 */
package com.brivivel.android.app.model.events;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;

public class Event {
    public String id;
    public Attendee attendee;
    public boolean attended;
    public String rev = "";
    public Hidden hidden;
}
