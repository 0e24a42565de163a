package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;
import java.util.List;

import rx.functions.Func1;

/**
 * What a post or photo says, who owns it and how it was received. isLiked and isReplied are about
 * the current attendee. Jackson picks the subclass from "type" ("post" or "photo"), which lets a
 * story tell what its target is; subclasses set it in their constructor.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
              include = JsonTypeInfo.As.EXISTING_PROPERTY,
              property = "type",
              visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = TimeLinePostContentEntry.class, name = "post"),
        @JsonSubTypes.Type(value = TimeLinePhotoContentEntry.class, name = "photo")
})
public abstract class AbstractTimeLineContentEntry {
    public String type;
    public String id;
    public String rev;
    public Attendee owner;
    public Hidden hidden;
    public Date createdAt;
    public Date updatedAt;
    public List<Attachment> attachments;

    public boolean isLiked;
    public boolean isReplied;
    public int likes;
    public int replies;

    public void replaceBadge(Func1<Attendee, Badge> f) {
        if (owner != null) {
            owner.badge = f.call(owner);
        }
    }
}
