/*
 * Drives the account screens of MainActivity under Robolectric and checks each result twice: on
 * screen, through the fragment that ends up in the content frame, and at the server, through
 * direct SocialProvider calls. Each step types into fields, clicks views, links or menu items,
 * then polls with waitFor until the expected fragment, text or dialog appears. Some tests log in
 * through SocialProvider first, so MainActivity starts with that session. Shared preferences are
 * read and written directly to seed state and to prove what logout clears. The static helpers at
 * the end do the navigation, typing, alert and RPC-error capture that the tests share.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.fragments.profile.ChangePasswordFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep2Fragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.settings.AppSettingsFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade.EventCardTuple;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;


/**
 * The account: log in, sign up, reset and change the password, the app settings and logout,
 * each from the app's own screens against the server stand-in.
 */
public class AccountTest extends AppTestBase {

    @Test
    public void logInWithEmailShowsTheRefusalThenOpensTheRefreshedSettings() {
        // Through SocialProvider: the server's refusals are the messages the screens match.
        SocialProvider provider = social(null);
        // Dan is registered here first, so the repeated register is refused as a duplicate and the
        // login with his password succeeds.
        assertEquals("register", provider.register("dan@example.com", "dan123").toBlocking().first().action.name());
        assertEquals("Email is already used", rpcError(() -> provider.register("dan@example.com", "x").toBlocking().first()));
        assertEquals("login", provider.login("dan@example.com", "dan123").toBlocking().first().action.name());
        // The server tells a wrong password ("wrong_email_pass") from an unknown e-mail ("Email
        // not found"), and the screen below maps both to one message.
        assertEquals("wrong_email_pass", rpcError(() -> provider.login("alice@example.com", "alice").toBlocking().first()));
        assertEquals("Email not found", rpcError(() -> provider.login("nobody@example.com", "x").toBlocking().first()));
        // Clearing the app preferences removes the session the calls above stored (the "session"
        // key read later in this class), so MainActivity starts logged out with no checked-in
        // events.
        appPrefs().edit().clear().commit();

        MainActivity main = startMain(null);
        assertTrue(checkedInEvents(main).isEmpty());
        LoginFragment login = openLogin(main);
        type(login, R.id.signin_email, "alice@example.com");
        type(login, R.id.signin_password, "alice");
        // The wrong password and the unknown e-mail at the next step give the same alert text, so
        // the screen never reveals which e-mail addresses exist.
        assertEquals("Incorrect email or password", alert(() -> click(login, R.id.btn_sign_in)));
        type(login, R.id.signin_email, "nobody@example.com");
        assertEquals("Incorrect email or password", alert(() -> click(login, R.id.btn_sign_in)));

        type(login, R.id.signin_email, "alice@example.com");
        type(login, R.id.signin_password, "alice123");
        click(login, R.id.btn_sign_in);
        await(main, AppSettingsFragment.class);
        // The refreshed profile (e-mail, Twitter nickname), badges (2) and events (checked in).
        assertTrue(waitFor(() -> text(main).matches("(?s).*alice@example.com.*alice_m.*Profiles\n2\n.*"), 8000));
        assertTrue(waitFor(() -> checkedInEvents(main).equals(Arrays.asList("Brivivel Demo Conference")), 8000));
        // A plain login records no "profile" event, unlike sign-up and social login, which each
        // record exactly one below.
        assertTrue(keen("profile").isEmpty());
    }

    @Test
    public void logInFromAnEventCardOpensThatEventWhereCheckedIn() {
        MainActivity main = startMain(null);
        // Checking in while logged out asks first; the positive button leads to sign-up, and the
        // login screen is reached from its menu.
        ProfileTest.openCard(main, "ev-open").getView().findViewById(R.id.btn_check_in).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(main, SignupFragment.class);
        shadowOf(main).clickMenuItem(R.id.login_menu_item);
        LoginFragment login = await(main, LoginFragment.class);
        type(login, R.id.signin_email, "alice@example.com");
        type(login, R.id.signin_password, "alice123");
        click(login, R.id.btn_sign_in);
        await(main, EventsListFragment.class);
        // After the login the checked-in event opens as a new activity, identified by its
        // "eventId" extra.
        assertEquals("ev-open", shadowOf(main).getNextStartedActivity().getStringExtra("eventId"));
    }

    @Test
    public void signUpRegistersOpensTheNewBadgeAndLinksTheTerms() {
        MainActivity main = startMain(null);
        main.findViewById(R.id.create_profile_button).performClick();
        SignupFragment signup = await(main, SignupFragment.class);
        TextView info = (TextView) signup.getView().findViewById(R.id.sign_up_info_text_view);
        // Each link opens a WebViewFragment with a file from the assets, and back returns to the
        // same SignupFragment instance, so the info view stays usable for the next link.
        clickLink(info, "Terms of Service");
        assertEquals("file:///android_asset/terms.html", shadowOf(webView(main)).getLastLoadedUrl());
        back(main, signup);
        clickLink(info, "Privacy Policy");
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView(main)).getLastLoadedUrl());
        back(main, signup);

        // A used e-mail offers the login screen with that e-mail.
        ShadowAlertDialog.reset();
        signUpWith(signup, "alice@example.com", "secret1", "secret1");
        // The alert appears only after the server's reply, so it is polled for rather than read at
        // once.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        assertEquals(main.getString(R.string.this_email_is_already_used_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginFragment login = await(main, LoginFragment.class);
        assertEquals("alice@example.com", ((EditText) login.getView().findViewById(R.id.signin_email)).getText().toString());
        // Back from the login screen returns to the same sign-up instance, so the following steps
        // keep using the signup reference.
        back(main, signup);

        // A form the screen refuses sends nothing (the e-mail is still free below).
        signUpWith(signup, "new@example.com", "secret1", "secret2");
        // A mismatched repeat is reported as the field's error, not as an alert.
        assertEquals(main.getString(R.string.passwords_dont_match), ((EditText) signup.getView().findViewById(R.id.password_repeat_edit_text)).getError());

        signUpWith(signup, "new@example.com", "secret1", "secret1");
        await(main, EventBadgeSettings.class);
        assertEquals(1, keen("profile").size());
        // Logging in with the new credentials proves the account was created at the server with
        // that password.
        assertEquals("login", social(null).login("new@example.com", "secret1").toBlocking().first().action.name());
    }

    @Test
    public void socialLoginRegistersWithTheNetworkPersonAndItsMetadata() throws Exception {
        MainActivity main = startMain(null);
        LoginFragment login = openLogin(main);
        // The Twitter button only appears after a delay, so the click waits until it is shown.
        assertTrue(waitFor(() -> login.getView().findViewById(R.id.twitter_button).isShown(), 8000));
        click(login, R.id.twitter_button);
        EventBadgeSettings badge = await(main, EventBadgeSettings.class);
        // The badge's name field is prefilled with the person that the network login returned.
        assertTrue(waitFor(() -> "Twitter User".equals(field(badge, R.id.name_edit_text)), 8000));
        assertEquals(1, keen("profile").size());

        Profile me = social(null).myProfile().toBlocking().first();
        String id = me.social.get("twitter");
        assertNotNull(id);
        // The settings hold "twitter_metadata" as JSON text; Jackson parses it into a Map whose
        // "accountID" must equal the id stored under "twitter".
        Map<?, ?> metadata = new ObjectMapper().readValue(me.settings.get("twitter_metadata"), Map.class);
        assertEquals(id, metadata.get("accountID"));
        assertTrue(((String) metadata.get("nickname")).startsWith("twitter_"));

        // The prefilled badge is the new profile's first; then the events.
        shadowOf(main).clickMenuItem(R.id.submit);
        await(main, EventsListFragment.class);
        // The first badge of the new profile carries the name that was prefilled on the badge
        // screen.
        assertEquals("Twitter User", social(null).badgesList().toBlocking().first().items.get(0).attrs.name);
    }

    @Test
    public void resetPasswordWithTheMailedCodeLetsTheNewPasswordIn() {
        MainActivity main = startMain(null);
        LoginFragment login = openLogin(main);
        clickLink((TextView) login.getView().findViewById(R.id.forgot_password_button), "Forgot password?");
        ResetPasswordStep1Fragment step1 = await(main, ResetPasswordStep1Fragment.class);
        type(step1, R.id.email_edit_text, "nobody@example.com");
        assertEquals(main.getString(R.string.error_please_check_your_email), alert(() -> click(step1, R.id.request_reset_code)));
        type(step1, R.id.email_edit_text, "erin@example.com");
        click(step1, R.id.request_reset_code);
        ResetPasswordStep2Fragment step2 = await(main, ResetPasswordStep2Fragment.class);
        // The server's store keeps the code it issued for this e-mail, so the test reads it
        // instead of receiving the mail.
        String code = server.store().resetCode("erin@example.com");
        assertNotNull(code);

        type(step2, R.id.new_password, "erin456");
        type(step2, R.id.repeat, "erin456");
        // An extra leading character makes the code wrong, and the screen answers with the e-mail
        // or event code error.
        type(step2, R.id.reset_code, "x" + code);
        assertEquals(main.getString(R.string.check_email_or_eventcode_error_message), alert(() -> click(step2, R.id.reset_password)));
        type(step2, R.id.reset_code, code);
        click(step2, R.id.reset_password);
        await(main, SignupFragment.class);
        // A successful reset lands on the sign-up screen and shows a "Success" toast.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        SocialProvider provider = social(null);
        // After the reset the old password is refused and only the new one logs in.
        assertEquals("wrong_email_pass", rpcError(() -> provider.login("erin@example.com", "erin123").toBlocking().first()));
        provider.login("erin@example.com", "erin456").toBlocking().first();
    }

    @Test
    public void changePasswordFromTheEmailRowOfTheSettings() {
        SocialProvider provider = social(null);
        provider.login("bob@example.com", "bob123").toBlocking().first();
        MainActivity main = startMain(null);
        AppSettingsFragment settings = openSettings(main);
        // The row with id swSocialBrivivel is the e-mail account's row; tapping it opens the
        // password change once the e-mail has been loaded.
        View emailRow = main.findViewById(R.id.swSocialBrivivel);
        assertTrue(waitFor(() -> text(main).contains("bob@example.com"), 8000));
        emailRow.performClick();
        ChangePasswordFragment change = await(main, ChangePasswordFragment.class);
        type(change, R.id.current_password, "bob");
        type(change, R.id.new_password, "bob456");
        type(change, R.id.repeat, "bob456");
        assertEquals(main.getString(R.string.error_please_check_your_current_password), alert(() -> click(change, R.id.change_password)));
        type(change, R.id.current_password, "bob123");
        click(change, R.id.change_password);
        // A successful change returns to the very settings instance it was opened from.
        assertTrue(waitFor(() -> content(main) == settings, 8000));

        assertEquals("wrong_email_pass", rpcError(() -> provider.login("bob@example.com", "bob123").toBlocking().first()));
        provider.login("bob@example.com", "bob456").toBlocking().first();

        // Offline, the settings show the networks the app allows as they were last fetched.
        server.stop();
        // With the server stopped, opening the settings again must still build a new screen and
        // show its buttons from data fetched earlier.
        main.findViewById(R.id.account_settings_container).performClick();
        assertTrue(waitFor(() -> content(main) != settings && main.findViewById(R.id.buttons_layout).isShown(), 8000));
        assertTrue(main.findViewById(R.id.swSocialTwitter).isShown());
    }

    @Test
    public void settingsSwitchMessagingShowTermsAndLogOut() {
        SocialProvider provider = social(null);
        provider.login("carol@example.com", "carol123").toBlocking().first();
        Context app = RuntimeEnvironment.getApplication();
        // The event's preferences take the app preference name plus "_" and the event id; the
        // "kept" entry proves logout clears them.
        SharedPreferences eventPrefs = app.getSharedPreferences("storate_brivivel-demo_ev-open", Context.MODE_PRIVATE);
        eventPrefs.edit().putString("kept", "x").commit();
        SharedPreferences networks = app.getSharedPreferences("drasanex_stand_in", Context.MODE_PRIVATE);
        // A set flag in these preferences must read false after logout.
        networks.edit().putBoolean("connected_1", true).commit();

        MainActivity main = startMain(null);
        AppSettingsFragment settings = openSettings(main);
        // Carol's messages are off; the switch turns them on at the server.
        ViewGroup messages = (ViewGroup) main.findViewById(R.id.private_messages_container);
        // The messaging switch is the last child of its container.
        CompoundButton messaging = (CompoundButton) messages.getChildAt(messages.getChildCount() - 1);
        assertTrue(waitFor(() -> text(main).contains("carol@example.com"), 8000));
        assertFalse(messaging.isChecked());
        messaging.performClick();
        // The server stores the setting as the string "false" under "disable_messaging", meaning
        // messaging is on.
        assertTrue(waitFor(() -> "false".equals(provider.myProfile().toBlocking().first().settings.get("disable_messaging")), 8000));

        main.findViewById(R.id.terms_of_services_button).performClick();
        assertTrue(waitFor(() -> content(main) instanceof WebViewFragment, 8000));
        // Here the terms are loaded as HTML data with a base URL, not from the asset URL that
        // sign-up used.
        assertTrue(shadowOf(webView(main)).getLastLoadDataWithBaseURL().data.contains("<h2>Terms of Service</h2>"));
        back(main, settings);
        main.findViewById(R.id.privacy_policy_button).performClick();
        assertTrue(waitFor(() -> content(main) instanceof WebViewFragment, 8000));
        assertTrue(shadowOf(webView(main)).getLastLoadDataWithBaseURL().data.contains("<h2>Privacy Policy</h2>"));
        back(main, settings);

        // The session is saved before logout so it can be put back later and tried at the server.
        String session = appPrefs().getString("session", null);
        assertNotNull(session);
        // What would end the app on a device (an error no subscriber handles) is kept here.
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        main.findViewById(R.id.logout_button).performClick();
        assertEquals(main.getString(R.string.are_you_sure_you_want_to_log_out), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout finishes the activity and starts a fresh MainActivity.
        assertTrue(waitFor(main::isFinishing, 8000));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(appPrefs().getString("session", null));
        assertFalse(eventPrefs.contains("kept"));
        assertFalse(networks.getBoolean("connected_1", false));
        // The handler is reset before the comparison, and comparing with an empty list makes a
        // failure show the caught throwables.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(new ArrayList<>(), crashes);
        // The old session is gone at the server too.
        appPrefs().edit().putString("session", session).commit();
        // With the old session restored locally, the server answers "not_authorized".
        assertEquals("not_authorized", rpcError(() -> provider.myProfile().toBlocking().first()));
    }

    // ---- helpers

    static LoginFragment openLogin(MainActivity main) {
        // The login screen is reached only through sign-up and its menu item.
        main.findViewById(R.id.create_profile_button).performClick();
        await(main, SignupFragment.class);
        shadowOf(main).clickMenuItem(R.id.login_menu_item);
        return await(main, LoginFragment.class);
    }

    static AppSettingsFragment openSettings(MainActivity main) {
        // The settings entry is clicked only once it has become visible.
        assertTrue(waitFor(() -> main.findViewById(R.id.account_settings_container).getVisibility() == View.VISIBLE, 8000));
        main.findViewById(R.id.account_settings_container).performClick();
        return await(main, AppSettingsFragment.class);
    }

    /** The names of the checked-in events the left menu lists. */
    static List<String> checkedInEvents(MainActivity main) {
        List<String> names = new ArrayList<>();
        // The adapter may still be null before the drawer is filled; the loop condition then
        // yields an empty list.
        Adapter menu = ((ListView) main.findViewById(R.id.left_drawer).findViewById(R.id.list)).getAdapter();
        for (int i = 0; menu != null && i < menu.getCount(); i++) {
            // The drawer mixes items of other types with events; only EventCardTuple items are
            // counted, by the name of their second element.
            if (menu.getItem(i) instanceof EventCardTuple) {
                names.add(((EventCardTuple) menu.getItem(i)).second.name);
            }
        }
        return names;
    }

    private static void signUpWith(SignupFragment signup, String email, String password, String repeat) {
        type(signup, R.id.email_edit_text, email);
        type(signup, R.id.password_edit_text, password);
        type(signup, R.id.password_repeat_edit_text, repeat);
        // ButterKnife's debounce takes clicks again after a turn of the main loop.
        settle(100);
        click(signup, R.id.sign_up_button);
    }

    static Fragment content(FragmentActivity activity) {
        // Returns whatever fragment currently fills the content frame, which may be null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static <T> T await(FragmentActivity activity, Class<T> type) {
        // The class's simple name is the assertion message, so a timeout names the screen that
        // never came.
        assertTrue(type.getSimpleName(), waitFor(() -> type.isInstance(content(activity)), 8000));
        return type.cast(content(activity));
    }

    static void back(FragmentActivity activity, Fragment to) {
        activity.onBackPressed();
        // Waits for the exact instance, not just a fragment of the same class.
        assertTrue(waitFor(() -> content(activity) == to, 8000));
    }

    static WebView webView(FragmentActivity activity) {
        // The WebViewFragment's root view is the WebView itself.
        return (WebView) await(activity, WebViewFragment.class).getView();
    }

    static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    static String field(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** Taps the link Utils.clickify made of this part of the text. */
    static void clickLink(TextView view, String part) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(part);
        // Every clickable span overlapping the matched text gets the click, with the TextView as
        // the clicked view.
        for (ClickableSpan span : text.getSpans(at, at + part.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
    }

    /** The message of the alert the action leads to. */
    static String alert(Runnable action) {
        // Resetting first makes sure an earlier dialog cannot be taken for the one this action
        // opens.
        ShadowAlertDialog.reset();
        action.run();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is dismissed so it is not left over for the next step; its message is still
        // read through the shadow.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    static String rpcError(Runnable call) {
        try {
            call.run();
        } catch (JsonRpcException e) {
            // Only a JsonRpcException is caught and turned into its message; other exceptions
            // escape, and a call that succeeds fails the test.
            return e.mRpcError.message;
        }
        fail("no error");
        return null;
    }

    static SharedPreferences appPrefs() {
        // The app's own preferences, holding the "session" key; the event preferences used above
        // extend this name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("storate_brivivel-demo", Context.MODE_PRIVATE);
    }
}
