package com.brivivel.android.app.model.briefcase;

import com.brivivel.android.app.model.Hidden;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A small user record kept locally and synced with the server (bookmarks, reminders, hidden ads,
 * read and cleared chats, cleared notifications). Jackson picks the subclass from "type", a plain
 * field so that it is also written in a cached List; an unknown type becomes null, which
 * BriefcaseHelper filters out.
 * <p>
 * Ids are built from the kind, event and item, so saving the same item again (e.g. removing a
 * bookmark, which is the same briefcase made hidden) replaces the earlier one. rev stays empty
 * until the server has stored it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
              include = JsonTypeInfo.As.EXISTING_PROPERTY,
              property = "type",
              defaultImpl = Void.class,
              visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = FollowBriefcase.class, name = "follow"),
        @JsonSubTypes.Type(value = ScheduleBriefcase.class, name = "schedule"),
        @JsonSubTypes.Type(value = AdsHideBriefcase.class, name = "ads-hide"),
        @JsonSubTypes.Type(value = ChatClearBriefcase.class, name = "chat-clear"),
        @JsonSubTypes.Type(value = ChatReadBriefcase.class, name = "chat-read"),
        @JsonSubTypes.Type(value = NotificationClearBriefcase.class, name = "notification-clear")
})
public abstract class Briefcase {
    public String type;
    public String id;
    public String rev;
    public String event;
    /**
     * Creation time in milliseconds; of two copies with the same id the later one wins.
     */
    public long timestamp;
    public Hidden hidden;

    /**
     * For Jackson.
     */
    protected Briefcase() {
    }

    protected Briefcase(String kind, String event, String itemId, boolean isActive) {
        this.type = kind;
        this.id = kind + "_" + event + "_" + itemId;
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.hidden = new Hidden();
        this.hidden.status = !isActive;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', rev='" + rev + "', event='" + event
                + "', hidden=" + hidden + '}';
    }
}
