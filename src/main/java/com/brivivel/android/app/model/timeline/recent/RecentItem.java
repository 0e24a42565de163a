package com.brivivel.android.app.model.timeline.recent;

import com.brivivel.android.app.model.timeline.TimeLineItem;

import java.util.Date;
import java.util.List;

/**
 * A timeline row listing what is new of one kind. It is built on the device and dated when built.
 */
public abstract class RecentItem<T> extends TimeLineItem {
    private final List<T> items;
    private final Date date = new Date();

    protected RecentItem(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public Date getTimeStamp() {
        return date;
    }
}
