/*
 * Handles push intents handed over by GcmBroadcastReceiver on the IntentService worker thread,
 * which is why it waits on Rx results with blocking calls. Only pushes of the GCM message type
 * with non-empty extras are processed. Their text is taken from the "default" key, falling back to
 * "message", and three independent checks then run on the same extras: "notify" sends a local
 * update broadcast and a notification for the matching story, "chat" builds an inbox-style
 * notification of unread conversation messages, and "announcement" posts a simple notification
 * that opens MainActivity. Each check injects its dependencies from the application's object graph
 * before using them. The wake lock is released for every intent, whether or not it was processed.
 */
package com.brivivel.android.app.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brivivel.android.app.BrivivelActivityModule;
import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.slidingmenu.NotificationCenterFragment;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.attendee.MentionStory;
import com.brivivel.android.app.model.briefcase.ChatReadBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.transformation.CropSquareTransformation;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.rx.FlattenOperator;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.picasso.Picasso;

import dagger.ObjectGraph;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

import timber.log.Timber;

public class GcmIntentService extends IntentService {
    /**
     * Action and extra key of the local broadcast that checkNotifications sends when a push
     * carries a "notify" item id.
     */
    public static final String ACTION_NOTIFICATION = "COM.BRIVIVEL.LIKE_REPLY_UPDATE";
    public static final String ITEM_ID = "itemId";

    /**
     * Notifications are told apart by tag plus id: simple ones are tagged by item or announcement
     * id, chat ones by sender badge.
     */
    public final static int ANNOUNCEMENT_NOTIFICATION_ID = 98;
    public final static int CHAT_NOTIFICATION_ID = 99;

    // keys under which the push text may arrive, checked in this order
    private static final String MESSAGE_KEY_FROM_GCM_SERVER_FORMAT1 = "default";
    private static final String MESSAGE_KEY_FROM_GCM_SERVER_FORMAT2 = "message";

    /**
     * Both managers are set in onCreate, which runs before any onHandleIntent call.
     */
    NotificationManager mNotificationManager;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * These stay null until one of the check methods injects the service from the object graph.
     */
    @Inject
    ReactiveDataFacade mReactiveDataFacade;
    @Inject
    BriefcaseHelper mBriefcaseHelper;
    @Inject
    AppMetadataHelper mAppMetadataHelper;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Extras may be null, so they are checked before isEmpty is called.
        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            Timber.d("push intent: %s", extras.toString());
            Timber.d("message type = %s", messageType);
            // Filter messages based on message type and ignore
            // any message types that are not handled here.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                processMessage(intent);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * All three checks run for every push, so a payload carrying several keys can post several
     * notifications. An empty "default" value also falls back to "message", because
     * TextUtils.isEmpty treats "" like null.
     */
    private void processMessage(Intent intent) {
        Bundle extra = intent.getExtras();
        String message = extra.getString(MESSAGE_KEY_FROM_GCM_SERVER_FORMAT1);
        if (TextUtils.isEmpty(message)) {
            message = extra.getString(MESSAGE_KEY_FROM_GCM_SERVER_FORMAT2);
        }
        Timber.d("message = %s", message);
        checkNotifications(extra, message);
        checkChat(extra, message);
        checkAnnouncement(extra, message);
    }

    private void checkAnnouncement(Bundle extra, String message) {
        String announcementId = extra.getString("announcement");
        if (announcementId != null) {
            // The activity module is added on top of the app graph for builder_app_id, and inject
            // fills the @Inject fields. This is repeated in each check, so every check works on
            // its own fresh injection.
            Object module = new BrivivelActivityModule(null);
            BaseBrivivelApplication.getApp(this)
                    .getObjectGraph(getString(R.string.builder_app_id))
                    .plus(module)
                    .inject(this);

            String name = mAppMetadataHelper.getApplicationName();

            // default event
            Intent intent = new Intent(this, MainActivity.class);
            // REORDER_TO_FRONT brings a running MainActivity forward instead of stacking a new
            // copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            BaseAppActivity.putArgs(intent, getString(R.string.builder_app_id), null);
            // Using the announcement id as the tag gives each announcement its own notification,
            // while a repeat of the same id replaces the earlier one.
            showSimpleNotification(name, message, intent, announcementId);


            // firstOrDefault(null) keeps an empty stream from throwing, and any other error is
            // only logged so the notification already shown stays in place.
            try {
                // refresh notifications, failures are only logged
                mReactiveDataFacade.updateNotifications()
                        .toBlocking()
                        .firstOrDefault(null);
            } catch (Exception e) {
                Timber.e(e, "fail to update notifications");
            }
        }
    }

    private void showSimpleNotification(String title, String message, Intent intent, String tag) {
        // The request code is derived from the tag. With FLAG_UPDATE_CURRENT, only a live
        // PendingIntent of the same tag has its extras replaced by the newest ones.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                String.valueOf(tag).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(contentIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Notification notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // A later notify with the same tag and ANNOUNCEMENT_NOTIFICATION_ID replaces this
        // notification instead of adding another.
        notificationManager.notify(tag, ANNOUNCEMENT_NOTIFICATION_ID, notification);
    }

    private boolean checkNotifications(Bundle extra, String message) {
        // ok turns true as soon as a "notify" id is present, even if the lookup after it fails or
        // finds nothing.
        boolean ok = false;
        try {
            String itemId = extra.getString("notify");
            if (itemId != null) {
                ok = true;
                Object module = new BrivivelActivityModule(null);
                BaseBrivivelApplication.getApp(this)
                        .getObjectGraph(getString(R.string.builder_app_id))
                        .plus(module)
                        .inject(this);

                // handle update
                Intent localIntent = new Intent(ACTION_NOTIFICATION);
                localIntent.putExtra(ITEM_ID, itemId);
                // The broadcast goes out before the story lookup, so listeners are told about the
                // update even when the lookup throws.
                mLocalBroadcastManager.sendBroadcast(localIntent);

                // handle notification
                AbstractStory story = mReactiveDataFacade.updateNotifications()
                        .flatMap(stories -> Observable.from(stories)
                            .ofType(AbstractStory.class)
                            .filter(s -> s instanceof MentionStory
                                    ? itemId.equals(s.entry.target.id)
                                    : itemId.equals(s.entry.object.id)))
                        .firstOrDefault(null)
                        .toBlocking()
                        .single();
                // When no story matches, the broadcast is the only effect.
                if (story != null) {
                    Intent notificationIntent = NotificationCenterFragment.handleAbstractStoryClick(this, story, getString(R.string.builder_app_id));
                    String title = mAppMetadataHelper.getApplicationName();
                    showSimpleNotification(title, message, notificationIntent, itemId);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "error while processing push (notifications)");
            // discard error
        }
        return ok;
    }

    private boolean checkChat(Bundle bundle, String message) {
        String messageId = bundle.getString("chat");
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        // The "f" sender badge keys the conversation lookup, the read marker, the PendingIntent
        // request code and the notification tag.
        String fromBadge = bundle.getString("f");

        Object module = new BrivivelActivityModule(null);
        BaseBrivivelApplication.getApp(this)
                .getObjectGraph(getString(R.string.builder_app_id))
                .plus(module)
                .inject(this);

        Timber.d("message Id = %s", messageId);
        try {
            // The text is expected as "badge: text". For "Ann: hi: there" the title is "Ann" and
            // messageText is "hi: there", because only the first separator splits.
            String[] ssa = message.split(": ", 2);
            String title = ssa[0];      // from badge
            String messageText = ssa.length > 1 ? ssa[1] : "";  // message

            // 1st check for disable flag
            boolean disabled = mReactiveDataFacade.getProfileUpdates()
                .map(profile -> {
                    Boolean result;
                    try {
                        String s = profile.settings.get("disable_messaging");
                        result = Boolean.parseBoolean(s);
                    } catch (Exception e) {
                        result = false;
                    }
                    return result;
                })
                .onErrorReturn(throwable -> false)
                .toBlocking().first();
            // With messaging disabled, nothing is posted and the method returns false.
            if (disabled) {
                return false;
            }

            // messages of the conversation newer than the last read one
            List<Message> unreadMessages = mReactiveDataFacade.updateChat(null, null, 20)
                    .flatMap(b -> mReactiveDataFacade.getConversationUpdates(fromBadge).first())
                    .flatMap(list -> {
                        Observable<String> last = mBriefcaseHelper.getBriefcaseObservable().first()
                                .lift(new FlattenOperator<>())
                                .ofType(ChatReadBriefcase.class)
                                .filter(b -> b.attrs.badge.equals(fromBadge))
                                .map(b -> b.attrs.last)
                                .firstOrDefault("0");
                        return last.flatMap(lastId ->
                                        Observable.from(list).filter(m -> lastId.compareTo(m.id) < 0)
                        );
                    })
                    .take(6)
                    .toList()
                    .toBlocking().single();
            Timber.d("Chat notificaiton loaded, count = %d", unreadMessages.size());

            // After reversing, the message emitted last sits at index 0 and is used as
            // newestMessageEntry for the icon and the recipient badge.
            Collections.reverse(unreadMessages);
            // With nothing unread, no notification is posted, but the push still counts as
            // handled.
            if (unreadMessages.size() == 0) {
                return true;
            }

            Message newestMessageEntry = unreadMessages.get(0);
            final boolean oneNewMessage = unreadMessages.size() == 1;

            // get() loads synchronously. A load failure falls back to the launcher icon.
            Bitmap icon = null;
            try {
                icon = Picasso.with(this)
                        .load(newestMessageEntry.entry.fromBadge.attrs.icon)
                        .transform(new CropSquareTransformation())
                        .resizeDimen(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height)
                        .get();
            } catch (IOException e) {
                Timber.e(e, "fail to load sender icon");
            }
            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            }
            Timber.d("icon loaded");

            // For example, three unread messages give "3 new messages" as the summary. The content
            // text shows this only for more than one message, and otherwise the text after the
            // sender prefix.
            final String newMessagesString = String.format("%d new messages", unreadMessages.size());
            NotificationCompat.InboxStyle mInboxStyle = new NotificationCompat.InboxStyle();
            // Each unread message becomes one inbox line, in the reversed order.
            for (Message m : unreadMessages) {
                mInboxStyle.addLine(m.entry.text);
            }
            mInboxStyle.setSummaryText(newMessagesString);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // build target
            ChatFragment chatFragment = ChatFragment.newInstance(fromBadge, newestMessageEntry.entry.toBadge.id, title);
            Intent intent = ModalEventActivity.intent(this, getString(R.string.builder_app_id), null, chatFragment);
            // The request code comes from the sender badge, so with FLAG_UPDATE_CURRENT a later
            // push from the same sender replaces the extras of that sender's live PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, String.valueOf(fromBadge).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Timber.d("cooking notification");
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.ic_stat_notify_messages)
                    .setContentText(oneNewMessage ? messageText : newMessagesString)
                    .setStyle(mInboxStyle)
                    .setSound(sound)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .build();

            // Tagged by sender badge, so each sender has at most one chat notification, and each
            // new push rebuilds it.
            mNotificationManager.notify(fromBadge, CHAT_NOTIFICATION_ID, notification);

            Timber.d("Chat notificaiton for %s", unreadMessages.toString());
        } catch (Exception e) {
            // Any failure from text splitting through posting is logged here, and the method still
            // returns normally.
            Timber.e(e, "message push processing failed");
        }
        return !TextUtils.isEmpty(messageId);
    }

}
