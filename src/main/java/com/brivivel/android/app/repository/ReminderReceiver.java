package com.brivivel.android.app.repository;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.fragments.schedule.SessionFragment;

/**
 * Fired by the alarms ReminderHelper sets: posts a notification for the session that opens its
 * details when tapped.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final int REMINDER_NOTIFICATION_ID = 97;

    static final String EXTRA_APP_ID = "ReminderReceiver.appId";
    static final String EXTRA_EVENT_ID = "ReminderReceiver.eventId";
    static final String EXTRA_FEATURE_TITLE = "ReminderReceiver.featureTitle";
    static final String EXTRA_TITLE = "ReminderReceiver.title";
    static final String EXTRA_LOCATION = "ReminderReceiver.location";
    static final String EXTRA_START = "ReminderReceiver.start";

    @Override
    public void onReceive(Context context, Intent intent) {
        String sessionId = intent.getData().getSchemeSpecificPart();
        Intent details = ModalEventActivity.intent(context, intent.getStringExtra(EXTRA_APP_ID),
                intent.getStringExtra(EXTRA_EVENT_ID),
                SessionFragment.newInstance(intent.getStringExtra(EXTRA_FEATURE_TITLE), sessionId));

        // Start time as shown in the schedule (UTC holds the event's wall clock), then the place.
        String text = DateUtils.formatDateTime(context, intent.getLongExtra(EXTRA_START, 0),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_UTC);
        String location = intent.getStringExtra(EXTRA_LOCATION);
        if (!TextUtils.isEmpty(location)) {
            text += ", " + location;
        }

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                // One request code per session, so each notification keeps its own target.
                .setContentIntent(PendingIntent.getActivity(context, sessionId.hashCode(), details,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();

        // Tagged by session, so reminders of different sessions stay side by side.
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(sessionId, REMINDER_NOTIFICATION_ID, notification);
    }
}
