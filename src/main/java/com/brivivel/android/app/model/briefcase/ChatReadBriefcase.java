package com.brivivel.android.app.model.briefcase;

/**
 * The chat with attrs.badge was read up to message attrs.last (JSON type "chat-read").
 */
public class ChatReadBriefcase extends Briefcase {
    public ChatReadAttrs attrs;

    public ChatReadBriefcase() {
    }

    public ChatReadBriefcase(String event, String badge, String last) {
        super("chat-read", event, badge, true);
        attrs = new ChatReadAttrs();
        attrs.badge = badge;
        attrs.last = last;
    }

    public static class ChatReadAttrs {
        public String badge;
        public String last;
    }
}
