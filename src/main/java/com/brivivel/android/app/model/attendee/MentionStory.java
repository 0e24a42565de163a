package com.brivivel.android.app.model.attendee;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Someone was mentioned in a post or photo, entry.target (JSON type "mention").
 */
@JsonTypeName("mention")
public class MentionStory extends AbstractStory {
    public MentionStory() {
        type = "mention";
    }
}
