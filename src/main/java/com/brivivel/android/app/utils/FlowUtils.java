/*
 * Runs an action only for a logged-in attendee who is not banned, and otherwise steers the user to
 * login, sign-up or badge setup. loginedAction takes the first value from the attendee stream. If
 * that value is null, it asks loginOrCompleteProfileFragment for a fragment, which depends on the
 * isSingle flag, the current profile, the app config's Eventbrite setting and any Eventbrite
 * attendee saved in preferences. On the main thread, the result runs the action, shows a banned
 * dialog, or offers the chosen fragment in a dialog. isBanned combines the profile and attendee
 * ban flags into a single answer. An instance must be field-injected before use.
 */
package com.brivivel.android.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Pair;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.annotations.IsSingle;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.profile.SignupFragmentBuilder;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class FlowUtils {
    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    HoustonProvider mHoustonProvider;

    /**
     * Switches loginOrCompleteProfileFragment between the profile-based flow and a plain sign-up
     * fragment.
     */
    @Inject @IsSingle
    boolean isSingle;

    /**
     * Passed to EventbriteLoginFragment when the user still has to log in through Eventbrite.
     */
    @Inject @EventId
    String eventId;

    /**
     * Used with mMapper to read any saved Eventbrite attendee from preferences.
     */
    @Inject @ForApplication
    SharedPreferences mSharedPreferences;
    @Inject
    ObjectMapper mMapper;

    /**
     * Wraps a plain action so it ignores the attendee and reuses the same login gate.
     */
    public Subscription loginedAction(final Action0 action, final BaseActivity baseActivity) {
        return loginedAction(new Action1<Attendee>() {
            @Override
            public void call(Attendee attendee) {
                action.call();
            }
        }, baseActivity);
    }

    /**
     * Returns the Subscription so the caller can unsubscribe. first() takes only the current
     * attendee value, so the action runs at most once. If the attendee stream completes without
     * emitting, first() signals NoSuchElementException, which reaches the error handler below.
     */
    public Subscription loginedAction(final Action1<Attendee> action, final BaseActivity baseActivity) {
        return mReactiveDataFacade.getMyAttendeeUpdates()
                .first()
                .flatMap(new Func1<Attendee, Observable<Pair<Attendee, BaseAppFragment>>>() {
                    @Override
                    public Observable<Pair<Attendee, BaseAppFragment>> call(Attendee attendee) {
                        // A null attendee means not logged in. The pair then carries the fragment
                        // to offer instead of an attendee.
                        if (attendee != null) {
                            // A non-null attendee needs no fragment, so the pair's second slot is
                            // null.
                            return Observable.just(Pair.<Attendee, BaseAppFragment>create(attendee, null));
                        } else {
                            return loginOrCompleteProfileFragment()
                                    .map(new Func1<BaseAppFragment, Pair<Attendee, BaseAppFragment>>() {
                                        @Override
                                        public Pair<Attendee, BaseAppFragment> call(BaseAppFragment fragment) {
                                            return Pair.<Attendee, BaseAppFragment>create(null, fragment);
                                        }
                                    });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Attendee, BaseAppFragment>>() {
                    @Override
                    public void call(Pair<Attendee, BaseAppFragment> pair) {
                        Attendee attendee = pair.first;
                        boolean isBanned = false;
                        if (attendee != null) {
                            isBanned = attendee.isBanned();
                        }
                        BaseAppFragment fragment = pair.second;

                        // The action runs only when there is an attendee, it is not banned and no
                        // fragment was produced. A banned attendee gets the banned dialog.
                        // Otherwise the attendee is null and the fragment dialog is shown.
                        if (!isBanned && fragment == null && attendee != null) {
                            action.call(attendee);
                        } else if (isBanned) {
                            showBannedDialog(baseActivity);
                        } else {
                            showCreateProfileFragment(fragment, baseActivity);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable ex) {
                        // Errors from either the attendee stream or the fragment lookup end up
                        // here.
                        Utils.userError(baseActivity, ex, "Error", "login flow error");
                    }
                });
    }


    /**
     * OK swaps the activity's content to the given fragment. Cancel only dismisses the dialog, so
     * the pending action is dropped.
     */
    public static void showCreateProfileFragment(final BaseAppFragment fragment, final BaseActivity baseActivity) {

        new AlertDialog.Builder(baseActivity)
                .setTitle(R.string.create_profile_or_login)
                .setMessage(R.string.create_profile_info_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        baseActivity.switchContent(fragment);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Informs the user only; its single button just dismisses the dialog.
     */
    public static void showBannedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.profile_restricted)
                .setMessage(R.string.profile_restricted_info_message)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    public Observable<? extends BaseAppFragment> loginOrCompleteProfileFragment() {
        return loginOrCompleteProfileFragment(null);
    }

    /**
     * With isSingle false, the result is always a sign-up fragment, whatever the profile. With
     * isSingle true and no profile, the result is SignupFragment. Otherwise the choice depends on
     * the first app config value. When Eventbrite is on, a saved attendee with an orderId or a
     * barcode leads to EventBadgeSettings, and no saved attendee (or neither field set) leads to
     * EventbriteLoginFragment. When Eventbrite is off, the result is badge settings built from
     * profileBundle if it is given, or newInstance(true) if not.
     */
    public Observable<? extends BaseAppFragment> loginOrCompleteProfileFragment(final ProfileDataBundle profileBundle) {
        Observable<? extends BaseAppFragment> resultObs;
        if (isSingle) {
            resultObs = mReactiveDataFacade.getProfileUpdates().first().
                    flatMap(new Func1<Profile, Observable<BaseAppFragment>>() {
                        @Override
                        public Observable<BaseAppFragment> call(Profile profile) {
                            if (profile == null) {
                                return Observable.<BaseAppFragment>just(SignupFragment.newInstance());
                            } else {
                                Observable<AppStageConfig> configObs = mHoustonProvider.getApplicationConfig().first();
                                return configObs.map(new Func1<AppStageConfig, BaseAppFragment>() {
                                    @Override
                                    public BaseAppFragment call(AppStageConfig config) {
                                        BaseAppFragment fragment;

                                        // config.data is dereferenced without a null check, so a
                                        // config with no data turns into an error on the returned
                                        // Observable.
                                        if (config.data.hasEventbrite()) {
                                            EventbriteAttendee attendee = EventbriteAttendee.readFromPrefs(mSharedPreferences, mMapper);
                                            if(attendee == null || (attendee.orderId == null && attendee.barcode == null)) {
                                                fragment =  EventbriteLoginFragment.newInstance(eventId);
                                            } else {
                                                fragment =  EventBadgeSettings.newInstance(attendee);
                                            }
                                        } else {
                                            if (profileBundle != null) {
                                                fragment =  EventBadgeSettings.newInstance(profileBundle);
                                            } else {
                                                fragment =  EventBadgeSettings.newInstance(true);
                                            }
                                        }
                                        return fragment;
                                    }
                                });
                            }
                        }
                    });

        } else {
            resultObs = Observable.just(new SignupFragmentBuilder().build());
        }
        return resultObs;
    }

    /**
     * A profile marked banned gives true without consulting the attendee. Otherwise the answer is
     * the attendee's isBanned flag. onErrorReturn maps any failure to false, including the
     * NullPointerException raised by a null profile or a null attendee. first() then limits the
     * result to a single value.
     */
    public Observable<Boolean> isBanned() {
        return mReactiveDataFacade.getProfileUpdates()
                .flatMap(new Func1<Profile, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Profile profile) {
                        if(profile.isBanned) {
                            return Observable.just(true);
                        } else {
                            return mReactiveDataFacade.getMyAttendeeUpdates().map(new Func1<Attendee, Boolean>() {
                                @Override
                                public Boolean call(Attendee attendee) {
                                    return attendee.isBanned;
                                }
                            });
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable ex) {
                        return false;
                    }
                })
                .first();
    }
}
