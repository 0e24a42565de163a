package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.model.features.HasItems;

import java.util.Date;
import java.util.List;

/**
 * One day of the schedule and its sessions (sessions may be null).
 */
public class Day implements HasItems<Session> {
    public String id;
    public Date date;
    public List<Session> sessions;

    @Override
    public List<Session> getItems() {
        return sessions;
    }

    @Override
    public String toString() {
        return "Day{id='" + id + "', date=" + date + '}';
    }
}
