package com.brivivel.android.app.model.briefcase;

/**
 * A bookmarked guide item or attendee (JSON type "follow").
 */
public class FollowBriefcase extends BookmarkableBriefcase {

    /**
     * Kinds of followed items; the names are stored in JSON.
     */
    public enum FollowType {
        exhibitor, mapPlace, speaker, sponsor, attendee
    }

    public FollowAttrs attrs;

    public FollowBriefcase() {
    }

    public FollowBriefcase(String event, String targetId, FollowType followType, boolean isActive) {
        super("follow", event, targetId, isActive);
        attrs = new FollowAttrs();
        attrs.targetId = targetId;
        attrs.followType = followType;
    }

    @Override
    public String getItemId() {
        return attrs.targetId;
    }

    public static class FollowAttrs {
        public String targetId;
        public FollowType followType;
    }
}
