/*
 * Holds one page of an attendee's activity items together with the paging cursor, handing both out
 * unchanged through Streamable's two getters.
 */
package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.data.Streamable;
import com.brivivel.android.app.model.AttendeeActivityItem;

import java.util.List;

/**
 * One page of an attendee's activity; cursor "0" ends it.
 */
public class AttendeeActivityItemsResponse implements Streamable<AttendeeActivityItem> {
    public List<AttendeeActivityItem> items;
    public String cursor;

    @Override
    public String getCursor() {
        return cursor;
    }

    @Override
    public List<AttendeeActivityItem> getItems() {
        return items;
    }
}
