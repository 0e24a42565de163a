/*
 * Wraps a callback-based social network library in RxJava 1 observables and runs a routine that
 * matches a logged-in network account against the user's stored profile. initializeSocialManager
 * finds or adds a view-less SocialNetworkManager fragment under one tag in the activity's support
 * fragment manager. Each observable factory follows the same pattern: on subscribe it registers a
 * cancel action for unsubscription and then starts one library request. The success callback
 * becomes onNext plus onCompleted, and the error callback becomes onError with a RuntimeException
 * from createSocialException. startSNcheckRoutine combines the current person with a profile
 * update and then either links the network, asks through showYesNoDialog whether to replace the
 * stored account, or only logs that nothing changed.
 */
package com.brivivel.android.app.utils.rx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkException;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.drasanex.lib.listener.OnCheckIsFriendCompleteListener;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnPostingCompleteListener;
import com.drasanex.lib.listener.OnRequestAddFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestRemoveFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.brivivel.android.app.R;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Has only static methods and one constant and keeps no state of its own. Shared state lives in
 * the activity's fragment manager and in the SocialNetwork instances that callers pass in.
 */
public class SocialManagerUtils {

    /**
     * Both lookup methods find the manager fragment by this tag, so the tag used to add it and the
     * tag used to find it must stay identical.
     */
    public static final String SN_MANAGER_TAG = "SN_MANAGER_TAG";

    /**
     * Calls getActivity() without a check, so the fragment must be attached when this runs. The
     * result is true only if a fragment with the manager tag is already registered.
     */
    public static boolean isSocialNetworkManagerInitialized(Fragment fragment) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        SocialNetworkManager socialNetworkManager = (SocialNetworkManager) fm.findFragmentByTag(SN_MANAGER_TAG);
        return socialNetworkManager != null;
    }

    /**
     * Returns the registered manager if there is one, and otherwise builds one and adds it.
     * commit() schedules the add rather than running it, so a lookup by tag made before the
     * transaction executes may not see the new fragment yet.
     */
    public static SocialNetworkManager initializeSocialManager(Fragment fragment) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        SocialNetworkManager socialNetworkManager = (SocialNetworkManager) fm.findFragmentByTag(SN_MANAGER_TAG);

        if (socialNetworkManager == null) {
            // Registers four networks. The Twitter and LinkedIn keys and the LinkedIn permissions
            // come from string resources, while Google Plus and Facebook take no arguments here.
            socialNetworkManager = SocialNetworkManager.Builder
                .from(fragment.getActivity())
                .twitter(fragment.getString(R.string.twitter_key), fragment.getString(R.string.twitter_secret))
                .googlePlus()
                .facebook()
                .linkedIn(fragment.getString(R.string.linkedin_consumer_key),
                    fragment.getString(R.string.linkedin_consumer_secret),
                    fragment.getString(R.string.linked_in_permissions))
                .build();

            // The fragment is added with a tag and no container, which is what the
            // findFragmentByTag lookups above depend on.
            fm.beginTransaction().add(socialNetworkManager, SN_MANAGER_TAG).commit();
        }

        return socialNetworkManager;
    }

    /**
     * Emits the network's ID once, then completes. If the network is already connected, it emits
     * at once and sends no login request. Otherwise it waits for the library's login callback.
     */
    public static Observable<Integer> loginObservable(final SocialNetwork socialNetwork) {

        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // Returning early stops a login request from starting when no subscriber remains
                // to receive its result.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (socialNetwork.isConnected()) {
                    subscriber.onNext(socialNetwork.getID());
                    subscriber.onCompleted();
                } else {
                    // The cancel action is registered only in the not-connected branch and before
                    // requestLogin. An unsubscribe while the login is pending therefore reaches
                    // the library.
                    subscriber.add(Subscriptions.create(new Action0() {
                        @Override
                        public void call() {
                            socialNetwork.cancelLoginRequest();
                        }
                    }));
                    socialNetwork.requestLogin(new OnLoginCompleteListener() {

                        @Override
                        public void onLoginSuccess(int id) {
                            subscriber.onNext(id);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(int i, String s, String s2, Object o) {
                            // Only the third argument goes into the error message. The second
                            // string and the data object are dropped.
                            subscriber.onError(createSocialException(i, "login", s2));
                        }
                    });
                }
            }
        });
    }

    /**
     * Emits the library's current person once and completes. Unlike the posting methods, the
     * callback emits without first checking whether the subscriber has unsubscribed.
     */
    public static Observable<SocialPerson> requestPersonObservable(final SocialNetwork socialNetwork) {

        return Observable.create(new Observable.OnSubscribe<SocialPerson>() {
            @Override
            public void call(final Subscriber<? super SocialPerson> subscriber) {
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        socialNetwork.cancelGetCurrentSocialPersonRequest();
                    }
                }));

                socialNetwork.requestCurrentPerson(new OnRequestSocialPersonCompleteListener() {

                    @Override
                    public void onRequestSocialPersonSuccess(int id, SocialPerson socialPerson) {
                        subscriber.onNext(socialPerson);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        subscriber.onError(createSocialException(socialNetworkID, "request person", errorMessage));
                    }

                });
            }
        });
    }

    /**
     * All observable error paths use this helper. For example, (4, "login", "denied") gives "login
     * failed for sn 4, reason: denied". A null reason is formatted as the text "null".
     */
    private static RuntimeException createSocialException(int socialNetworkID, String operationName, String reason) {
        return new RuntimeException(String.format("%s failed for sn %d, reason: %s", operationName, socialNetworkID, reason));
    }

    /**
     * Emits the network ID after the message is posted. A success that arrives after
     * unsubscription is dropped, while an error is still passed to onError.
     */
    public static Observable<Integer> sendMessageObservable(final SocialNetwork socialNetwork,
                                                            final String message) {

        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        socialNetwork.cancelPostMessageRequest();
                    }
                }));

                socialNetwork.requestPostMessage(message,
                    new OnPostingCompleteListener() {

                        @Override
                        public void onPostSuccessfully(int socialNetworkID) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(socialNetworkID);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                            subscriber.onError(createSocialException(socialNetworkID, "post message", errorMessage));
                        }
                    });
            }
        });
    }

    /**
     * Same flow as sendMessageObservable, except the listener is built first. Note that the
     * library call takes the photo before the message, the reverse of this method's parameters.
     */
    public static Observable<Integer> sendPhotoObservable(final SocialNetwork socialNetwork,
                                                          final String message, final File photo) {

        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                final OnPostingCompleteListener listener = new OnPostingCompleteListener() {

                    @Override
                    public void onPostSuccessfully(int socialNetworkID) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(socialNetworkID);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        subscriber.onError(createSocialException(socialNetworkID, "post photo", errorMessage));
                    }
                };
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        socialNetwork.cancelPostPhotoRequest();
                    }
                }));
                socialNetwork.requestPostPhoto(photo, message, listener);
            }
        });
    }

    /**
     * Emits the network ID when the library reports the friend request as complete. The request ID
     * from the callback is ignored.
     */
    public static Observable<Integer> addFirendObservable(final SocialNetwork socialNetwork, final String personId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                final OnRequestAddFriendCompleteListener listener = new OnRequestAddFriendCompleteListener() {

                    @Override
                    public void onRequestAddFriendComplete(int socialNetworkID, String requestID) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(socialNetworkID);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        subscriber.onError(createSocialException(socialNetworkID, "add friend", errorMessage));
                    }
                };

                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        socialNetwork.cancelAddFriendRequest();
                    }
                }));

                socialNetwork.requestAddFriend(personId, listener);
            }
        });
    }

    /**
     * Mirror of addFirendObservable for removal, with its own cancel call and the "remove friend"
     * error label.
     */
    public static Observable<Integer> removeFirendObservable(final SocialNetwork socialNetwork, final String personId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                final OnRequestRemoveFriendCompleteListener listener = new OnRequestRemoveFriendCompleteListener() {

                    @Override
                    public void onRequestRemoveFriendComplete(int socialNetworkID, String requestID) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(socialNetworkID);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        subscriber.onError(createSocialException(socialNetworkID, "remove friend", errorMessage));
                    }
                };

                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        socialNetwork.cancelRemoveFriendRequest();
                    }
                }));

                socialNetwork.requestRemoveFriend(personId, listener);
            }
        });
    }

    /**
     * Emits whether the person is a friend and then completes. The cancel action and listener are
     * set up before the request, so the retry below reuses the same listener.
     */
    public static Observable<Boolean> checkFriendObservable(final SocialNetwork socialNetwork, final String personId) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                final OnCheckIsFriendCompleteListener listener = new OnCheckIsFriendCompleteListener() {

                    @Override
                    public void onCheckIsFriendComplete(int socialNetworkID, String requestID, boolean isFriend) {
                        // onNext can trigger an unsubscribe downstream, for example from an
                        // operator that takes one item. The second check skips onCompleted in that
                        // case.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(isFriend);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        subscriber.onError(createSocialException(socialNetworkID, "check is Friend", errorMessage));
                    }
                };

                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        socialNetwork.cancelCheckIsFriendRequest();
                    }
                }));

                // The retry depends on the exact text of the exception message. Any other
                // SocialNetworkException, or a failure of the retry itself, leaves call()
                // unchanged. SocialNetworkException must be unchecked for this to compile without
                // a throws clause.
                try {
                    socialNetwork.requestCheckIsFriend(personId, listener);
                } catch (SocialNetworkException ex) {
                    // a previous check is still pending: cancel it and retry once
                    if ("Request is already running".equals(ex.getMessage())) {
                        socialNetwork.cancelCheckIsFriendRequest();
                        socialNetwork.requestCheckIsFriend(personId, listener);
                    } else {
                        throw ex;
                    }

                }
            }
        });
    }

    /**
     * Returns the subscription, and unsubscribing it cancels the pending person request through
     * that observable's cancel action. zip pairs the n-th person with the n-th profile update.
     * requestPersonObservable emits once and completes, so at most one pair is produced and later
     * profile updates are not used.
     */
    public static Subscription startSNcheckRoutine(final Context context, final SocialNetwork socialNetwork,
                                                   final ReactiveDataFacade reactiveDataFacade,
                                                   final SocialProvider socialProvider, final ObjectMapper mapper) {

        return Observable.zip(requestPersonObservable(socialNetwork), reactiveDataFacade.getProfileUpdates(),
            new Func2<SocialPerson, Profile, Pair<SocialPerson, Profile>>() {
                @Override
                public Pair<SocialPerson, Profile> call(SocialPerson socialPerson, Profile profile) {
                    return new Pair<>(socialPerson, profile);
                }
            })
            .flatMap(new Func1<Pair<SocialPerson, Profile>, Observable<String>>() {
                @Override
                public Observable<String> call(final Pair<SocialPerson, Profile> personProfilePair) {
                    final SocialPerson socialPerson = personProfilePair.first;
                    final Profile profile = personProfilePair.second;

                    // Turns the library's numeric network ID into the app's own enum. That enum's
                    // name() is the key in the profile's social map.
                    final com.brivivel.android.app.model.SocialNetwork brivivelSocialNetwork
                        = Utils.getBrivivelSocialNetworkById(socialNetwork.getID());
                    String snKey = brivivelSocialNetwork.name();

                    // A null or empty value means the profile has no account linked for this
                    // network.
                    final String profileSnId = profile.social.get(snKey);

                    if (TextUtils.isEmpty(profileSnId)) {
                        // First link: connect and fill the profile from the person, then refresh
                        // the profile. Any failure in this chain becomes a status string through
                        // onErrorReturn, so it is logged as debug rather than reaching the error
                        // handler.
                        return Utils.profileConnectAndFill(socialPerson, socialNetwork, socialProvider, mapper)
                            .flatMap(new Func1<String, Observable<Profile>>() {
                                @Override
                                public Observable<Profile> call(String ok) {
                                    return reactiveDataFacade.updateProfile();
                                }
                            })
                            .map(new Func1<Profile, String>() {
                                @Override
                                public String call(Profile any) {
                                    return "new SN connected";
                                }
                            })
                            .onErrorReturn(new Func1<Throwable, String>() {
                                @Override
                                public String call(Throwable any) {
                                    return "new SN connect failed";
                                }
                            });
                    }

                    // Asks only when the stored ID differs from the logged-in person and another
                    // network is also linked. Example: social = {A: "1", B: ""}, snKey A, person
                    // id "2". The IDs differ, but isLast is true, so the routine logs "SN is the
                    // same, OK". If B were "7", the dialog would be shown.
                    if (!profileSnId.equals(socialPerson.id) && !isLast(snKey, profile.social)) {
                        // showYesNoDialog subscribes on the main thread, so the dialog can be
                        // created even though this flatMap runs on whatever thread delivered the
                        // zipped pair.
                        return SocialManagerUtils.showYesNoDialog(context,
                            context.getString(R.string.replace_social_network_question),
                            context.getString(R.string.do_you_want_to_change_this_acoount))

                            .flatMap(new Func1<Boolean, Observable<String>>() {
                                @Override
                                public Observable<String> call(Boolean isReconnect) {
                                    // On yes, the old account is disconnected first, then the new
                                    // person is connected and the profile refreshed, each step
                                    // starting only after the previous one emits. A failure at any
                                    // step becomes "SN reconnection failed".
                                    if (isReconnect) {
                                        return socialProvider
                                            .profileDisconnect(brivivelSocialNetwork, profileSnId)

                                            .flatMap(new Func1<String, Observable<String>>() {
                                                @Override
                                                public Observable<String> call(String ok) {
                                                    return Utils.profileConnectAndFill(socialPerson, socialNetwork,
                                                        socialProvider, mapper);
                                                }
                                            })
                                            .flatMap(new Func1<String, Observable<Profile>>() {
                                                @Override
                                                public Observable<Profile> call(String ok) {
                                                    return reactiveDataFacade.updateProfile();
                                                }
                                            })
                                            .map(new Func1<Profile, String>() {
                                                @Override
                                                public String call(Profile any) {
                                                    return "SN reconnected";
                                                }
                                            })
                                            .onErrorReturn(new Func1<Throwable, String>() {
                                                @Override
                                                public String call(Throwable any) {
                                                    return "SN reconnection failed";
                                                }
                                            });
                                    } else {
                                        // Reached both when the user picks no and when the dialog
                                        // is cancelled, because showYesNoDialog emits false for
                                        // both.
                                        return Observable.just("User dont want to reconnect SN");
                                    }
                                }
                            });

                    } else {
                        // Also reached when the IDs differ but this network is the only one
                        // linked, as isLast decides in the condition above.
                        return Observable.just("SN is the same, OK");
                    }
                }
            })
            .subscribe(new Action1<String>() {
                @Override
                public void call(String message) {
                    // Every outcome ends as a log line, so the caller learns nothing from the
                    // returned subscription beyond the ability to cancel.
                    Timber.d(message);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable ex) {
                    // Only errors from the person request, the profile stream, or code outside the
                    // onErrorReturn chains reach here.
                    Timber.e(ex, "Error while SN check routine");
                }
            });
    }

    /**
     * Returns true when no key other than snKey has a non-empty ID. An empty map, or a map whose
     * other values are all null or empty, gives true. Example: {A: "1", B: null} with snKey A
     * gives true, and {A: "1", B: "9"} gives false.
     */
    private static boolean isLast(String snKey, Map<String, String> social) {
        boolean result = true;
        for (String key : social.keySet()) {

            if (!key.equals(snKey)) {
                String snId = social.get(key);
                if (!TextUtils.isEmpty(snId)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Each subscription builds and shows a new dialog. It emits true for the positive button,
     * false for the negative button or a cancel, and then completes. It never calls onError.
     */
    public static Observable<Boolean> showYesNoDialog(final Context context, final String title, final String message) {
        final Observable<Boolean> result = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                // Shared by all three dialog callbacks, so each one applies the same
                // unsubscription guards.
                final Action1<Boolean> complete = new Action1<Boolean>() {
                    @Override
                    public void call(Boolean status) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(status);
                            // Like in checkFriendObservable, onNext may unsubscribe downstream, so
                            // onCompleted is sent only if the subscription is still active.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }
                    }
                };

                // Building and showing a dialog needs a context that can show windows, such as an
                // Activity, and must run on the main thread.
                new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            complete.call(true);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            complete.call(false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            complete.call(false);
                        }
                    })
                    .create().show();
            }
        });

        // subscribeOn moves the OnSubscribe, and so the dialog creation, onto the main thread
        // whatever thread subscribes. No unsubscribe action is registered, so the dialog stays
        // visible after unsubscription, and later clicks are dropped by the checks in complete.
        return result.subscribeOn(AndroidSchedulers.mainThread());
    }

}
