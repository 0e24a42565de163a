/*
 * Runs sign-in for login screens, by email and password or through a social network, then
 * refreshes the user's data and switches to the next screen. Email requests go through
 * loginOrRegiter; social sign-in goes loginWith, then onLoginSuccess, then
 * onRequestSocialPersonSuccess. Both paths end in loginedAction, which picks the next fragment
 * from connect, nextEventId and the single-app flag. Subclasses supply showProgress and
 * hideProgress; progress is shown when an attempt starts and hidden on every error and before
 * navigating. The social listeners are set in onCreate and onResume and cleared in onPause.
 */
package com.brivivel.android.app.fragments.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.settings.AppSettingsFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.profile.LoginResponse;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.rpc.RpcError;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hannesdorfmann.fragmentargs.annotation.Arg;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public abstract class BaseLoginFragment extends BaseAppFragment implements
        OnLoginCompleteListener,
        OnRequestSocialPersonCompleteListener,
        Injectable {

    /**
     * When true, email credentials are attached to the current profile through profileConnect
     * instead of login or register, and loginedAction only refreshes the profile and closes.
     */
    @Arg(required = false)
    public boolean connect = false;

    /**
     * Event to open after sign-in; when null, a returning user goes to app settings instead.
     */
    @Arg(required = false)
    public String nextEventId;

    @Inject SocialProvider mSocialProvider;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject ObjectMapper mMapper;
    @Inject KeenHelper mKeenHelper;
    @Inject AppMetadataHelper mAppMetadataHelper;
    @Inject FlowUtils mFlowUtils;

    /**
     * Passed with nextEventId into the MainActivity intent when the user is already checked in to
     * that event.
     */
    @Inject @AppId String appId;

    /**
     * Set in onCreate; onResume, onPause and loginWith dereference it, so they depend on onCreate
     * having run.
     */
    private SocialNetworkManager mSocialNetworkManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
        // Listeners go only on the networks the manager reports as initialized at this moment.
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
            socialNetwork.setOnRequestCurrentPersonCompleteListener(this);
        }
    }

    protected void loginWithEmail(String email, String password) {
        showProgress();
        // A connect result always maps to false, so loginedAction never treats it as a new
        // registration.
        loginOrRegiter(
                connect ?
                        mSocialProvider.profileConnect(email, password)
                                .map(resp -> false) :
                        mSocialProvider.login(email, password)
                                .map(resp -> resp.action == LoginResponse.Action.register)
                                .lift(RxUtils.mapError(throwable -> {
                                    Throwable e = throwable;
                                    if (e instanceof JsonRpcException) {
                                        RpcError rpcError = ((JsonRpcException) e).mRpcError;
                                        if (rpcError.message.equals("wrong_email_pass") || rpcError.message.equals(
                                                "Email not found")) {
                                            e = new ExplainedException(
                                                    getString(R.string.incorrect_email_or_password),
                                                    e
                                            );
                                        } else {
                                            e = new ExplainedException(rpcError.message, e);
                                        }

                                    }
                                    return e;
                                })),
                email
        );
    }

    protected void signupWithEmail(String email, String password) {
        showProgress();
        loginOrRegiter(
                connect ?
                        mSocialProvider.profileConnect(email, password)
                                .map(resp -> false) :
                        mSocialProvider.register(email, password)
                                .map(resp -> resp.action == LoginResponse.Action.register)
                                .lift(RxUtils.explainRpcErrors("wrong_email_pass", getString(
                                        R.string.incorrect_email_or_password), "Email not found",
                                        getString(R.string.incorrect_email_or_password))),

                email
        );
    }

    /**
     * The Boolean is true when the account was just created. The subscription is released when the
     * fragment is destroyed. Results come back on the main thread because they open dialogs and
     * switch fragments.
     */
    private void loginOrRegiter(Observable<Boolean> isRegisterdObs, String email) {
        unsubscribeOnDestroy(
                isRegisterdObs
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                registered -> {
                                    // Email sign-in has no social data, so an empty SocialPerson
                                    // is passed; any ProfileDataBundle built later from it starts
                                    // empty.
                                    loginedAction(registered, new SocialPerson());
                                },
                                ex -> {
                                    hideProgress();
                                    if (ex instanceof JsonRpcException) {
                                        JsonRpcException jsonRpcException = (JsonRpcException) ex;
                                        String message = jsonRpcException.mRpcError.message;
                                        // Only this exact server message opens the dialog offering
                                        // to switch to LoginFragment with the email filled in.
                                        // Every other error falls through to the generic userError
                                        // message.
                                        if ("Email is already used".equals(message)) {
                                            Dialog d = new AlertDialog.Builder(getActivity())
                                                    .setMessage(R.string.this_email_is_already_used_error)
                                                    .setPositiveButton(
                                                            R.string.log_in,
                                                            (dialog, which) -> getBaseActivity().switchContent(LoginFragment.newInstance(email))
                                                    )
                                                    .setNegativeButton(android.R.string.cancel, null)
                                                    .create();

                                            // Ties dismissal to the view's lifetime, so the dialog
                                            // is closed when the view is destroyed.
                                            unsubscribeOnDestroyView(Subscriptions.create(d::dismiss));

                                            d.show();
                                            // Returns so the generic error message is not shown on
                                            // top of the dialog.
                                            return;
                                        }
                                    }
                                    Utils.userError(getBaseActivity(), ex, getString(R.string.unknown_error), "Problem while signin/signup");
                                }
                        )
        );
    }

    protected void loginedAction(final Boolean isRegistered, final SocialPerson sp) {
        Timber.d("loginedAction");

        // Connect mode calls updateProfile and closes the fragment without picking a next screen
        // or hiding progress here.
        if (this.connect) {
            mReactiveDataFacade.updateProfile();
            closeFragment();
        } else {
            // mergeDelayError runs all five refreshes and lets each finish even if another fails;
            // the error is raised only after all have ended. last() waits for the final emission.
            // onErrorReturn turns any failure into one null, so navigation still happens. That
            // includes the error last() raises when nothing is emitted.
            unsubscribeOnDestroyView(Observable.mergeDelayError(
                    mReactiveDataFacade.updateProfile()
                            .doOnNext(profile -> {
                                // Report profile creation to Keen
                                if (isRegistered && !mAppMetadataHelper.isSingle()) {
                                    mKeenHelper.reportProfileCreated();
                                }
                            }),
                    mReactiveDataFacade.updateProfile(),
                    mReactiveDataFacade.updateMyAttendee(),
                    mReactiveDataFacade.updateMyBadges(),
                    mReactiveDataFacade.updateEventTuplesList()
            )
                    .last()
                    .doOnError(ex -> Timber.e(ex, "data update failed"))
                    .onErrorReturn(ex -> null) // ignore all errors
                    .flatMap(ignored -> {
                        Observable<? extends BaseAppFragment> observable;
                        // In single-app mode, an existing attendee opens badge settings for that
                        // attendee's badge. Otherwise mFlowUtils chooses the login or
                        // complete-profile fragment from the social data.
                        if (mAppMetadataHelper.isSingle()) {
                            observable = mReactiveDataFacade.updateMyAttendee()
                                    .flatMap(me -> me != null
                                            ? Observable.just(EventBadgeSettings.newInstance(me.badge.id))
                                            : mFlowUtils.loginOrCompleteProfileFragment(ProfileDataBundle.fromSocialPerson(sp)));
                        } else if (isRegistered) {
                            // A new account goes to badge settings seeded with its social data,
                            // carrying nextEventId so the flow can continue to that event.
                            EventBadgeSettings fragment = EventBadgeSettings.newInstance(ProfileDataBundle.fromSocialPerson(sp));
                            if (nextEventId != null) {
                                fragment.setNextEventId(nextEventId);
                            }
                            observable = Observable.just(fragment);
                        } else if (nextEventId == null) {
                            // A returning user with no target event goes to app settings.
                            observable = Observable.just(AppSettingsFragment.newInstance());
                        } else {
                            // Checks only the first emitted list of event tuples; exists emits
                            // true if any tuple has this id, is attended and is checked in. It
                            // emits false for an empty list or when nothing matches.
                            Observable<Boolean> isCheckedInObs = mReactiveDataFacade.updateEventTuplesList()
                                    .first()
                                    .flatMapIterable(UtilityFunctions.identity())
                                    .exists(tuple -> tuple.first.id.equals(nextEventId)
                                                    && tuple.first.attended
                                                    && tuple.first.attendee.checkedIn
                                    );

                            observable = isCheckedInObs.map(isCheckedIn -> {
                                if (isCheckedIn) {
                                    // When checked in, MainActivity is started with appId and the
                                    // event id, and an EventsListFragment is still returned to
                                    // switch into this activity.
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    BaseAppActivity.putArgs(intent, appId, nextEventId);
                                    startActivity(intent);
                                    return EventsListFragment.newInstance();
                                } else {
                                    return EventCardFragment.newInstance(nextEventId);
                                }
                            });
                        }
                        return observable;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(fragment -> hideProgress())
                    .subscribe(
                            fragment -> getBaseActivity().switchContent(fragment, true, false),
                            ex -> {
                                hideProgress();
                                Utils.userError(getBaseActivity(), ex, getString(R.string.unknown_error), "Problem while navigating after login");
                            }
                    )
            );
        }
    }

    @Override
    public void onLoginSuccess(int id) {
        Timber.d("onLoginSuccess: " + id);
        // Cancels any pending person request before asking again, so each network has only the
        // newest request outstanding.
        mSocialNetworkManager.getSocialNetwork(id).cancelGetCurrentSocialPersonRequest();
        mSocialNetworkManager.getSocialNetwork(id).requestCurrentPerson();
    }

    @Override
    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
        // Library errors end the attempt; handleError decides whether the user sees an alert.
        hideProgress();
        handleError(socialNetworkID, errorMessage, data);
    }

    @Override
    public void onRequestSocialPersonSuccess(int id, SocialPerson socialPerson) {
        Timber.d("onRequestSocialPersonSuccess: " + socialPerson.name);
        // defer makes each retry subscribe again, which repeats both the server login and the
        // metadata save. retry(3) allows up to four attempts, and doOnError logs each failed one.
        // The metadata result is dropped so the login response reaches loginedAction.
        unsubscribeOnDestroy(Observable.defer(() ->
                        mSocialProvider.login(Utils.getBrivivelSocialNetworkById(id), socialPerson.id)
                                .flatMap(resp -> RxUtils.saveSocialMetadata(socialPerson, id, mSocialProvider, mMapper).map(any -> resp))
        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(ex -> Timber.e(ex, "ERROR"))

                        .retry(3)
                        .first()
                        .subscribe(
                                resp -> loginedAction(
                                        resp.action == LoginResponse.Action.register, socialPerson
                                ),
                                ex -> {
                                    hideProgress();
                                    Utils.userError(getActivity(), ex,
                                            getString(R.string.can_not_request_social_data),
                                            "request social person error"
                                    );
                                }
                        )
        );
    }

    protected void handleError(int id, String error, Object data) {
        Timber.d("handleError: " + id + " with message: " + error);
        Activity activity = getActivity();
        if (activity != null) {
            // A data value of "canceled" suppresses the alert. A fragment with no activity shows
            // nothing, and a null message is shown as the text "null".
            if (data == null || !data.equals("canceled")) {
                Utils.showAlert(activity, "" + error);
            }
        }
    }

    /**
     * Subclasses implement this; it is called on every failure and before navigating after a
     * successful sign-in.
     */
    protected abstract void hideProgress();

    /**
     * Called at the start of each email or social sign-in attempt.
     */
    protected abstract void showProgress();

    @Override
    public void onResume() {
        super.onResume();
        // Restores the listeners that onPause removed, so callbacks reach this fragment again
        // after it resumes.
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(this);
            socialNetwork.setOnRequestCurrentPersonCompleteListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the initialization listener and every network's listeners, so callbacks arriving
        // while paused do not reach this fragment.
        mSocialNetworkManager.setOnInitializationCompleteListener(null);
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            socialNetwork.setOnLoginCompleteListener(null);
            socialNetwork.setOnRequestCurrentPersonCompleteListener(null);
        }
    }

    protected void loginWith(int id) {
        showProgress();
        // A network that is already connected skips the login step and goes straight to requesting
        // the person. Otherwise any pending login is cancelled and a new one is started.
        if (!mSocialNetworkManager.getSocialNetwork(id).isConnected()) {
            mSocialNetworkManager.getSocialNetwork(id).cancelLoginRequest();
            mSocialNetworkManager.getSocialNetwork(id).requestLogin();
        } else {
            onLoginSuccess(id);
        }
    }
}
