/*
 * Marks a span of a post's text as a mention of an attendee, and carries it between Android
 * components as a Parcel. writeToParcel and the private Parcel constructor must keep the same
 * field order: id, textStart, textLength. type is not written; this() sets it again on reading.
 */
package com.brivivel.android.app.model.timeline.attachment;

import android.os.Parcel;

/**
 * A mention of attendee id, over textLength characters of the text from textStart (JSON type
 * "mention").
 */
public class Mention extends Attachment {
    public String id;
    public int textStart;
    public int textLength;

    public Mention() {
        type = "mention";
    }

    /**
     * E.g. new Mention(id, 6, 5) covers characters 6 to 10 of the text.
     */
    public Mention(String attendeeId, int textStart, int textLength) {
        this();
        this.id = attendeeId;
        this.textStart = textStart;
        this.textLength = textLength;
    }

    @Override
    public String toString() {
        return "Mention{id='" + id + "', textStart=" + textStart + ", textLength=" + textLength + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.textStart);
        dest.writeInt(this.textLength);
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    private Mention(Parcel in) {
        this();
        this.id = in.readString();
        this.textStart = in.readInt();
        this.textLength = in.readInt();
    }

    public static final Creator<Mention> CREATOR = new Creator<Mention>() {
        public Mention createFromParcel(Parcel source) {
            return new Mention(source);
        }

        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };
}
