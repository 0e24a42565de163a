/*
 * Shows one event's card and runs the check-in flow for it. onCreate builds a cached stream that
 * pairs the event tuple matching mEventId with whether a profile is present. onViewCreated
 * subscribes to that stream and, on every emission, picks the check-in button's look and click
 * action and fills the venue, address, description, header and static map. Clicks lead to signup,
 * an access-code screen, an Eventbrite login screen or the badge selector, and those screens come
 * back through onEnterAccessCode, onEventbriteResponse and onBadgeSelected. Every path ends in
 * metaCheckin, which refreshes the event list and opens the event, with mEventbriteAttendee
 * carrying Eventbrite data from the login response to the badge choice.
 */
package com.brivivel.android.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteAttendeeReceiver;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.profile.SignupFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import butterknife.InjectView;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The generated EventCardFragmentBuilder takes mEventId as a required argument, which newInstance
 * relies on.
 */
@FragmentWithArgs
public class EventCardFragment extends BaseAppFragment
        implements BadgesListFragment.BadgeSelectListener, EventbriteAttendeeReceiver, Injectable {

    @InjectView(R.id.progress_layout)
    ProgressLayout mProgressLayout;
    @InjectView(R.id.header_view)
    HeaderView mHeaderView;
    @InjectView(R.id.description)
    TextView description;
    @InjectView(R.id.location)
    TextView location;
    @InjectView(R.id.static_map)
    ImageView staticMapImageView;
    @InjectView(R.id.btn_buy_tickets)
    View mBuyTicketsButton;
    @InjectView(R.id.btn_check_in)
    BrivivelButton mCheckInButton;
    @InjectView(R.id.venue)
    TextView venue;

    @Inject
    SocialProvider mSocialProvider;
    @Inject
    KeenHelper mKeenHelper;
    @AppId
    @Inject
    String appId;
    @ForApplication
    @Inject
    SharedPreferences mAppSharedPreferences;
    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    /**
     * Matched against tuple.first.id in onCreate, and passed on to every check-in call, to signup,
     * to Eventbrite login and to MainActivity.
     */
    @Arg
    String mEventId;

    /**
     * Null until onEventbriteResponse stores a value, which is the only place it is assigned;
     * while it is non-null, onBadgeSelected takes the Eventbrite check-in path.
     */
    private EventbriteAttendee mEventbriteAttendee;
    // emits (EventCardTuple, isLogined); isLogined - is user currently logged in
    private Observable<Pair<ReactiveDataFacade.EventCardTuple, Boolean>> mCardLoginedPair;

//----------------------------------------------------------------------------------------------
// Lifecycle
//----------------------------------------------------------------------------------------------

    public static EventCardFragment newInstance(String eventId) {
        return EventCardFragmentBuilder.newEventCardFragment(eventId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An error in the profile stream becomes a single false instead of an error, so it never
        // fails the combined stream below.
        Observable<Boolean> isLoginedObservable = mReactiveDataFacade.getProfileUpdates()
                .map(profile -> profile != null)
                .onErrorReturn(ex -> false);

        // Scans the whole list on each update; when no tuple matches mEventId the exception ends
        // the stream and reaches the error handler in onViewCreated, which shows an alert and goes
        // back.
        Observable<ReactiveDataFacade.EventCardTuple> eventCardTupleObservable =
                mReactiveDataFacade.getEventTuplesListUpdates()
                        .map(list -> {
                            for (ReactiveDataFacade.EventCardTuple tuple : list) {
                                if (tuple.first.id.equals(mEventId)) {
                                    return tuple;
                                }
                            }
                            throw new IllegalStateException("No such event");
                        });

        // combineLatest emits nothing until both sources have emitted once, then emits again on
        // each update of either. cache replays earlier pairs to a new subscriber, so a recreated
        // view renders without a fresh upstream subscription. Switching to the main thread is
        // needed because the subscriber changes views.
        mCardLoginedPair = Observable.combineLatest(eventCardTupleObservable, isLoginedObservable, Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .cache(1);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_event_card;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays on the progress state until the first pair arrives and the subscriber switches to
        // CONTENT.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        // Read once here for the map's RoundedTransformation inside the posted runnable below.
        final int imageRadius = getResources().getDimensionPixelSize(R.dimen.extra_small_margin);

        unsubscribeOnDestroyView(
            mCardLoginedPair.subscribe(pair -> {

                mProgressLayout.switchState(ProgressLayout.State.CONTENT);

                final ReactiveDataFacade.EventCardTuple tuple = pair.first;
                final boolean isLogined = pair.second;

                Timber.d("update for event card, tule %s, isLogined = %b", tuple, isLogined);

                final Event event = tuple.first;
                final EventCard eventCard = tuple.second;

                // True only when the card has Eventbrite data and its ticketing requires login;
                // this selects the orange Eventbrite styling and the Eventbrite login route.
                final boolean eventbright = eventCard.hasEventbrite() &&
                        eventCard.ticketing.settingsRequireLogin;

                Timber.d("Setup check in button");

                // A user who is already checked in gets the open-event button, and the checkin
                // date windows are skipped. The branches after this are tested in order: checkin
                // not yet open, checkin closed, not logged in, attended, not attended.
                if (isLogined && event.attendee != null && event.attendee.checkedIn) {

                    Timber.d("isLogined && event.attendee != null && event.attendee.checkedIn");

                    mCheckInButton.setText(getString(R.string.goto_event));
                    mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
                    mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
                    mCheckInButton.setOnClickListener(v -> openEvent());

                } else {

                    Timber.d("eventCard.startCheckins: " +
                            eventCard.startCheckins);
                    Timber.d("eventCard.startCheckinsDate : " +
                            eventCard.startCheckinsDate);

                    // Applies only when startCheckins is "date" and the start time is still ahead.
                    // For a start two hours away, the text is the starts-in string plus the
                    // relative span, and a tap shows the full date with the year.
                    if (eventCard.startCheckins != null && eventCard.startCheckinsDate != null
                            && eventCard.startCheckins.equals("date")
                            && System.currentTimeMillis() < eventCard.startCheckinsDate.getTime()) {

                        Timber.d("checkin is not available yet...");

                        mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkin_starts_in));
                        mCheckInButton.setBackgroundDrawableColor(0xFF9BCEED);
                        mCheckInButton.setText(getString(R.string.checkin_starts_in) + Utils.getRelativeTimeSpanString(eventCard.startCheckinsDate.getTime(), getActivity()));
                        mCheckInButton.setOnClickListener(v -> {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(R.string.alert);
                            builder.setMessage(getString(R.string.this_event_opens_for_checkin_on) +
                                    DateUtils.formatDateTime(getActivity(), eventCard.startCheckinsDate.getTime(),
                                            DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.create().show();
                        });


                    } else if (eventCard.endCheckins != null && eventCard.endCheckinsDate != null
                            && eventCard.endCheckins.equals("date")
                            && System.currentTimeMillis() > eventCard.endCheckinsDate.getTime()) {

                        Timber.d("checkin is already closed...");

                        mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkin_closed));
                        mCheckInButton.setBackgroundDrawableColor(0xFF9BCEED);
                        mCheckInButton.setText(getString(R.string.checkin_is_now_closed));
                        mCheckInButton.setOnClickListener(v -> {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(R.string.alert);
                            builder.setMessage(R.string.event_closed_and_no_longer_message);
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.create().show();
                        });

                    } else {

                        // With no profile, tapping opens signup with mEventId as the next event.
                        if (!isLogined) {

                            Timber.d("!isLogined");

                            mCheckInButton.setText(getString(R.string.check_in));
                            mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
                            mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
                            mCheckInButton.setOnClickListener(v -> login());

                        } else {

                            Timber.d("loginned...");

                            // Relies on event.attendee and its badge being set whenever attended
                            // is true. The badge is already known, so check-in runs directly with
                            // isFirstTime false and skips the badge selector.
                            if (event.attended) {

                                Timber.d("event.attended");

                                final String badgeId = event.attendee.badge.id;

                                mCheckInButton.setText(getString(R.string.check_in));

                                if (eventbright) {
                                    mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_card_eventbrite));
                                    mCheckInButton.setBackgroundDrawableColor(0xFFEE6632);
                                } else {
                                    mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
                                    mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
                                }

                                mCheckInButton.setOnClickListener(v -> checkInWithBadge(badgeId, false));

                            } else {

                                Timber.d("not attended");

                                if (eventbright) {

                                    Timber.d("eventbright");

                                    // The buy-tickets button's visibility is set only in this
                                    // branch; in all other branches it keeps its layout default.
                                    mBuyTicketsButton.setVisibility(eventCard.ticketing.settingsSellTickets ? View.VISIBLE : View.GONE);

                                    mCheckInButton.setText(getString(R.string.check_in));
                                    mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_card_eventbrite));
                                    mCheckInButton.setBackgroundDrawableColor(0xFFEE6632);
                                    mCheckInButton.setOnClickListener(v -> {

                                        // Protected events first go to EventPasswordFragment with
                                        // the Eventbrite flag true, and the user goes on through
                                        // onEnterAccessCode. If visibility is null, nullSafe
                                        // yields false.
                                        if (Utils.nullSafe(
                                                () -> eventCard.visibility.equals("protected"), false)) {

                                            // user should first enter event access code

                                            final EventPasswordFragment fragment =
                                                    EventPasswordFragment.newInstance(eventCard.eventCode, true);
                                            // The same request codes, 31 and 42, are used again in
                                            // onEnterAccessCode.
                                            fragment.setTargetFragment(EventCardFragment.this, 31);
                                            getBaseActivity().switchContent(fragment);
                                        } else {
                                            // will proceed to event brite checkin as soon as we got response from
                                            // @link EventbriteLoginFragment
                                            // fragment.

                                            final EventbriteLoginFragment fragment = EventbriteLoginFragment.newInstance(mEventId);
                                            // The result comes back through onEventbriteResponse,
                                            // which stores the attendee and opens the badge
                                            // selector.
                                            fragment.setTargetFragment(EventCardFragment.this, 42);
                                            getBaseActivity().switchContent(fragment);
                                        }
                                    });

                                } else {

                                    Timber.d("not eventbright");

                                    mCheckInButton.setText(getString(R.string.check_in));
                                    mCheckInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
                                    mCheckInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
                                    mCheckInButton.setOnClickListener(v -> {

                                        // Same access-code check as the Eventbrite branch, but
                                        // with the flag false, so onEnterAccessCode goes straight
                                        // to the badge selector.
                                        if (Utils.nullSafe(
                                                () -> eventCard.visibility.equals("protected"), false)) {

                                            final EventPasswordFragment fragment =
                                                    EventPasswordFragment.newInstance(eventCard.eventCode, false);
                                            fragment.setTargetFragment(EventCardFragment.this, 31);
                                            getBaseActivity().switchContent(fragment);
                                        } else {
                                            openBadgeSelector(null);
                                        }
                                    });
                                }

                            }
                        }
                    }
                }

                // Set on every emission whatever branch ran above, using the ticketing event id
                // rather than mEventId.
                mBuyTicketsButton.setOnClickListener(v ->
                        Utils.openEventbriteBuyTicketsPage(getBaseActivity(), eventCard.ticketing.eventId));

                Utils.setValueOrHide(eventCard.venue, venue);

                Utils.setValueOrHide(eventCard.address, location);
                // When about is empty, the text is left as it was and only padding is added.
                if (!TextUtils.isEmpty(eventCard.about)) {
                    description.setText(eventCard.about);
                } else {
                    final int padding = getResources().getDimensionPixelSize(R.dimen.extra_small_margin);
                    description.setPadding(padding, padding, padding, padding);
                }
                // Any exception while binding the header leaves the placeholder shown instead of
                // failing the whole update; the stored app_color is used, or the literal default
                // when none is saved.
                try {
                    mHeaderView.setVisibility(View.VISIBLE);
                    mHeaderView.setEventCard(eventCard, mAppSharedPreferences.getInt("app_color",
                            -14377763));
                } catch (Exception e) {
                    mHeaderView.showPlaceholder();
                }

                // Posting waits until the view is laid out, so the measured width and height used
                // for the map size are real rather than zero.
                staticMapImageView.post(() -> {
                    final int w = staticMapImageView.getMeasuredWidth();
                    final int h = staticMapImageView.getMeasuredHeight();

                    final String staticMapUrl = Utils.StatiGoogleMapBuilder.create(w, h, 2)
                            .zoom(13)
                            .center(eventCard.lat, eventCard.lng)
                            .addMarker(eventCard.lat, eventCard.lng)
                            .build();

                    // The rounding radius is the one read before subscribing.
                    Picasso.with(getActivity()).load(staticMapUrl)
                            .transform(new RoundedTransformation(imageRadius, 0))
                            .into(staticMapImageView);
                });
            }, ex -> {
                // Reached for any stream error, including the no-such-event case, and leaves the
                // screen.
                Timber.e(ex, "failed to show eventCard");
                Utils.showAlert(getActivity(), getString(R.string.event_can_not_be_shown));
                getBaseActivity().onBackPressed();
            }));

    }

    /**
     * Registers this fragment as the selection listener; an Eventbrite attendee, when present,
     * pre-fills the badge form.
     */
    private void openBadgeSelector(EventbriteAttendee attendee) {
        BadgesListFragment fragment = BadgesListFragment.newInstance(this);
        if (attendee != null) {
            fragment.setInitialData(ProfileDataBundle.fromEventbriteAttendee(attendee));
        }
        getBaseActivity().switchContent(fragment);
    }

    /**
     * The next event id lets signup come back to this event afterwards.
     */
    private void login() {
        FlowUtils.showCreateProfileFragment(
                new SignupFragmentBuilder()
                        .nextEventId(mEventId)
                        .build(),
                getBaseActivity()
        );
    }

    /**
     * Pops two back-stack steps, then starts MainActivity with the app id and this event id.
     */
    private void openEvent() {
        getBaseActivity().onBackPressed();
        getBaseActivity().onBackPressed();

        Intent intent = new Intent(getActivity(), MainActivity.class);
        BaseAppActivity.putArgs(intent, appId, mEventId);
        startActivity(intent);
    }

    private void checkInWithBadge(String badgeId,
                                  boolean isFirstTime) {
        metaCheckin(mSocialProvider.checkin(mEventId, badgeId), isFirstTime);
    }

    /**
     * Eventbrite check-ins always count as first-time check-ins and send the attendee's email,
     * order id and barcode.
     */
    private void checkInWithEventbrite(String badgeId,
                                       EventbriteAttendee er) {
        metaCheckin(mSocialProvider.eventbriteCheckin(
                getActivity(), badgeId, er.email,
                er.orderId, er.barcode, mEventId), true);
    }

    /**
     * This subscription is not passed to unsubscribeOnDestroyView, so its callbacks can run after
     * the view is gone; that is why both handlers check getActivity.
     */
    private void metaCheckin(Observable<String[]> checkinObs,
                             boolean isFirstTime) {

        checkinObs.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(any -> {
                    // Refreshing the tuple list makes mCardLoginedPair emit again, so the button
                    // is redrawn from the updated event.
                    mReactiveDataFacade.updateEventTuplesList();
                })
                .subscribe(resp -> {
                            // Analytics are reported before navigation, even when the fragment is
                            // already detached.
                            mKeenHelper.reportCheckin(mEventId, isFirstTime);
                            // The fragment may have been detached by the time the check-in succeeds.
                            if (getActivity() != null) {
                                openEvent();
                            }
                        },

                        ex -> {
                            if (getActivity() != null) {
                                Utils.userError(getActivity(), ex,
                                        getString(R.string.checkin_failed_due_to_error),
                                        "error while checkin");
                            }
                        }
                );
    }

    @Override
    public void onBadgeSelected(String badgeId) {
        // A stored Eventbrite response decides the path; without one, the check-in is a plain
        // first-time badge check-in.
        if ( mEventbriteAttendee != null) {
            checkInWithEventbrite(badgeId, mEventbriteAttendee);
        } else {
            checkInWithBadge(badgeId, true);
        }
    }

    @Override
    public void onEventbriteResponse(String status, EventbriteAttendee response) {
        // The status value is not used; only the attendee is kept.
        mEventbriteAttendee = response;  // store eventbrite response to use it when badge will be selected
        openBadgeSelector(mEventbriteAttendee);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.about_event);
    }

    /**
     * Picks up after the access code is entered, with the same flag that was given to
     * EventPasswordFragment.newInstance: true goes on to Eventbrite login, false to the badge
     * selector.
     */
    public void onEnterAccessCode(boolean eventBrite) {
        if (eventBrite) {
            final EventbriteLoginFragment fragment = EventbriteLoginFragment.newInstance(mEventId);
            fragment.setTargetFragment(EventCardFragment.this, 42);
            getBaseActivity().switchContent(fragment);
        } else {
            openBadgeSelector(null);
        }
    }
}
