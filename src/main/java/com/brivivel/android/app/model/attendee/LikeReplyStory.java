package com.brivivel.android.app.model.attendee;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Someone liked or replied to a post or photo (JSON type "story").
 */
@JsonTypeName("story")
public class LikeReplyStory extends AbstractStory {
    public LikeReplyStory() {
        type = "story";
    }
}
