/*
 * Holds one content edit: id, text and attachments are fixed at construction, while the revision
 * and sending status stay mutable so they can be changed later.
 */
package com.brivivel.android.app.providers.timeline;

import com.brivivel.android.app.model.timeline.attachment.Attachment;

import java.util.List;

public class ContentEditAction {

    public final String id;
    public String rev;
    public SendingStatus status;
    public final String text;
    public final List<Attachment> attachments;
    /**
     * Package-private, so only code in this package reads it.
     */
    final boolean isPhoto;

    public ContentEditAction(final String id, final String rev, final SendingStatus status, final String text, final List<Attachment> attachments, final boolean isPhoto) {
        this.id = id;
        this.rev = rev;
        this.status = status;
        this.text = text;
        this.attachments = attachments;
        this.isPhoto = isPhoto;
    }
}
