/*
 * Shows one switch row per social network, built from the live profile, an optional badge and the
 * social settings, and lets the user connect or disconnect each network or, in badge mode, choose
 * whether the badge shows it. onCreate reads the arguments and registers this fragment as the
 * social network manager's listener, and onViewCreated subscribes to the combined data and
 * rebuilds every row on each emission. Connecting runs through the library login, then
 * onLoginSuccess, then onRequestSocialPersonSuccess, which links the account on the server and
 * refreshes the profile, while disconnecting calls the provider directly. Badge toggles collect in
 * mapSwitchState until a caller runs save with the badge id.
 */
package com.brivivel.android.app.fragments.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profile.ChangePasswordFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.Triple;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.SocialSwitch;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class SocialPanelFragment extends BaseAppFragment
        implements SocialNetworkManager.OnInitializationCompleteListener,
        OnLoginCompleteListener,
        OnRequestSocialPersonCompleteListener {

    /**
     * Joined with a network name to form a badge settings key whose value is true when the badge
     * hides that network, so the switch shows the inverse.
     */
    private static final String DISABLE = "disable_";
    public static final String IS_FOR_BADGE = "isForBadge";

    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject SocialProvider mSocialProvider;
    @Inject ObjectMapper mMapper;

    @InjectView(R.id.buttons_layout)
    ViewGroup mButtonsLayout;

    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    @InjectViews({R.id.swSocialBrivivel, R.id.swSocialTwitter,
            R.id.swSocialFacebook, R.id.swSocialGoogleplus, R.id.swSocialLinkedin})
    List<SocialSwitch> mSocialSwitches;

    private SocialNetworkManager mSocialNetworkManager;
    private boolean isForBadge;
    private String badgeId;
    /**
     * Unsaved badge toggles keyed by SocialNetwork name; an entry exists only after the user flips
     * a switch, it survives re-renders so a fresh emission keeps the user's choice, and save
     * writes exactly these entries.
     */
    private Map<String, Boolean> mapSwitchState = new HashMap<>();

    @Override
    public void onAttach(Activity activity) {
        // Injection runs here so the facade, provider and mapper are set before onViewCreated uses
        // them; the activity must be a BaseAppActivity or the cast throws.
        super.onAttach(activity);
        ((BaseAppActivity)getActivity()).getObjectGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null, as newInstance guarantees; a null badgeId makes the badge
        // stream a single null value.
        badgeId = getArguments().getString("badgeId");
        isForBadge = getArguments().getBoolean(SocialPanelFragment.IS_FOR_BADGE);

        // Until the manager is initialized, listener registration waits for its callback;
        // otherwise onSocialNetworkManagerInitialized runs at once, so login and person results
        // reach this fragment either way.
        if (!SocialManagerUtils.isSocialNetworkManagerInitialized(this)) {
            mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
            mSocialNetworkManager.setOnInitializationCompleteListener(this);
        } else {
            mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
            onSocialNetworkManagerInitialized();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_social_panel, container, false);
        // Binds the switches in the order declared on mSocialSwitches, which the index loop in
        // onViewCreated pairs with SocialNetwork.values().
        ButterKnife.inject(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observable.just(null) lets combineLatest emit without a badge; b is then null, which the
        // nullSafe lookup in badge mode tolerates.
        Observable<Badge> badgeObservable = badgeId != null ? mReactiveDataFacade.getBadgesUpdates(badgeId) : Observable.just(null);

        setProgress(true);
        // combineLatest waits for one value from each stream, then re-emits on any update;
        // emissions without a profile are dropped, so the progress bar stays up until a profile
        // arrives.
        Observable<Triple<Profile, Badge, SocialSettings>> observable = Observable.combineLatest(mReactiveDataFacade.getProfileUpdates(), badgeObservable, mReactiveDataFacade.getSocialSettings(), Triple::makeTriple)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(it -> it.first != null);

        unsubscribeOnDestroyView(observable.subscribe(triple -> {
            setProgress(false);
            Profile p = triple.first;
            Badge b = triple.second;
            SocialSettings socialSettings = triple.third;
            // indexed in the order of SocialNetwork.values() and mSocialSwitches
            boolean[] enabledSn = new boolean[] {!isForBadge, socialSettings.twitterLogin, socialSettings.facebookLogin, socialSettings.googleLogin, socialSettings.linkedinLogin};
            Map<String, String> social = p.social;
            Map<String, String> profileSettings = p.settings;
            for (int i=0; i<mSocialSwitches.size(); i++) {

                // Index 0 is the brivivel row, shown only outside badge mode; the other rows
                // follow the server's login flags.
                if (enabledSn[i]) {
                    mSocialSwitches.get(i).setVisibility(View.VISIBLE);
                    final SocialNetwork sn = SocialNetwork.values()[i];
                    SocialSwitch ssw = mSocialSwitches.get(i);
                    final String snName = sn.name();
                    final String snId = social.get(snName);
                    // Cleared before setActive so changes made while rendering are not recorded
                    // into mapSwitchState.
                    ssw.setSwitchListener(null);
                    // A non-empty id under the network's name in profile.social means the account
                    // is linked.
                    if (!TextUtils.isEmpty(snId)) {

                        // Stays true except for non-brivivel networks in badge mode.
                        boolean isActive = true;
                        if (snName.equals(SocialNetwork.brivivel.name())) {
                            ssw.setAccountName(snId);
                        } else {
                            try {
                                // The metadata is a JSON string under "<name>_metadata" in the
                                // profile settings; if it is missing or malformed the exception is
                                // only logged and the account name is not set.
                                Map<String, String> md = mMapper.readValue(profileSettings.get(snName+"_metadata"),
                                        mMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
                                String nick = md.get("nickname");
                                ssw.setAccountName(nick);
                            } catch (Exception e) {
                                Timber.e(e, "Error while parsing social values");
                            }
                            // Badge toggles apply only to linked networks other than brivivel.
                            if (isForBadge) {
                                Boolean checkState = mapSwitchState.get(snName);
                                if (checkState == null) {
                                    checkState = true;
                                }

                                // The user's unsaved toggle sets the switch if there is one;
                                // otherwise the badge's stored "disable_" flag, inverted, does.
                                // checkState is the fallback passed to nullSafe: true if the
                                // switch was never touched.
                                boolean isSwitchActive = mapSwitchState.containsKey(snName) ? checkState
                                        : Utils.nullSafe(() -> !b.settings.get(DISABLE + snName), checkState);
                                isActive = isSwitchActive;

                                ssw.setActive(isSwitchActive);
                                // Records each user flip under the network name so save can write
                                // it and the next render can restore it.
                                ssw.setSwitchListener((buttonView, isChecked) -> mapSwitchState.put(snName, isChecked));
                            }
                        }

                        // The switch is visible only in badge mode; outside it isActive is still
                        // true, marking the row as linked.
                        ssw.showSwitch(isForBadge);
                        ssw.setActive(isActive);
                    } else {
                        // An unlinked network shows no switch and is marked inactive.
                        ssw.showSwitch(false);
                        ssw.setActive(false);
                    }
                    // snId is captured at render time: empty means the click connects, otherwise
                    // it disconnects; the next emission replaces this listener with the new id.
                    ssw.setConnectOnClickListener(v -> socialButtonAction(sn, snId));
                } else {
                    mSocialSwitches.get(i).setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * INVISIBLE keeps the buttons' layout space while loading; the progress bar is removed
     * entirely when done.
     */
    private void setProgress(boolean inProgress) {
        mButtonsLayout.setVisibility(inProgress ? View.INVISIBLE : View.VISIBLE);
        mProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    private void socialButtonAction(SocialNetwork sn, String id) {

        setProgress(true);

        Observable<String> actionObservable;
        Observable.just("ok");

        // Maps the app's enum to the library's network object; the disconnect path checks it for
        // null before logging out.
        final com.drasanex.lib.SocialNetwork socialNetwork = Utils.getSocialNetworkByBrivivelSn(mSocialNetworkManager, sn);

        // The id decides the action: empty means connect, non-empty means disconnect. For
        // brivivel both actions open another screen and leave the progress bar showing.
        if (TextUtils.isEmpty(id)) { // connect
            // Without a library session this logs in first, continuing in onLoginSuccess; with one
            // it requests the person directly, landing in onRequestSocialPersonSuccess, and the
            // progress bar stays until one of those callbacks ends it.
            if (sn != SocialNetwork.brivivel) {
                if (!socialNetwork.isConnected()) { //postponed account linking, here just logging in
                    socialNetwork.requestLogin();
                } else {
                    socialNetwork.requestCurrentPerson();
                }
            } else {
                getBaseActivity().switchContent(SignupFragment.newInstance(true));
            }
        } else { // disconnect
            if (sn == SocialNetwork.brivivel) {
                getBaseActivity().switchContent(ChangePasswordFragment.newInstance());
            } else {
                // mapError turns an RPC error whose message mentions "Permission" into a
                // user-facing explanation and passes other errors on unchanged; the library
                // session is ended only after the server confirms.
                actionObservable = mSocialProvider.profileDisconnect(sn, id)
                        .lift(RxUtils.mapError(ex -> {
                                if (ex instanceof JsonRpcException &&
                                        ((JsonRpcException) ex).mRpcError.message.contains("Permission")) {
                                    return new ExplainedException("Can not disconnect last Social Network.", ex);
                                }
                                return ex;
                        }))
                .doOnNext(ok -> {
                    if (null != socialNetwork) {
                        socialNetwork.logout();
                    }
                });

                // After the server disconnect, updateProfile refreshes the profile, and the new
                // value flows through the combined stream to re-render the row; finallyDo hides
                // progress on success or error.
                unsubscribeOnDestroyView(actionObservable
                        .flatMap(status -> mReactiveDataFacade.updateProfile())
                        .observeOn(AndroidSchedulers.mainThread())
                        .finallyDo(() -> setProgress(false))
                        .subscribe(profile -> Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT).show(),
                                ex -> Utils.userError(getActivity(), ex, getString(R.string.can_not_login), "SN connect/disconnect error")
                        )
                );
            }
        }
    }

    /**
     * Issues one badgeSettings call per toggled network with the inverted value, e.g. an entry
     * false becomes "disable_" + name set to true. mergeDelayError lets every call finish before
     * any error surfaces, and count waits for completion, so this emits a single true, or false if
     * any call failed; an empty map emits true at once.
     */
    public Observable<Boolean> save(String badgeId){
        return Observable.mergeDelayError(
                        Observable.from(mapSwitchState.keySet())
                                .map(key -> {
                                    Boolean enabled = mapSwitchState.get(key);
                                    return mSocialProvider.badgeSettings(badgeId, DISABLE + key, !enabled);
                                }))
                .count()
                .map(it -> true)
                .onErrorReturn(ex -> {
                    Timber.e(ex, "badge settings save failed");
                    return false;
                });
    }

    /**
     * Both arguments are read back in onCreate; badgeId may be null.
     */
    public static SocialPanelFragment newInstance(boolean isForBadge, String badgeId) {
        SocialPanelFragment panelFragment = new SocialPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("badgeId", badgeId);
        bundle.putBoolean(SocialPanelFragment.IS_FOR_BADGE, isForBadge);
        panelFragment.setArguments(bundle);
        return panelFragment;
    }

    @Override
    public void onSocialNetworkManagerInitialized() {
        // Only networks the manager reports as initialized get these listeners, so others never
        // call back here.
        for (com.drasanex.lib.SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
            socialNetwork.setOnRequestCurrentPersonCompleteListener(this);
        }
    }

    @Override public void onLoginSuccess(int socialNetworkID) {
        // Cancels any person request still pending, then asks for the logged-in person, whose
        // result arrives in onRequestSocialPersonSuccess.
        mSocialNetworkManager.getSocialNetwork(socialNetworkID).cancelGetCurrentSocialPersonRequest();
        mSocialNetworkManager.getSocialNetwork(socialNetworkID).requestCurrentPerson();
    }

    @Override public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
        // Every error ends the library session and hides progress; a message containing "cancel",
        // in any case, is taken as the user backing out and shows no alert.
        mSocialNetworkManager.getSocialNetwork(socialNetworkID).logout();
        setProgress(false);
        if (!errorMessage.toLowerCase().contains("cancel")) {
            Utils.showAlert(getActivity(), getString(R.string.can_not_login));
        }
    }

    @Override public void onRequestSocialPersonSuccess(final int socialNetworkID, SocialPerson socialPerson) {
        // The library session ends as soon as the person arrives; the server link below uses the
        // person already received.
        mSocialNetworkManager.getSocialNetwork(socialNetworkID).logout();

        Observable<String> actionObservable = Observable.just(socialPerson)
                        .flatMap(person -> Utils.profileConnectAndFill(person, mSocialNetworkManager.getSocialNetwork(socialNetworkID), mSocialProvider, mMapper))
                        .lift(RxUtils.mapError(ex -> {
                            // Only this exact server message is rewritten; other errors reach the
                            // error handler unchanged.
                            if (ex instanceof JsonRpcException && ((JsonRpcException)ex).mRpcError.message.equals("Social network is linked to another account")){
                                return new ExplainedException("This Social Network is linked to another account");
                            }
                            return ex;
                        }))
                        .doOnError((ex) -> { // We want this side effect only if it throws, so we use doOnError, not finallyDo
                            mSocialNetworkManager.getSocialNetwork(socialNetworkID).logout();
                        });
        // Same refresh, toast and error handling as the disconnect path, so the newly linked row
        // re-renders from the updated profile.
        unsubscribeOnDestroyView(
                actionObservable.flatMap(status -> mReactiveDataFacade.updateProfile())
                        .observeOn(AndroidSchedulers.mainThread())
                        .finallyDo(() -> setProgress(false))
                        .subscribe(profile -> Toast.makeText(getActivity(), R.string.profile_updated, Toast.LENGTH_SHORT).show(),
                                ex -> Utils.userError(getActivity(), ex, getString(R.string.can_not_login), "SN connect/disconnect error")
                        )
        );
    }
}
