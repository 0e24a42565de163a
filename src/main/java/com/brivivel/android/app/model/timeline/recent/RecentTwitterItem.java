/*
 * Recent-tweets row dated by the newest tweet's getCreatedAt; an empty tweet list dates it at the
 * epoch, Date(0).
 */
package com.brivivel.android.app.model.timeline.recent;

import java.util.List;

import twitter4j.Status;

/**
 * Recent tweets about the event.
 */
public class RecentTwitterItem extends RecentItem<Status> {
    public RecentTwitterItem(List<Status> tweets) {
        super(tweets, Status::getCreatedAt);
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.RECENT_TWITTER;
    }
}
