/*
 * Hosts the screens for editing a badge: it adds a badge panel, a social panel and, in single
 * mode, a general settings panel as child fragments, then runs a save chain when the submit menu
 * item is picked. The arguments Bundle is shared state: the newInstance factories fill it,
 * setNextEventId adds to it afterwards, and onViewCreated hands the same Bundle to the badge
 * panel. The save chain saves the badge panel, then the social panel, then checks in when in
 * single mode, then refreshes badges and attendees. After that it either navigates or reports to
 * the target fragment set through setBadgeSaveListener.
 */
package com.brivivel.android.app.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivivel.android.app.R;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.annotations.IsSingle;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

import butterknife.InjectView;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EventBadgeSettings extends BaseAppFragment implements Injectable {

    /**
     * Key under which onViewCreated writes the injected isSingle flag into the arguments passed to
     * the badge panel.
     */
    public static final String IS_SINGLE = "isSingle";
    /**
     * Read after a successful save, but only when not single and the activity back stack is empty,
     * to pick between the event card and the events list.
     */
    private static final String NEXT_EVENT_ID = "nextEventId";

    /**
     * Implemented by the target fragment; its return value decides whether this fragment closes
     * itself after a save.
     */
    public interface BadgeSaveListener {
        /**
         * @return true, if target fragment shouldn't be closed
         */
        boolean onBadgeSaved(String badgeId);
    }

    /**
     * Used both for the check-in calls and for reopening the Eventbrite login after an
     * already-used ticket.
     */
    @Inject
    @EventId
    String eventId;
    /**
     * Chooses which child panels are added and whether the save chain includes a check-in step.
     */
    @Inject
    @IsSingle
    boolean isSingle;
    @Inject
    ObjectMapper mMapper;
    @Inject
    ReactiveDataFacade mReactiveDataFacade;
    @Inject
    SocialProvider mSocialProvider;
    @ForApplication
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    KeenHelper mKeenHelper;

    /**
     * Switched to PROGRESS when a save starts and back to CONTENT in finallyDo, so it is restored
     * on success and on error alike.
     */
    @InjectView(R.id.progress) ProgressLayout mProgressLayout;

    private static final String PARAM_COMPLETE_PROFILE = "param_complete_profile";
    private static final String PARAM_EVENTBRITE_ATTENDEE = "param_eventbrite_attendee";

    public EventBadgeSettings() {
    }

    /**
     * The flag only changes the title returned by getTitle.
     */
    public static EventBadgeSettings newInstance(boolean completeProfile) {
        EventBadgeSettings ebs = new EventBadgeSettings();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_COMPLETE_PROFILE, completeProfile);
        ebs.setArguments(args);
        return ebs;
    }

    /**
     * onViewCreated reads "badgeId": in non-single mode it goes to the social panel, and in single
     * mode its presence is passed as true to the profile settings panel.
     */
    public static EventBadgeSettings newInstance(String badgeId) {
        EventBadgeSettings fragment = new EventBadgeSettings();
        Bundle args = new Bundle();
        args.putString("badgeId", badgeId);
        fragment.setArguments(args);
        return fragment;
    }

    public static EventBadgeSettings newInstance(ProfileDataBundle bundle) {
        EventBadgeSettings fragment = new EventBadgeSettings();
        Bundle args = new Bundle();
        args.putParcelable("data", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the raw attendee, which is used for the Eventbrite check-in and for the post-save
     * timeline jump, along with a ProfileDataBundle built from it under "data".
     */
    public static EventBadgeSettings newInstance(EventbriteAttendee eventbriteAttendee) {
        EventBadgeSettings fragment = new EventBadgeSettings();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_EVENTBRITE_ATTENDEE, eventbriteAttendee);
        args.putParcelable("data", ProfileDataBundle.fromEventbriteAttendee(eventbriteAttendee));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes into the existing arguments, so it only takes effect after a newInstance factory; on
     * a fragment made with the bare constructor the id is dropped silently.
     */
    public void setNextEventId(String nextEventId) {
        Bundle args = getArguments();
        if(args != null) {
            args.putString(NEXT_EVENT_ID, nextEventId);
        }
    }

    /**
     * The type bound makes the listener pass the instanceof BadgeSaveListener check in the success
     * handler; request code 42 is otherwise unused here.
     */
    public <T extends Fragment & BadgeSaveListener> void setBadgeSaveListener(T listener) {
        setTargetFragment(listener, 42);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_event_badge_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only runs on first creation; on restore the child fragment manager brings back the
        // panels itself, and adding them again would create duplicates.
        if (savedInstanceState == null) {
            FragmentTransaction transaction  = getChildFragmentManager().beginTransaction();
            BadgePanelFragment badgePanelFragment = new BadgePanelFragment();
            // The badge panel gets this same Bundle object, so IS_SINGLE also ends up in this
            // fragment's own arguments.
            Bundle args = getArguments();
            if(args == null) {
                args = new Bundle();
            }
            args.putBoolean(IS_SINGLE, isSingle);

            badgePanelFragment.setArguments(args);
            transaction.add(R.id.badge_edit_panel, badgePanelFragment);

            SocialPanelFragment socialPanelFragment;
            // Single mode gives the social panel no badge id; otherwise it gets the "badgeId"
            // argument, which may be null.
            if(isSingle) {
                socialPanelFragment = SocialPanelFragment.newInstance(false, null);
                transaction.add(R.id.social_settings_panel, socialPanelFragment);
            } else {
                String badgeId = args.getString("badgeId");
                socialPanelFragment = SocialPanelFragment.newInstance(true, badgeId);
                transaction.add(R.id.social_settings_panel, socialPanelFragment);
            }

            // The general settings panel exists only in single mode.
            if(isSingle) {
                ProfileSettingsFragment profileSettingsFragment = ProfileSettingsFragment.newInstance(args.getString("badgeId") != null);
                transaction.add(R.id.general_settings_panel, profileSettingsFragment);
            }

            transaction.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.badge_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submit counts as handled even when validation stops the save.
        boolean handled = true;
        if(item.getItemId() == R.id.submit) {
            final BadgePanelFragment badgePanelFragment = (BadgePanelFragment) getChildFragmentManager().findFragmentById(R.id.badge_edit_panel);
            final SocialPanelFragment socialPanelFragment = (SocialPanelFragment) getChildFragmentManager().findFragmentById(R.id.social_settings_panel);

            // Nothing happens if a panel is missing or the badge has not finished loading.
            if(badgePanelFragment != null && socialPanelFragment != null && badgePanelFragment.isBadgeLoaded()) {
                final String name = badgePanelFragment.mNameEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Utils.showAlert(getActivity(), getString(R.string.plase_enter_your_name));
                } else {
                    mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

                    // The badge save emits an array whose first element is the badge id. Each
                    // later step maps its own result back to that array, so the same array reaches
                    // the subscriber.
                    unsubscribeOnDestroy(badgePanelFragment.save()
                            .flatMap(o -> socialPanelFragment.save(o[0]).map(x -> o))
                            .flatMap(o -> {
                                // In non-single mode the check-in step is skipped.
                                if(!isSingle) {
                                    return Observable.just(o);
                                } else {
                                    // A non-null attendee means the user is already checked in. A
                                    // null one leads to a check-in using the Eventbrite ticket
                                    // details from the arguments or the stored preferences, and to
                                    // a plain check-in when neither is present.
                                    return mReactiveDataFacade.updateMyAttendee()
                                            .flatMap(a -> {
                                                if (a != null) {
                                                    return Observable.just(o);
                                                } else {
                                                    // the attendee from arguments first, the stored one otherwise
                                                    EventbriteAttendee ea = (EventbriteAttendee) Utils.nullSafe(
                                                            () -> (EventbriteAttendee) getArguments().getParcelable(PARAM_EVENTBRITE_ATTENDEE)
                                                    );
                                                    if (ea == null) {
                                                        ea = EventbriteAttendee.readFromPrefs(mSharedPreferences, mMapper);
                                                    }
                                                    if (ea != null) {
                                                        return mSocialProvider
                                                                .eventbriteCheckin(getActivity(), o[0], ea.email, ea.orderId, ea.barcode, eventId)
                                                                .map(ok -> o)
                                                                .doOnNext(ok -> mKeenHelper.reportProfileCreated());
                                                    } else {
                                                        return mSocialProvider.checkin(eventId, o[0]).map(ok -> o)
                                                                .doOnNext(ok -> mKeenHelper.reportProfileCreated());
                                                    }
                                                }
                                            });
                                }
                            })

                            .flatMap(o -> {
                                // mergeDelayError runs all three refreshes, and onErrorReturn
                                // absorbs a failure so that it does not fail the save. count waits
                                // for the merged stream to finish and then emits the array.
                                return Observable.mergeDelayError(mReactiveDataFacade.updateMyBadges(),
                                        mReactiveDataFacade.updateMyAttendee(), mReactiveDataFacade.updateAttendeeAll())
                                        .onErrorReturn(ex -> null)
                                        .count().map(c -> o);
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .finallyDo(() -> mProgressLayout.switchState(ProgressLayout.State.CONTENT))
                            .subscribe(
                                    o -> {
                                        // A non-single save with an empty back stack replaces the
                                        // content with the next event's card, or with the events
                                        // list when no next id was set.
                                        if(!isSingle && getBaseActivity().getSupportFragmentManager()
                                                .getBackStackEntryCount() == 0) {
                                            String nextEventId = getArguments().getString(NEXT_EVENT_ID);
                                            if(nextEventId == null) {
                                                getBaseActivity().switchContent(EventsListFragment.newInstance(), true, false);
                                            } else {
                                                getBaseActivity().switchContent(EventCardFragment.newInstance(nextEventId), true, false);
                                            }
                                        } else if(getTargetFragment() instanceof  BadgeSaveListener) {
                                            // The listener returns true when it handles the
                                            // follow-up itself; otherwise this fragment closes.
                                            boolean callerHandled = ((BadgeSaveListener)getTargetFragment()).onBadgeSaved(o[0]);
                                            if(!callerHandled) {
                                                closeFragment();
                                            }
                                        } else {
                                            // A single-mode save started from an Eventbrite
                                            // attendee goes on to the timeline; every other case
                                            // just closes.
                                            if(isSingle && Utils.nullSafe(
                                                    () -> (EventbriteAttendee) getArguments().getParcelable(PARAM_EVENTBRITE_ATTENDEE)
                                            ) != null) {
                                                getBaseActivity().switchContent(TimeLineFragment.newInstance(), true, false);
                                            } else {
                                                closeFragment();
                                            }
                                        }
                                    },
                                    ex -> {
                                        // An ExplainedException is unwrapped one level, so the RPC
                                        // error inside it can be inspected.
                                        Throwable e = ex;
                                        if(e instanceof ExplainedException) {
                                            e = e.getCause();
                                        }

                                        if(e instanceof JsonRpcException) {
                                            String message = ((JsonRpcException)e).mRpcError.message;
                                            Timber.d(message);
                                            // An "already used" RPC message drops the stored
                                            // attendee from preferences, so a later attempt cannot
                                            // reuse the ticket. The dialog then sends the user
                                            // back to the Eventbrite login for this event.
                                            if(message.contains("already used")) {
                                                EventbriteAttendee.removeFromPrefs(mSharedPreferences);
                                                Activity activity = getActivity();
                                                // If the fragment is detached there is no activity
                                                // to show the dialog on, so the error is dropped.
                                                if(activity == null) {
                                                    return;
                                                }
                                                new AlertDialog.Builder(activity)
                                                        .setTitle(R.string.alert)
                                                        .setMessage(R.string.ticket_is_already_used_try_again)
                                                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                                                    getBaseActivity().switchContent(EventbriteLoginFragment.newInstance(eventId), true, false);
                                                                 })
                                                        .create().show();
                                                return;
                                            }
                                        }

                                        // Any other error goes through the generic user error,
                                        // passing the original wrapped exception.
                                        Utils.userError(getActivity(), ex,
                                                getString(R.string.couldnt_proceed_now_error_message), "save badge failed");
                                    }
                            )
                    );
                }
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the badge panel before the default handling, since that child
        // hosts the editing that may request them.
        Fragment badgePanelFragment = getChildFragmentManager().findFragmentById(R.id.badge_edit_panel);
        if(badgePanelFragment != null) {
            badgePanelFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle(Context context) {
        // True only for a fragment created with newInstance(true); a missing arguments Bundle or
        // key gives the profile settings title.
        boolean completeProfile = getArguments()!=null&&getArguments().getBoolean(PARAM_COMPLETE_PROFILE, false);
        return context.getString(completeProfile ? R.string.complete_profile : R.string.profile_settings);
    }

}
