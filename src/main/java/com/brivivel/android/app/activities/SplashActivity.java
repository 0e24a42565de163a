/*
 * Shows a splash image while the saved and then freshly pulled app config loads, and after a delay
 * moves on to the next screen, optionally behind a password dialog. onCreate injects dependencies,
 * starts the config subscription, registers for push messages and reports a first install.
 * onResume checks Play services and either shows a recovery dialog or starts the timer. The timer
 * re-arms itself until the config subscription has ended, then opens the access-code dialog or
 * calls openNextActivity, which reads the flag set by the config callback. Everything tied to the
 * resumed state lives in resumeSubscribtion, which onPause unsubscribes, dismissing any dialogs
 * registered there.
 */
package com.brivivel.android.app.activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brivivel.android.app.BrivivelActivityModule;
import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.gcm.GcmUtils;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.AppInfo;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import dagger.ObjectGraph;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class SplashActivity extends ActionBarActivity {
    @InjectView(R.id.splash_image_view)
    ImageView splashImageView;

    @InjectView(R.id.loading_textview)
    TextView loadingTextView;

    /**
     * Length of each timer step in milliseconds; while config is still loading, the splash stays
     * up in further steps of this length.
     */
    private final static int SPLASH_SCREEN_TIMEOUT = 2000;

    /**
     * Config load subscription; postSplashTimeout waits until it reports unsubscribed, which
     * happens once the stream completes, errors or times out.
     */
    private Subscription subscription;

    /**
     * Recreated on every resume and unsubscribed on pause; holds the splash timers and the hooks
     * that dismiss open dialogs.
     */
    private CompositeSubscription resumeSubscribtion;

    /**
     * Set only by the config callback and never reset; stays false if the config fails, times out
     * or is not a single-app config.
     */
    private boolean eventbriteRequired;

    /**
     * Read from a resource; it selects the object graph and is passed on to the next screen.
     */
    private String mAppId;

    @Inject
    HoustonProvider mHoustonProvider;

    @Inject
    SocialProvider mSocialProvider;

    @Inject
    KeenHelper mKeenHelper;

    @Inject
    AppMetadataHelper mAppMetadataHelper;

    /**
     * App-scoped preferences holding the accepted password hash and the stored attendee.
     */
    @Inject
    @ForApplication
    SharedPreferences mPreferences;

    @Inject
    ObjectMapper mMapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);

        mAppId = getString(R.string.builder_app_id);
        ObjectGraph og = BrivivelApplication
                    .getApp(this)
                    .getObjectGraph(mAppId)
                    .plus(new BrivivelActivityModule(null));
        // Injected fields are null until this call, so loadSplash and the config subscription have
        // to come after it.
        og.inject(this);

        loadSplash();

        // pull config here because we need to know whether to
        // show the eventbrite login screen on the next screen
        this.subscription = Observable.concat(
                mHoustonProvider.getSavedConfigObservable(),
                mHoustonProvider.pullAndCache())
                .timeout(20, TimeUnit.SECONDS) // timeout to avoid endless splash
                .subscribe(new Action1<AppStageConfig>() {
                               @Override public void call(AppStageConfig conf) {
                                   if (conf.data.isSingle()) {
                                       if (mAppMetadataHelper.isSocial()) {
                                           // The cast to AppConfigDetails is only reached after
                                           // isSingle() is true.
                                           if (((AppConfigDetails) conf.data).ticketing != null
                                                   && ((AppConfigDetails) conf.data).ticketing.settingsRequireLogin) {
                                               eventbriteRequired = true;
                                           }
                                       }
                                   }

                                   Timber.d("config loaded");
                               }
                           },
                           new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                // Errors are only logged; the splash still continues once the
                                // subscription has ended.
                                Timber.e(throwable, "can not cache config on splash screen");
                               }
                           });

        GcmUtils.attemptToRegisterGCM(this, mSocialProvider);

        attemptReportInstall();
    }

    /**
     * A non-empty remote splash URL takes priority over a bundled drawable named "splash".
     * getIdentifier returns 0 when that drawable is absent, in which case nothing is loaded and
     * the loading text keeps its layout state.
     */
    private void loadSplash() {
        String splashUrl = mAppMetadataHelper.getSplashUrl();
        int splashDrawableResource = getResources().getIdentifier("splash", "drawable", getPackageName());

        RequestCreator requestCreator = null;

        if (!TextUtils.isEmpty(splashUrl)) {
            requestCreator = Picasso.with(this)
                    .load(splashUrl);
        } else if (splashDrawableResource != 0) {
            requestCreator = Picasso.with(this)
                    .load(splashDrawableResource);
        }

        if (requestCreator != null) {
            try {
                // fit() waits until the view is measured so the image is decoded at view size;
                // bg_splash is shown while loading and on failure.
                requestCreator
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.bg_splash)
                        .error(R.drawable.bg_splash)
                        .into(splashImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                loadingTextView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // leave loading text
                                loadingTextView.setVisibility(View.VISIBLE);
                            }
                        });
            } catch (OutOfMemoryError oom) {
                // The error is logged so that a large splash bitmap does not end the app.
                Timber.e(oom, "OOM while showing splash screen");
            }
        }
    }

    /**
     * Uses the default preferences, not the injected app-scoped ones. A missing "firstRun" key
     * reads as true, so the install is reported once and the flag is then stored as false.
     */
    private void attemptReportInstall() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean firstRun = defaultSharedPreferences.getBoolean("firstRun", true);
        if (firstRun) {
            mKeenHelper.reportInstall();
            defaultSharedPreferences.edit().putBoolean("firstRun", false).apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.resumeSubscribtion != null) {
            this.resumeSubscribtion.unsubscribe();
        }

        // A fresh composite is needed because an already unsubscribed CompositeSubscription
        // unsubscribes anything added to it at once.
        this.resumeSubscribtion = new CompositeSubscription();

        final GcmUtils.GcmError gcmError = GcmUtils.checkPlayServices(this);

        // Only an error that carries a recovery intent shows the dialog; a null error, or one
        // without an intent, goes straight to the timer.
        if (gcmError != null && gcmError.recoverPendingIntent != null) {
            if (gcmError.recoverPendingIntent != null) {
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(gcmError.errorMessage)
                        .setMessage(R.string.some_feature_may_not_work_message)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every way out of this dialog except a successful recovery send
                                // continues the splash; after a send, the next onResume checks
                                // again.
                                postSplashTimeout();
                            }
                        })
                        .setPositiveButton(gcmError.recoverActionString, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Sends the recovery intent; the splash continues only if the
                                    // send fails.
                                    gcmError.recoverPendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    Timber.e(e, "can not launch play services pending intent");
                                    postSplashTimeout();
                                }

                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                postSplashTimeout();
                            }
                        }).create();
                dialog.show();

                // Registered so that onPause dismisses the dialog instead of leaving it attached
                // to a paused activity.
                this.resumeSubscribtion.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                }));
            }
        } else {
            postSplashTimeout();
        }
    }

    private void postSplashTimeout() {
        // Results are delivered on the main thread because the callback shows dialogs and starts
        // activities. Example: config finishes at 3 s, the first tick at 2 s re-arms, and the tick
        // at 4 s proceeds.
        resumeSubscribtion.add(Observable.timer(SPLASH_SCREEN_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Object>() {
                            @Override
                            public void call(Object ignored) {
                                // Still subscribed means config has neither completed, failed nor
                                // timed out.
                                if (!subscription.isUnsubscribed()) {
                                    // config still loading, keep the splash screen up
                                    postSplashTimeout();
                                    return;
                                }
                                AppInfo.Settings settings = mAppMetadataHelper.getAppSettings();
                                // Asks for the code when protection is on and the stored value
                                // differs from settings.password. The stored value is the hash
                                // saved after a correct entry, and "" is used when none is saved.
                                if (settings != null && settings.passwordProtection
                                        && !TextUtils.equals(
                                        settings.password
                                        , mPreferences.getString(PREF_PASS, ""))) {
                                    showAccessCodeDialog(settings);
                                }
                                else {
                                    openNextActivity();
                                }
                            }
                        }
                ));
    }

    @Override protected void onPause() {
        super.onPause();
        // Cancels pending timers and dismisses registered dialogs; the next onResume starts the
        // flow again.
        resumeSubscribtion.unsubscribe();
    }

    private final static String PREF_PASS = "password_for_app";
    /**
     * Filled with the application name by String.format for the help email.
     */
    private static final String MESSAGE_BODY = "I'm having trouble logging in, please help me get access to the %s app";

    /**
     * Builds the login dialog. A username field is added above the password field only when
     * settings.username is non-empty.
     */
    private void showAccessCodeDialog(final AppInfo.Settings settings) {
        final EditText passwordText = new EditText(this);
        passwordText.setMaxLines(1);
        passwordText.setSingleLine(true);
        passwordText.setHint(R.string.password);
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText usernameText;
        // check if we have username for this event
        if (!TextUtils.isEmpty(settings.username)) {
            usernameText = new EditText(this);
            usernameText.setMaxLines(1);
            usernameText.setSingleLine(true);
            usernameText.setHint(getString(R.string.username));
            linearLayout.addView(usernameText);
        } else {
            usernameText = null;
        }
        linearLayout.addView(passwordText);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.login))
                .setView(linearLayout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the login closes the splash, so the user cannot reach the app
                        // without the code.
                        finish();
                    }
                })
                .setNeutralButton(R.string.help, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {

                        // Help opens an email chooser addressed to settings.email, with the
                        // application name in both subject and body.
                        String applicationName = mAppMetadataHelper.getApplicationName();

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/html");
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { settings.email });
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, applicationName + " app login");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(MESSAGE_BODY, applicationName)));

                        startActivity(Intent.createChooser(sendIntent, getString(R.string.send_email)));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .create();
        // Requests the soft keyboard as soon as the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialogInterface) {

                // autofocus logic
                if (usernameText != null) usernameText.requestFocus();
                else passwordText.requestFocus();

                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The positive button is taken from the dialog inside onShow, once the dialog has
                // been shown.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // True when a username field was built; only then is the username
                        // compared.
                        final boolean isOnUsername = usernameText != null;
                        String usernameHash = Utils.nullSafe(new Func0<String>() {
                            @Override
                            public String call() {
                                return usernameText.getText().toString();
                            }
                        });
                        String passwordHash = passwordText.getText().toString();
                        // demo login, where the build gives its password's hash
                        if (TextUtils.equals(Utils.hashPassword(passwordHash),
                                getString(R.string.builder_demo_password)) && (
                                !isOnUsername || "demo@example.com".equals(usernameHash))) {
                            dialog.dismiss();
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            openNextActivity();
                        } else {
                            // The input is hashed and compared with settings.password, plus the
                            // username when that field exists.
                            passwordHash = Utils.hashPassword(passwordHash);
                            if (TextUtils.equals(settings.password, passwordHash) &&
                                    (!isOnUsername ||
                                    TextUtils.equals(settings.username, usernameHash))) {
                                // Saving the hash makes the check in postSplashTimeout pass on
                                // later launches.
                                mPreferences.edit().putString(PREF_PASS, passwordHash).apply();
                                dialog.dismiss();
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                dialog.dismiss();
                                openNextActivity();
                            } else {
                                // The toast text depends on whether a username was asked for.
                                Toast.makeText(SplashActivity.this,
                                        isOnUsername ?
                                                R.string.toast_login_failed_psw_usn :
                                                R.string.toast_login_failed_psw,
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        }
                    }
                });
            }
        });
        try {
            dialog.show();
            // Registered so onPause closes the dialog; after resume the timer reaches this method
            // again and shows a new one.
            resumeSubscribtion.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    dialog.dismiss();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When login is required by config and no attendee is stored, opens a modal login screen whose
     * fragment gets "s_" plus the app id; otherwise opens MainActivity with the app id. finish()
     * removes the splash from the back stack.
     */
    private void openNextActivity() {
        Intent intent;

        if (eventbriteRequired) {
            EventbriteAttendee attendee = EventbriteAttendee.readFromPrefs(mPreferences, mMapper);
            if (attendee == null) {
                intent = ModalEventActivity.intent(this,
                                    mAppId,
                                    null,
                                    EventbriteLoginFragment.newInstance("s_" + mAppId));
            } else {
                intent = new Intent(this, MainActivity.class);
                BaseAppActivity.putArgs(intent, mAppId, null);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
            BaseAppActivity.putArgs(intent, mAppId, null);
        }

        startActivity(intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the config load if it is still running when the activity is destroyed.
        subscription.unsubscribe();
    }
}
