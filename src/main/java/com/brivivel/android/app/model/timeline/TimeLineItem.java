package com.brivivel.android.app.model.timeline;

import java.util.Date;

/**
 * A row of the timeline. The timeline is sorted newest first by getTimeStamp, and
 * getTimeLineType picks the view holder.
 */
public abstract class TimeLineItem {

    /**
     * Row kinds, one view type each in TimeLineAdapter.
     */
    public enum EntryType {
        POST, GROUP, REPLY_STORY, LIKE_STORY,
        RECENT_ATTENDEES, RECENT_TWITTER, RECENT_NEWS,
        QUICK_POLL_QUESTION, QUICK_POLL_THANKS, QUICK_POLL_RESULT, QUICK_POLL_HIDDEN,
        MAP, LOGIN, ABOUT,
        SPONSOR_ADS_SIMPLE, SPONSOR_ADS_SESSION, SPONSOR_ADS_GALLERY
    }

    public abstract Date getTimeStamp();

    public abstract EntryType getTimeLineType();

    /**
     * Null for rows built on the device, which have no server id.
     */
    public String getId() {
        return null;
    }
}
