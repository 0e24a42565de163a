package com.brivivel.android.app.model.briefcase;

/**
 * The chat with one badge was cleared (JSON type "chat-clear"): messages whose id sorts at or
 * before attrs.version are no longer shown.
 */
public class ChatClearBriefcase extends Briefcase {
    public ChatClearAttrs attrs;

    public ChatClearBriefcase() {
    }

    public String getBadgeId() {
        return attrs.badge;
    }

    public static class ChatClearAttrs {
        public String badge;
        public String version;
    }
}
