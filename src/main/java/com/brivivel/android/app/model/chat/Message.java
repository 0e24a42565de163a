package com.brivivel.android.app.model.chat;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.profile.Badge;

import java.util.Date;

/**
 * A chat message between two badges. Ids sort by time, so they are compared as strings with the
 * read and clear marks.
 */
public class Message implements Identifiable {
    public String id;
    public MessageEntry entry;

    @Override
    public String getId() {
        return id;
    }

    public static class MessageEntry {
        public String text;
        public Date createdAt;
        public Badge fromBadge;
        public Badge toBadge;
    }

    @Override
    public String toString() {
        return "Message{id='" + id + "'}";
    }
}
