package com.brivivel.android.app.model.timeline.quickpoll;

import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Date;

/**
 * A poll on the timeline or of a session (JSON type "poll"). Its row asks the question until the
 * attendee votes, thanks for the vote for a while, then shows the results.
 */
@JsonTypeName("poll")
public class QuickPollTimeLineItem extends AbstractTimeLineContentItem {
    /**
     * How long after a vote the thanks row is shown.
     */
    private static final long THANKS_PERIOD_MS = 60 * 1000;

    public QuickPollEntry entry;

    public QuickPollTimeLineItem() {
        type = "poll";
    }

    /**
     * A poll has no post-like content.
     */
    @Override
    public AbstractTimeLineContentEntry getContent() {
        return null;
    }

    @Override
    public Date getTimeStamp() {
        return entry.createdAt;
    }

    @Override
    public EntryType getTimeLineType() {
        if (entry.hidden != null && entry.hidden.status) {
            return EntryType.QUICK_POLL_HIDDEN;
        }
        if (entry.voted == 0) {
            return EntryType.QUICK_POLL_QUESTION;
        }
        return System.currentTimeMillis() - entry.votedAt < THANKS_PERIOD_MS
                ? EntryType.QUICK_POLL_THANKS
                : EntryType.QUICK_POLL_RESULT;
    }
}
