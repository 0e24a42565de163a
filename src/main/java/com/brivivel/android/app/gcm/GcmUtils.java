/*
 * Checks whether Google Play Services can be used on the device and, if they can, registers with
 * Google Cloud Messaging and passes the result to the application server. attemptToRegisterGCM
 * calls checkPlayServices first and builds an Rx chain only when that returns null. In the chain,
 * registerGCMObservable runs the blocking register call on the io scheduler, and
 * SocialProvider.deviceSubscribe receives the resulting id. The value that chain emits is saved to
 * default shared preferences together with the current version code. When the check fails, callers
 * get a GcmError with text and, where the platform allows it, an intent that starts recovery.
 */
package com.brivivel.android.app.gcm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.brivivel.android.app.R;
import com.brivivel.android.app.providers.SocialProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;
import rx.util.async.Async;

import timber.log.Timber;

public class GcmUtils {

    /**
     * Sender id passed to GoogleCloudMessaging.register.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Preference keys: attemptToRegisterGCM writes the registration id and its version code
     * together, and getRegistrationId reads both.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code given to getErrorPendingIntent for the recovery intent.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Checks the device for the Google Play Services APK.
     *
     * @return null if Play Services are available, otherwise an error describing
     * the problem and, where possible, how the user can recover from it.
     */
    public static GcmError checkPlayServices(Activity context) {
        // ConnectionResult.SUCCESS means Play Services are usable, and the method then returns
        // null.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        GcmError result = null;

        if (resultCode != ConnectionResult.SUCCESS) {
            // A recoverable code gets a message and a button label. The three codes below have
            // their own, and any other recoverable code keeps the generic problem message with an
            // OK label.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                String errorMessage = context.getString(R.string.problems_with_play_services);
                String recoverActionString = context.getString(android.R.string.ok);

                if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    errorMessage = context.getString(R.string.play_services_needs_to_be_updated);
                    recoverActionString = context.getString(R.string.update);
                } else if (resultCode == ConnectionResult.SERVICE_MISSING) {
                    errorMessage = context.getString(R.string.google_play_services_missing);
                    recoverActionString = context.getString(R.string.install);
                } else if (resultCode == ConnectionResult.SERVICE_DISABLED) {
                    errorMessage = context.getString(R.string.play_services_disabled);
                    recoverActionString = context.getString(R.string.enable);
                }

                // The pending intent is built from the application context and opens the
                // platform's resolution flow for this result code.
                PendingIntent pendingIntent = GooglePlayServicesUtil.getErrorPendingIntent(
                        resultCode,
                        context.getApplicationContext(),
                        PLAY_SERVICES_RESOLUTION_REQUEST);

                result = new GcmError(errorMessage, recoverActionString, pendingIntent);

            } else {
                // For an unrecoverable problem, only the message is set and the label and intent
                // stay null, so callers must check recoverPendingIntent before offering recovery.
                Timber.d("This device is not supported.");
                result = new GcmError(context.getString(R.string.play_services_error_message),
                                      null,
                                      null);
            }
        }

        return result;
    }

    /**
     * Registers the device on GCM, subscribes the registration id on the application server
     * and stores it in preferences. Retries a few times on failure.
     */
    public static Subscription attemptToRegisterGCM(Activity context,
                                                    SocialProvider socialProvider) {
        Subscription result;
        // When the check fails, registration is skipped entirely and the caller gets an empty
        // Subscription, which can be unsubscribed just like the real one.
        GcmError errors = GcmUtils.checkPlayServices(context);

        if (errors == null) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context
                                                                                .getApplicationContext());
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            getRegistrationId(context, prefs);

            // On an error, retry(3) resubscribes up to three times before the error handler logs
            // it. timeout turns a wait of more than ten minutes with no item into a
            // TimeoutException, which also reaches that handler. The returned Subscription lets
            // the caller cancel the chain.
            result = registerGCMObservable(gcm)
                    .flatMap(socialProvider::deviceSubscribe)
                    .retry(3)
                    .timeout(10L, TimeUnit.MINUTES)
                    .subscribe(registrationId -> {
                        // The value stored is whatever deviceSubscribe emits. It is saved with the
                        // current version code so getRegistrationId can later tell that the app
                        // was updated.
                        prefs.edit()
                                .putInt(PROPERTY_APP_VERSION, getAppVersion(context))
                                .putString(PROPERTY_REG_ID, registrationId)
                                .commit();
                    }, e -> Timber.e(e, "Can not register GCM"));
        } else {
            Timber.i("No valid Google Play Services APK found.");
            result = Subscriptions.empty();
        }

        return result;
    }

    private static Observable<String> registerGCMObservable(final GoogleCloudMessaging gcm) {
        // Async.start runs register on an io thread because register blocks on the network.
        // IOException is rethrown unchecked so it travels as onError into retry and the error
        // handler.
        return Async.start(() -> {
            try {
                return gcm.register(SENDER_ID);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }, Schedulers.io());
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private static String getRegistrationId(Context context, SharedPreferences prefs) {
        // The empty string serves as the not-registered marker, both as the default here and in
        // the early returns.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Timber.d("Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Timber.d("App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            // Flag 0 requests no extra package details, since only versionCode is used.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Result of a failed checkPlayServices: the message to show and, for recoverable problems, the
     * button label and the intent that starts recovery. Both of those are null otherwise.
     */
    public static class GcmError {
        public String errorMessage;

        public String recoverActionString;

        public PendingIntent recoverPendingIntent;

        public GcmError(String errorMessage,
                        String recoverActionString,
                        PendingIntent recoverPendingIntent) {
            this.errorMessage = errorMessage;
            this.recoverActionString = recoverActionString;
            this.recoverPendingIntent = recoverPendingIntent;
        }
    }
}
