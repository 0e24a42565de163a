package com.brivivel.android.app.model;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.attendee.LikeReplyStory;
import com.brivivel.android.app.model.attendee.MentionStory;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Something a person did: the server's timeline content (posts, photo groups, polls) and the
 * stories of likes, replies and mentions. Jackson picks the subclass from "type"; each subclass
 * names its type with @JsonTypeName and sets it in its constructor. The type is a plain field so
 * that it is written even where the declared type is not this one (e.g. a cached List).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
              include = JsonTypeInfo.As.EXISTING_PROPERTY,
              property = "type",
              visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(TimeLinePost.class),
        @JsonSubTypes.Type(TimeLinePhoto.class),
        @JsonSubTypes.Type(TimeLineDisplayGroup.class),
        @JsonSubTypes.Type(QuickPollTimeLineItem.class),
        @JsonSubTypes.Type(LikeReplyStory.class),
        @JsonSubTypes.Type(MentionStory.class)
})
public abstract class AttendeeActivityItem extends TimeLineItem implements Identifiable {
    public String type;
}
