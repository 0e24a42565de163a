/*
 * Profile settings screen: on view creation it adds a private-messages toggle, shows a badge
 * count, and shows a logout button only when the fragment was built with that option. Profile and
 * badge updates come from reactive streams on the data facade and are rendered on the main thread.
 * A toggle change is posted through the social provider and followed by a profile refresh, which
 * flows back into the toggle. Logout clears per-event and app preferences and initialized social
 * network sessions once the server logout emits, then restarts the main activity. Legal pages are
 * read from assets off the main thread and shown in a web view fragment.
 */
package com.brivivel.android.app.fragments.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.BadgesListFragment;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.BrivivelButton;

import java.io.IOException;
import java.util.Collections;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnClick;

import okio.BufferedSource;
import okio.Okio;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;
import rx.util.async.Async;

import timber.log.Timber;

public class ProfileSettingsFragment extends BaseAppFragment implements Injectable {

    /**
     * Key in the profile settings map; the value "true" means messaging is turned off, so the
     * toggle shows the inverse.
     */
    public static final String DISABLE_MESSAGING = "disable_messaging";

    private static final String SHOW_LOGOUT = "showLogout";

    @Inject
    SocialProvider mSocialProvider;
    @Inject
    ReactiveDataFacade mReactiveDataFacade;
    @Inject
    HoustonProvider mHoustonProvider;
    @ForApplication
    @Inject
    SharedPreferences mSharedPreferences;
    @AppId
    @Inject
    String appId;

    @InjectView(R.id.logout_button) BrivivelButton mLogout;
    @InjectView(R.id.private_messages_container) ViewGroup mPrivateMessagesContainer;

    @InjectView(R.id.badges_button) View badgesButton;
    @InjectView(R.id.badges_count_text_view) TextView mBadgesCountTextView;

    private SocialNetworkManager mSocialNetworkManager;

    /**
     * Read from the arguments in onCreate; decides whether the logout button is visible.
     */
    private boolean mShowLogout;

    /**
     * Stores the flag in the arguments bundle so it survives fragment re-creation by the system,
     * which calls the no-argument constructor.
     */
    public static ProfileSettingsFragment newInstance(boolean showLogout) {
        ProfileSettingsFragment profileSettingsFragment = new ProfileSettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_LOGOUT, showLogout);
        profileSettingsFragment.setArguments(args);
        return profileSettingsFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.panel_general_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created through newInstance, since getArguments() is
        // read without a null check.
        mShowLogout = getArguments().getBoolean(SHOW_LOGOUT);
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLogout.setVisibility(mShowLogout ? View.VISIBLE : View.GONE);

        // The toggle is sized to its content and vertically centred next to its label in the
        // container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        CompoundButton switchView;
        // Both widgets are CompoundButtons, so the code after this treats them the same way.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            switchView = new Switch(getActivity());
        } else {
            switchView = new CheckBox(getActivity());
        }

        mPrivateMessagesContainer.addView(switchView, params);

        // Null profiles are dropped. parseBoolean returns false for a missing or non-"true" value,
        // so the toggle is checked unless the setting is exactly "true" (ignoring case); for
        // example "true" becomes true, which is negated to unchecked.
        unsubscribeOnDestroyView(mReactiveDataFacade.getProfileUpdates()
                .filter(p -> p != null)
                .map(p -> !Boolean.parseBoolean(p.settings.get(DISABLE_MESSAGING)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(switchView::setChecked));

        // Sends the inverted state: checking the toggle posts "false" for disable_messaging. The
        // follow-up updateProfile pushes the new profile back through the stream above. Failures
        // are only logged.
        switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                unsubscribeOnDestroyView(
                        mSocialProvider.profileSettings(DISABLE_MESSAGING, Boolean.toString(!isChecked))
                                .flatMap((ok) -> mReactiveDataFacade.updateProfile())
                                .subscribe(
                                        p -> {
                                        },
                                        ex -> Timber.e(ex, "disable messages error")
                                )));

        // The badges entry is hidden when the application config reports a single-app setup.
        unsubscribeOnDestroyView(
                mHoustonProvider.getApplicationConfig()
                        .map(c -> c.data.isSingle())
                        .subscribe(single -> badgesButton.setVisibility(single ? View.GONE : View.VISIBLE))
        );

        unsubscribeOnDestroyView(
                mReactiveDataFacade.getMyBadgesUpdates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(badgesList -> {
                            // A null badge list is shown as a count of 0.
                            int count = badgesList != null ? badgesList.size() : 0;
                            mBadgesCountTextView.setText(Integer.toString(count));
                        })
        );
    }

    @OnClick(R.id.badges_button)
    protected void showBadges() {
        getBaseActivity().switchContent(BadgesListFragment.newInstance());
    }

    @OnClick(R.id.logout_button)
    protected void onLogoutClick() {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.are_you_sure_you_want_to_log_out)
                .setPositiveButton(R.string.log_out, (dialog1, which) -> logout())
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Registering a dismiss action ties the dialog to the view's lifetime, so it closes when
        // the view is destroyed.
        unsubscribeOnDestroyView(Subscriptions.create(() -> dialog.dismiss()));

        dialog.show();
    }

    private void logout() {
        // Takes only the first event list (empty if the stream completes without one) and clears
        // each event's storage. lastOrDefault(null) collapses this to exactly one emission, even
        // with zero events, so the server logout runs once. The subscription is held until
        // onDestroy rather than onDestroyView.
        unsubscribeOnDestroy(
                mReactiveDataFacade.getEventTuplesListUpdates()
                        .firstOrDefault(Collections.emptyList())
                        .flatMapIterable(events -> events)
                        .map(tuple -> ((Event) tuple.first).id)
                        .doOnNext(this::clearEventData)
                        .lastOrDefault(null)
                        .flatMap(last -> mSocialProvider.logout())
                        .doOnNext(ok -> {
                            // Runs only after the server logout emits. If it fails, app-wide
                            // preferences and social sessions stay intact, but per-event storage
                            // has already been cleared. The error is then shown to the user.
                            mSharedPreferences.edit().clear().apply();
                            // String.format renders a null id as "null", so this clears the
                            // storage file whose name ends in "null".
                            clearEventData(null);
                            for (SocialNetwork network : mSocialNetworkManager
                                    .getInitializedSocialNetworks()) {
                                network.logout();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                ok -> {
                                    // Restarts the main activity for the same app id and finishes
                                    // this one, so the user cannot navigate back into the
                                    // logged-out screen.
                                    Intent i = new Intent(getActivity(), MainActivity.class);
                                    BaseAppActivity.putArgs(i, appId, null);
                                    startActivity(i);
                                    getActivity().finish();
                                },
                                ex -> Utils.userError(getActivity(),
                                        ex,
                                        getString(R.string.can_not_logout_now),
                                        "can not logout")
                        )
        );
    }

    // Wipes the per-event preference storage of this app.
    final void clearEventData(String eventId) {

        // The file name combines the app id and the event id; each distinct event id maps to its
        // own preferences file.
        String prefTag = String.format("storate_%s_%s", appId, eventId);
        SharedPreferences preferences = getActivity().getSharedPreferences(prefTag, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    @OnClick(R.id.privacy_policy_button)
    protected void openPrivatePolicy() {
        openAssetResource("privacy_policy.html", getString(R.string.private_policy));
    }

    @OnClick(R.id.terms_of_services_button)
    protected void openTermsOfServices() {
        openAssetResource("terms.html", getString(R.string.terms_of_services));
    }

    private void openAssetResource(String path, String title) {
        Async.start(() -> {
            try {
                // Runs on the io scheduler. The finally block closes the asset stream whether or
                // not reading succeeds.
                BufferedSource source = Okio.buffer(Okio.source(getActivity().getAssets().open(path)));
                try {
                    return source.readUtf8();
                } finally {
                    source.close();
                }
            } catch (IOException e) {
                // The IOException is wrapped so it reaches the subscriber's error callback, which
                // only logs it. The page is not shown in that case.
                throw new RuntimeException(e);
            }
        }, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> getBaseActivity().switchContent(WebViewFragment.newInstance(title, body, false)),
                        ex -> Timber.e(ex, "Error opening %s", path));
    }
}
