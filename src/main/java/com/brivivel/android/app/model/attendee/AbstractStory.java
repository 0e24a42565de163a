package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.model.AttendeeActivityItem;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.model.timeline.UserTimelineContent;
import com.brivivel.android.app.model.profile.Badge;

import java.util.Date;

import rx.functions.Func1;

/**
 * A story of something done to a post or photo (entry.target): liked or replied to (entry.verb
 * "like" or "reply", entry.object the like or reply) or a mention. Stories appear in an attendee's
 * activity and, for the attendee concerned, in the notification centre.
 */
public abstract class AbstractStory extends AttendeeActivityItem implements Notification, UserTimelineContent {
    public String id;
    public String event;
    public StoryEntry entry;

    public static class StoryEntry {
        public String verb;
        public AbstractTimeLineContentEntry target;
        /**
         * May be null for a mention made in the target itself.
         */
        public TimelineDetails.LikeOrReply object;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getEvent() {
        return event;
    }

    /**
     * When the like or reply was made, else when the target was.
     */
    @Override
    public Date getTimeStamp() {
        return entry.object != null ? entry.object.createdAt : entry.target.createdAt;
    }

    @Override
    public EntryType getTimeLineType() {
        return "like".equals(entry.verb) ? EntryType.LIKE_STORY : EntryType.REPLY_STORY;
    }

    @Override
    public void replaceBadge(Func1<Attendee, Badge> f) {
        if (entry.target != null) {
            entry.target.replaceBadge(f);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', verb='" + (entry == null ? null : entry.verb) + "'}";
    }
}
