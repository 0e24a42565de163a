package com.brivivel.android.app.model.notifications;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.attendee.LikeReplyStory;
import com.brivivel.android.app.model.attendee.MentionStory;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * An entry of the notification centre, in the event getEvent() names. The stories are the kinds
 * known; Jackson picks one from "type" ("story" or "mention"), the same names the activity stream
 * uses.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
              include = JsonTypeInfo.As.EXISTING_PROPERTY,
              property = "type",
              visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = LikeReplyStory.class, name = "story"),
        @JsonSubTypes.Type(value = MentionStory.class, name = "mention")
})
public interface Notification extends Identifiable {
    String getEvent();
}
