package com.brivivel.android.app.model.timeline.attachment;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Something attached to a range of a post's text. Jackson picks the subclass from "type", which
 * subclasses set in their constructor; the only kind is "mention".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
              include = JsonTypeInfo.As.EXISTING_PROPERTY,
              property = "type",
              visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = Mention.class, name = "mention")
})
public abstract class Attachment implements Parcelable {
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }
}
