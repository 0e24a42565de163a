package com.brivivel.android.app.model.briefcase;

/**
 * A session in my schedule (JSON type "schedule"); time is the reminder lead in minutes, 0 for
 * no reminder.
 */
public class ScheduleBriefcase extends BookmarkableBriefcase {
    public ScheduleAttrs attrs;

    public ScheduleBriefcase() {
    }

    public ScheduleBriefcase(String event, String sessionId, int time, boolean isActive) {
        super("schedule", event, sessionId, isActive);
        attrs = new ScheduleAttrs();
        attrs.session = sessionId;
        attrs.time = time;
    }

    @Override
    public String getItemId() {
        return attrs.session;
    }

    public static class ScheduleAttrs {
        public String session;
        public int time;
    }
}
