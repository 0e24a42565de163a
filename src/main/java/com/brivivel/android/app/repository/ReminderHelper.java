package com.brivivel.android.app.repository;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Keeps one alarm per session in my schedule, set the chosen 15, 30 or 60 minutes before the
 * session starts; ReminderReceiver posts the notification when it fires.
 */
public class ReminderHelper {

    @Inject Context mContext;
    @Inject BriefcaseHelper mBriefcaseHelper;
    @Inject HoustonProvider mHoustonProvider;
    @AppId
    @Inject String mAppId;
    @EventId
    @Inject String mEventId;

    /**
     * Sets the alarms of active reminders and cancels those of removed ones. Sessions are looked
     * up in this graph's config, so only the current event's reminders are set.
     */
    public void updateReminderNotifications() {
        mHoustonProvider.getApplicationConfig().first().subscribe(config -> {
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Map<String, Session> sessions = new HashMap<>();
            Map<String, ScheduleFeature> features = new HashMap<>();
            for (ScheduleFeature feature : config.data.getFeaturesByClass(ScheduleFeature.class)) {
                for (Day day : Utils.emptyIfNull(feature.days)) {
                    for (Session session : Utils.emptyIfNull(day.sessions)) {
                        sessions.put(session.id, session);
                        features.put(session.id, feature);
                    }
                }
            }

            for (ScheduleBriefcase briefcase : mBriefcaseHelper.getBriefcasesByType(ScheduleBriefcase.class)) {
                String sessionId = briefcase.attrs.session;
                Session session = sessions.get(sessionId);
                if (session == null || session.startTime == null) {
                    continue;
                }
                ScheduleFeature feature = features.get(sessionId);
                // Session times are the event's wall-clock times stored as UTC; the schedule's
                // time zone (or the device's) turns them into the real instant.
                TimeZone timeZone = Utils.nullSafe(() -> TimeZone.getTimeZone(feature.settings.timeZone),
                        TimeZone.getDefault());
                long start = Utils.applyTimeZone(session.startTime, timeZone).getTime();
                long triggerAt = start - briefcase.attrs.time * Utils.MINUTE_IN_MILLIS;

                // The session uri makes one PendingIntent per session, so setting or cancelling
                // replaces that session's earlier alarm.
                Intent intent = new Intent(mContext, ReminderReceiver.class)
                        .setData(Uri.fromParts("session", sessionId, null))
                        .putExtra(ReminderReceiver.EXTRA_APP_ID, mAppId)
                        .putExtra(ReminderReceiver.EXTRA_EVENT_ID, mEventId)
                        .putExtra(ReminderReceiver.EXTRA_FEATURE_TITLE, feature.name)
                        .putExtra(ReminderReceiver.EXTRA_TITLE, session.title)
                        .putExtra(ReminderReceiver.EXTRA_LOCATION, session.location)
                        .putExtra(ReminderReceiver.EXTRA_START, session.startTime.getTime());
                PendingIntent alarm = PendingIntent.getBroadcast(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Time 0 or a hidden briefcase means no alert; a reminder time already passed
                // is dropped too.
                if (!briefcase.isBriefcaseHidden() && briefcase.attrs.time > 0 && triggerAt > System.currentTimeMillis()) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, alarm);
                } else {
                    alarmManager.cancel(alarm);
                }
            }
        }, ex -> Timber.e(ex, "can not update session reminders"));
    }
}
