/*
 * Records one dismissed notification as a briefcase whose id, built by Briefcase from kind, event
 * and notification id, is the same for every dismissal of that notification, so a repeat replaces
 * the earlier record.
 */
package com.brivivel.android.app.model.briefcase;

/**
 * A notification the user dismissed (JSON type "notification-clear").
 */
public class NotificationClearBriefcase extends Briefcase {
    public NotificationClearAttrs attrs;

    public NotificationClearBriefcase() {
    }

    public NotificationClearBriefcase(String event, String notificationId) {
        super("notification-clear", event, notificationId, true);
        attrs = new NotificationClearAttrs();
        attrs.notification = notificationId;
    }

    public static class NotificationClearAttrs {
        public String notification;
    }
}
