/*
 * Drives SplashActivity under Robolectric for the default build and two Flavours builds, then
 * follows the Intent it starts to check which screen opens and with what extras. Each test builds
 * a splash and calls next, which waits for the next started activity and takes it off the queue,
 * so repeated calls return starts in order. gate returns the latest AlertDialog, and editTexts
 * collects a dialog's input fields depth-first; the password test treats the first field as the
 * user name and the second as the password. Between launches in one test, ShadowAlertDialog.reset
 * stops gate from returning a dialog left over from an earlier splash.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.SplashActivity;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.providers.HoustonProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.keen.client.android.KeenClient;

/** The splash, the start gates and where the app goes next. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensTheEventsListTheBackendServes() {
        // setup() takes the activity through create, start and resume, so the splash's launch
        // logic has already run when next() looks for the started intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default build is multi-event, so no event is preselected and MainActivity opens on
        // the list of events checked below.
        assertEquals(null, next.getStringExtra("eventId"));
        assertTrue(splash.isFinishing());
        // The first run is reported once.
        assertEquals("install", KeenClient.client().events.get("brivivel-demo").get(0).get("action"));
        // The firstRun flag is read with a default of true, so false here means the splash wrote
        // it and a later launch will not report another install.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("firstRun", true));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The event names arrive from the test backend asynchronously, so the screen text is
        // waited on before the second name is checked directly.
        assertTrue(waitFor(() -> text(main).contains("Partner Summit"), 8000));
        assertTrue(text(main).contains("Brivivel Demo Conference"));
    }

    @Test
    public void withoutPlayServicesTheSplashWarnsAndThenGoesOn() {
        // Removing the Play services package from the shadow package manager makes the splash's
        // availability check fail and show its warning dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Google Play services are missing.", shadowOf(dialog).getTitle().toString());
        assertEquals("Install", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Declining the install with the negative button must still let the splash go on to the
        // main screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    @Config(application = Flavours.SingleEventApp.class)
    public void singleEventAppWhoseConfigAsksForATicketOpensTheEventbriteLogin() throws Exception {
        // The config such an app has synced: the shipped one as a single event that needs a ticket
        // login, newer than the hub's, so the hub answers 304 and it stays.
        AppStageConfig config = get(HoustonProvider.class, null).getSavedConfigObservable().toBlocking().first();
        // The cast fields are edited in place, so the object that storeConfig serialises already
        // carries the single-event capacity and the ticket-login flag.
        AppConfigDetails details = (AppConfigDetails) config.data;
        details.capacity = AppConfigDetails.Capacity.single;
        details.ticketing.settingsRequireLogin = true;
        config.snapshot = 100;
        Flavours.storeConfig(null, config);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = next(splash);
        assertEquals(ModalEventActivity.class.getName(), next.getComponent().getClassName());
        // ModalEventActivity hosts whichever fragment class is named in the fragmentName extra.
        assertEquals(EventbriteLoginFragment.class.getName(), next.getStringExtra("fragmentName"));
        ModalEventActivity modal = Robolectric.buildActivity(ModalEventActivity.class, next).setup().get();
        View login = modal.findViewById(R.id.eventbrite_login_button);
        assertTrue(waitFor(login::isShown, 8000));
        // Without a ticket's e-mail the gate stays shut; with a ticket the app goes on, and the
        // next launch goes straight to the main screen.
        EditText email = (EditText) modal.findViewById(R.id.email_edit_text);
        login.performClick();
        assertTrue(waitFor(() -> email.getError() != null, 2000));
        // peekNextStartedActivity does not consume the queue, so null here proves the failed login
        // started nothing.
        assertNull(shadowOf(modal).peekNextStartedActivity());
        email.setText("erin@example.com");
        ((EditText) modal.findViewById(R.id.order_number_edit_text)).setText("1001");
        login.performClick();
        assertEquals(MainActivity.class.getName(), next(modal).getComponent().getClassName());
        assertTrue(modal.isFinishing());
        // A fresh splash over the same stored state goes straight to MainActivity, which shows the
        // successful ticket login was kept.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    @Config(application = Flavours.PasswordApp.class)
    public void passwordGateRefusesWrongPasswordsAndTakesTheBuildsOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = gate();
        // The fields are gathered in view order from the dialog's decor view, because the dialog
        // gives no ids for its inputs.
        List<EditText> fields = editTexts(dialog.getWindow().getDecorView(), new ArrayList<>());
        // The build's user name with a wrong password, then the app id with "demo", also as the
        // demo user: this build gives no demo login.
        for (String[] login : new String[][]{{"guest", "wrong"}, {"guest", "brivivel-demodemo"},
                {"demo@example.com", "brivivel-demodemo"}}) {
            fields.get(0).setText(login[0]);
            fields.get(1).setText(login[1]);
            // Each rejected attempt must show the error toast, keep the dialog open and start no
            // activity.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(splash).peekNextStartedActivity());
        }
        // Its Help writes to the build's e-mail.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The help button starts a chooser, and the real send intent is wrapped in its
        // EXTRA_INTENT extra.
        Intent help = next(splash).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, help.getAction());
        assertEquals("support@company.example", help.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The build's password lets the app in, and is kept, so the next launch goes straight on.
        ShadowAlertDialog.reset();
        // After the reset, gate() waits for the dialog this new splash shows rather than returning
        // the dialog above.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = gate();
        fields = editTexts(dialog.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("guest");
        // guest123 is the password whose hash PasswordApp's metadata puts into the app settings,
        // so it matches that stored hash.
        fields.get(1).setText("guest123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        ShadowAlertDialog.reset();
        // A third launch shows no dialog and goes straight on, which shows the accepted password
        // was persisted.
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(third).getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Waits until any AlertDialog has been shown, then returns the latest one.
     */
    private static AlertDialog gate() {
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Waits until the activity has started another one, then takes that intent off the shadow's
     * queue, so a second call returns the following start rather than the same one.
     */
    private static Intent next(Activity activity) {
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 8000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Recursive walk that appends each EditText to into in child order and returns the same list;
     * views that are neither EditText nor ViewGroup add nothing.
     */
    private static List<EditText> editTexts(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
