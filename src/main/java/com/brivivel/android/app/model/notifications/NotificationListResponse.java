package com.brivivel.android.app.model.notifications;

import com.brivivel.android.app.data.Streamable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of notifications, newest first; cursor "0" ends it.
 */
public class NotificationListResponse implements Streamable<Notification> {
    public List<Notification> items;
    public String cursor;

    /**
     * A last, empty page, used when notifications can not be loaded.
     */
    public static NotificationListResponse empty() {
        final NotificationListResponse response = new NotificationListResponse();
        response.items = new ArrayList<>();
        response.cursor = "0";
        return response;
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    @Override
    public List<Notification> getItems() {
        return items;
    }
}
