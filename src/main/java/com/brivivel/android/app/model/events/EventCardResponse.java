package com.brivivel.android.app.model.events;

/**
 * One event's answer to hub.snapshot.eventCard: code 304 keeps the cached card, 200 brings a new
 * one in data.
 */
public class EventCardResponse {
    public int code;
    public EventCard data;
}
