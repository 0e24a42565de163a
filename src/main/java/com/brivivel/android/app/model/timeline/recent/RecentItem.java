package com.brivivel.android.app.model.timeline.recent;

import com.brivivel.android.app.model.timeline.TimeLineItem;

import java.util.Date;
import java.util.List;

import rx.functions.Func1;

/**
 * A timeline row listing what is new of one kind. It is built on the device and dated by the
 * newest of its items, so it keeps its place among the stories until something new joins it.
 */
public abstract class RecentItem<T> extends TimeLineItem {
    private final List<T> items;
    private final Date date;

    protected RecentItem(List<T> items, Func1<T, Date> dateOf) {
        this.items = items;
        Date newest = new Date(0);
        for (T item : items) {
            Date date = dateOf.call(item);
            if (date != null && date.after(newest)) {
                newest = date;
            }
        }
        this.date = newest;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public Date getTimeStamp() {
        return date;
    }
}
