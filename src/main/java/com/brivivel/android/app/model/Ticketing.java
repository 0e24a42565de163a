package com.brivivel.android.app.model;

/**
 * Eventbrite ticketing of an app or event: eventId is the Eventbrite event id.
 */
public class Ticketing {
    public String eventId;
    public boolean settingsSellTickets;
    public boolean settingsRequireLogin;
}
