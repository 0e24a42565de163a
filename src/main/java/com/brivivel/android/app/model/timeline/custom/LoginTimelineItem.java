package com.brivivel.android.app.model.timeline.custom;

import com.brivivel.android.app.model.timeline.TimeLineItem;

import java.util.Date;

/**
 * The invitation to sign up, shown while there is no profile; built on the device.
 */
public class LoginTimelineItem extends TimeLineItem {
    private final Date date;

    public LoginTimelineItem(Date date) {
        this.date = date;
    }

    @Override
    public Date getTimeStamp() {
        return date;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.LOGIN;
    }
}
