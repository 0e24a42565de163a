package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.AttendeeActivityItem;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * Server-side timeline content. Items created on this device are "fake" until the server returns
 * them, and carry their send status; both are local only.
 */
public abstract class AbstractTimeLineContentItem extends AttendeeActivityItem {
    public String id;
    public String rev;

    @JsonIgnore
    public SendingStatus status;
    @JsonIgnore
    public boolean fake;

    /**
     * The entry shown by ContentViewHolder; null for content that has none (polls).
     */
    public abstract AbstractTimeLineContentEntry getContent();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Date getTimeStamp() {
        return getContent().createdAt;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', rev='" + rev + "', status=" + status + '}';
    }
}
