/*
 * Builds the sliding left menu: a header strip whose parts are shown or hidden by login and event
 * state, and a list that merges the app's features with, when the config is neither an event nor a
 * single event, a section of checked-in events. onViewCreated starts several Rx subscriptions.
 * Common settings toggle the powered-by footer, profile and attendee updates drive switchUIState,
 * and the first application config decides which adapters go into the MergeAdapter before the list
 * gets it. setupFeatures combines the config with an event-code flag into the ordered feature
 * list. A list click turns a Feature into a fragment through getFeatureFragment, or opens
 * MainActivity for a checked-in event.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.FeaturesAdapter;
import com.brivivel.android.app.adapters.MenuEventAdapter;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.PoweredByBrivivelFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.WebViewFeatureFragment;
import com.brivivel.android.app.fragments.base.AbstractFeatureFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.bookmarks.BookmarkEventFragment;
import com.brivivel.android.app.fragments.guide.AboutDetailsFragment;
import com.brivivel.android.app.fragments.guide.AboutListFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorsFragment;
import com.brivivel.android.app.fragments.guide.MapFragment;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.fragments.guide.SpeakersFragment;
import com.brivivel.android.app.fragments.guide.SponsorsFragment;
import com.brivivel.android.app.fragments.schedule.ScheduleRootFragment;
import com.brivivel.android.app.fragments.settings.AppSettingsFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.AttendeeFeature;
import com.brivivel.android.app.model.features.fake.BookmarksFeature;
import com.brivivel.android.app.model.features.fake.EventCodeFeature;
import com.brivivel.android.app.model.features.fake.EventFeature;
import com.brivivel.android.app.model.features.fake.TimeLineFeature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.WebViewFeature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.guide.page.ExhibitMapFeature;
import com.brivivel.android.app.model.features.guide.page.NewsFeature;
import com.brivivel.android.app.model.features.guide.page.TwitterFeature;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.CommonSettings;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.BrivivelButton;
import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Also listens to the app's SharedPreferences, only between onResume and onPause, so the header
 * tint follows the app color.
 */
public class LeftMenuFragment extends BaseAppFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Injectable {

    @Inject
    protected HoustonProvider mHoustonProvider;

    @Inject
    AppMetadataHelper mAppMetadataHelper;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    FlowUtils mFlowUtils;

    @Inject
    SocialProvider mSocialProvider;

    /**
     * Null when no single event is in view; for non-single apps it picks the APP state (null) or
     * EVENT_MULTI (set) in onViewCreated.
     */
    @EventId   @Inject protected String mEventId;
    /**
     * Passed with an event id into the MainActivity intent when a checked-in event row is clicked.
     */
    @AppId @Inject protected String mAppId;

    @InjectView(R.id.back_to_events_arrow) ImageView backToEventsArrow;
    @InjectView(R.id.account_settings_icon) ImageView accountSettingsIcon;
    @InjectView(R.id.list) ListView mMenuListView;
    @InjectView(R.id.create_profile_button) BrivivelButton createProfileButton;
    @InjectView(R.id.create_account_layout) View mCreateAccountLayout;
    @InjectView(R.id.account_settings_container) View mAccountSettingsContainer;
    @InjectView(R.id.back_to_events) View backToEventsView;
    @InjectView(R.id.profile_container) View profileContainer;
    @InjectView(R.id.search_view) View searchView;

    @Inject KeenHelper mKeenHelper;

    /**
     * Created in onViewCreated, so onItemClick and openTimeline, which call setSelectedIndex on
     * it, depend on the view having been created.
     */
    private FeaturesAdapter mFeaturesAdapter;

    @InjectView(R.id.powered_by_brivivel) ImageView poweredByBrivivel;
    @InjectView(R.id.powered_by_brivivel_info) ImageView poweredByBrivivelInfo;
    @InjectView(R.id.powered_by_brivivel_container) View poweredByBrivivelContainer;

    /**
     * Holds the last state applied by switchUIState; it starts as NOT_LOGINED, which is also the
     * first value the profile state stream emits.
     */
    private UIState mUIState = UIState.NOT_LOGINED;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_left_menu;
    }


    /**
     * Inflates a section header row with no parent and sets its title; it is used for the
     * checked-in events header, which the MergeAdapter adds as a row that is not enabled.
     */
    private View getHeader(String title) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_feature_header, null);
        TextView headerTextView = ((TextView) headerView.findViewById(R.id.text));
        headerTextView.setText(title);
        return headerView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both refreshes are tied to the fragment's lifetime, not the view's, so they keep running
        // when the view is recreated; their results are dropped by RxUtils.nop and the common
        // settings reach the UI through getCommonSettings in onViewCreated.
        super.onCreate(savedInstanceState);

        unsubscribeOnDestroy(mReactiveDataFacade.updateCommonSettings()
                .subscribe(RxUtils.nop()));

        unsubscribeOnDestroy(mReactiveDataFacade.updateSocialSettings()
                .subscribe(RxUtils.nop()));
    }

    /**
     * Uses the app color at alpha 200 of 255 (about 78% opaque); the same drawable instance backs
     * both the back-to-events strip and the account settings container. Runs on view creation and
     * whenever the app color preference changes while resumed.
     */
    private void updateBackToEventsColor() {
        int appColor = getBaseActivity().getAppColor();
        ColorDrawable drawable = new ColorDrawable(appColor);
        drawable.setAlpha(200);
        backToEventsView.setBackgroundDrawable(drawable);
        mAccountSettingsContainer.setBackgroundDrawable(drawable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both powered-by images get the same opaque mid-gray tint, with each RGB channel at 0x8D.
        Utils.setImageViewOverrideColor(poweredByBrivivel, Color.argb(0xFF, 0x8D, 0x8D, 0x8D));

        Utils.setImageViewOverrideColor(poweredByBrivivelInfo, Color.argb(0xFF, 0x8D, 0x8D, 0x8D));

        // The header icons are tinted white to sit on the app-colored strip that
        // updateBackToEventsColor sets.
        Utils.setImageViewOverrideColor(backToEventsArrow, Color.WHITE);
        Utils.setImageViewOverrideColor(accountSettingsIcon, Color.WHITE);

        updateBackToEventsColor();

        // The footer visibility follows every emission of the common settings; a null settings
        // object falls back to the builder resource flag, so the footer still has a defined state
        // before any settings are loaded.
        unsubscribeOnDestroyView(
                mReactiveDataFacade.getCommonSettings()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<CommonSettings>() {
                                    @Override
                                    public void call(CommonSettings commonSettings) {
                                        final boolean showPoweredBy;
                                        if (commonSettings == null) {
                                            showPoweredBy = getResources().getBoolean(R.bool.builder_show_powered_by);
                                        } else {
                                            showPoweredBy = commonSettings.showPoweredBy;
                                        }

                                        poweredByBrivivelContainer.setVisibility(
                                                showPoweredBy ? View.VISIBLE : View.GONE
                                        );
                                    }
                                }));

        // Declared final because the config callback below fills it; the ListView only receives it
        // at the end of that callback, so the menu list stays empty until the application config
        // emits.
        final MergeAdapter mergeAdapter = new MergeAdapter();

        // The features adapter is created and subscribed here, before the config callback adds it
        // to the MergeAdapter, so it may already hold features by then.
        mFeaturesAdapter = new FeaturesAdapter(getActivity());

        setupFeatures(mFeaturesAdapter);
        // Requests a profile refresh; the resulting profiles arrive through getProfileUpdates in
        // the stream built next.
        mReactiveDataFacade.updateProfile();
        // The stream emits NOT_LOGINED first so the sign-up header shows at once. Null profiles
        // are filtered out and produce no state, and switchMap drops the previous inner stream
        // each time a new profile arrives, so only the latest profile's state source is followed.
        unsubscribeOnDestroyView(
                Observable.concat(
                        Observable.just(UIState.NOT_LOGINED),
                        mReactiveDataFacade.getProfileUpdates()
                                .filter(new Func1() {
                                    @Override
                                    public Object call(Object o) {
                                        Profile profile = (Profile) o;
                                        return profile != null;
                                    }
                                })
                                .switchMap(new Func1() {
                                    @Override
                                    public Object call(Object o) {
                                        Profile profile = (Profile) o;
                                        Observable<UIState> state;
                                        // Single-event apps track the user's attendee: no attendee
                                        // gives SINGLE_EVENT_NOT_COMPLETED, which shows the
                                        // complete-profile button, and any attendee gives
                                        // EVENT_SINGLE, which shows the profile badge.
                                        if (mAppMetadataHelper.isSingle()) {
                                            state =  mReactiveDataFacade.getMyAttendeeUpdates()
                                                    .map(new Func1() {
                                                @Override
                                                public Object call(Object o) {
                                                    Attendee attendee = (Attendee) o;
                                                    return attendee == null ?
                                                            UIState.SINGLE_EVENT_NOT_COMPLETED :
                                                            UIState.EVENT_SINGLE;
                                                }
                                            });
                                        } else {
                                            // Non-single apps emit one fixed state per profile,
                                            // APP when no event id was injected and EVENT_MULTI
                                            // otherwise; the latter is the only state that shows
                                            // the back-to-events strip.
                                            state = mEventId == null ?
                                                    Observable.just(UIState.APP) :
                                                    Observable.just(UIState.EVENT_MULTI);
                                        }
                                        return state;
                                    }
                                })
                ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                switchUIState((UIState) o);
                            }
                        })
        );

        // first() means only the first config shapes the list's sections; later configs still
        // reach the feature list through setupFeatures, but the checked-in section and the badge
        // wiring are set up once per view.
        unsubscribeOnDestroyView(mHoustonProvider.getApplicationConfig().first()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        final AppStageConfig config = (AppStageConfig) o;

                        // The features adapter is always added first, so its rows take the lowest
                        // merged positions and a feature's merged position equals its position
                        // inside the features adapter.
                        mergeAdapter.addAdapter(mFeaturesAdapter);

                        // App-level configs get a checked-in events section under a header; event
                        // and single-event configs instead wire the profile badge in the else
                        // branch.
                        if (!config.data.isEventOrSingleEvent()) {
                            final View checkedInHeaderView = getHeader(getString(R.string.your_events_checked_in));
                            // Added with enabled false, so the header row cannot be clicked or
                            // selected.
                            mergeAdapter.addView(checkedInHeaderView, false);
                            final MenuEventAdapter menuEventAdapter = new MenuEventAdapter(getActivity(),
                                    new MenuEventAdapter.CheckoutListener() {
                                        @Override
                                        public void checkout(final ReactiveDataFacade.EventCardTuple tuple) {
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                            alertDialog.setMessage(
                                                    getString(R.string.checkout_confirmation_question,
                                                            tuple.second.name)
                                            );
                                            alertDialog.setNegativeButton(android.R.string.cancel, null);
                                            alertDialog.setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The network check runs only after the user
                                                            // confirms; without a connection an alert is shown
                                                            // and no progress dialog appears.
                                                            if (!Utils.isNetworkAvailable(getActivity())) {
                                                                Utils.showAlert(getActivity(),
                                                                        getString(R.string.alert),
                                                                        getString(R.string.no_internet_connection)
                                                                );
                                                            } else {

                                                                // Indeterminate and cancelable; cancelling only
                                                                // closes the dialog, and the checkout subscription
                                                                // keeps running.
                                                                final ProgressDialog progressDialog = ProgressDialog.show(
                                                                        getActivity(),
                                                                        getString(R.string.checking_out),
                                                                        getString(R.string.this_can_take_feq_seconds),
                                                                        true, true);

                                                                // Tied to the fragment's lifetime rather than the
                                                                // view's, so a checkout in flight survives view
                                                                // recreation. The order is checkout, report to Keen,
                                                                // then refresh the event tuple list, whose new value
                                                                // flows back through getEventTuplesListUpdates and
                                                                // removes the event from the section; finallyDo
                                                                // dismisses the dialog on success and on error.
                                                                unsubscribeOnDestroy(
                                                                        mSocialProvider.checkout(tuple.first.id)
                                                                                .doOnNext(new Action1() {
                                                                                    @Override
                                                                                    public void call(Object o) {
                                                                                        mKeenHelper.reportCheckout(tuple.first.id);
                                                                                    }
                                                                                })
                                                                                .flatMap(new Func1() {
                                                                                    @Override
                                                                                    public Object call(Object o) {
                                                                                        return mReactiveDataFacade.updateEventTuplesList();
                                                                                    }
                                                                                })
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .finallyDo(progressDialog::dismiss)
                                                                                .subscribe(new Action1() {
                                                                                    @Override
                                                                                    public void call(Object o) {
                                                                                        Timber.d("%s checkout ok", tuple.first.id);
                                                                                    }
                                                                                }, new Action1() {
                                                                                    @Override
                                                                                    public void call(Object o) {
                                                                                        Throwable t = (Throwable) o;
                                                                                        // Failures are only logged; the user just sees the
                                                                                        // progress dialog close.
                                                                                        Timber.e(t, "failed to checkout event %s", tuple.first.id);
                                                                                    }
                                                                                }));
                                                            }
                                                        }
                                                    });

                                            alertDialog.create().show();
                                        }
                                    }
                            );
                            mergeAdapter.addAdapter(menuEventAdapter);

                            // Each new event list is filtered on the io scheduler to the events
                            // whose attendee exists and is checked in, collected by toList into
                            // one list, and handed to the main thread for the adapter.
                            unsubscribeOnDestroyView(mReactiveDataFacade.
                                    getEventTuplesListUpdates()
                                    .observeOn(Schedulers.io())
                                    .flatMap(new Func1() {
                                        @Override
                                        public Object call(Object o) {
                                            final List<ReactiveDataFacade.EventCardTuple> tuples = (List<ReactiveDataFacade.EventCardTuple>) o;
                                            return Observable.from(tuples)
                                                    .filter(new Func1() {
                                                        @Override
                                                        public Object call(Object o) {
                                                            ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) o;
                                                            return tuple.first.attendee != null && tuple.first.attendee.checkedIn;
                                                        }
                                                    })
                                                    .toList();
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            List<ReactiveDataFacade.EventCardTuple> res = (List<ReactiveDataFacade.EventCardTuple>) o;
                                            // With no checked-in events, the header is both hidden
                                            // and made inactive, so the MergeAdapter leaves it out
                                            // of its positions instead of showing an empty gap.
                                            checkedInHeaderView.setVisibility(res.size() > 0 ? View.VISIBLE : View.GONE);
                                            mergeAdapter.setActive(checkedInHeaderView, res.size() > 0);
                                            // Orders the checked-in events by start date, earliest
                                            // first; the comparison is wrapped in Utils.nullSafe
                                            // with 0 as its fallback value.
                                            Collections.sort(res,
                                                    new Comparator<ReactiveDataFacade.EventCardTuple>() {
                                                        @Override
                                                        public int compare(final ReactiveDataFacade.EventCardTuple lhs, final ReactiveDataFacade.EventCardTuple rhs) {
                                                            return Utils.nullSafe(new Func0<Integer>() {
                                                                @Override
                                                                public Integer call() {
                                                                    return lhs.second.startDate.compareTo(rhs.second.startDate);
                                                                }
                                                            }, 0);
                                                        }
                                                    });
                                            // Replaces the section's contents with the sorted list
                                            // on each emission.
                                            menuEventAdapter.swap(res);
                                        }
                                    })

                            );
                        } else {

                            // For AppConfigDetails configs the account settings container is
                            // hidden here as well; the event states set by switchUIState also keep
                            // it hidden.
                            if (config.data instanceof AppConfigDetails) {
                                mAccountSettingsContainer.setVisibility(View.GONE);
                            }
                            // Each attendee emission refreshes the badge and rebinds the settings
                            // icon's click listener, so the listener always captures the latest
                            // attendee or the lack of one. The views are looked up inside
                            // profileContainer every time.
                            unsubscribeOnDestroyView(mReactiveDataFacade.getMyAttendeeUpdates()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            final Attendee attendee = (Attendee) o;
                                            TextView badgeName = (TextView) profileContainer.findViewById(R.id.badge_name_text_view);
                                            TextView badgeCompany = (TextView) profileContainer.findViewById(R.id.badge_company_text_view);
                                            ImageView avatar = (ImageView) profileContainer.findViewById(R.id.avatar_image_view);
                                            ImageView profileSettings = (ImageView) profileContainer.findViewById(R.id.profile_settings_image_view);

                                            if (attendee != null) {
                                                // The company line goes through Utils.setValueOrHide
                                                // rather than setText, while the name is set
                                                // directly.
                                                badgeName.setText(attendee.badge.attrs.name);
                                                Utils.setValueOrHide(attendee.badge.attrs.company,
                                                        badgeCompany);
                                                String url = attendee.badge.attrs.icon;
                                                // An empty icon URL is turned into null, because
                                                // Picasso rejects an empty path but treats a null
                                                // one as no image and shows the placeholder.
                                                if ("".equals(url)) {
                                                    url = null;
                                                }
                                                // The same default avatar serves as placeholder and
                                                // error image; fit() scales the image to the
                                                // ImageView, and the rounded transformation takes
                                                // its radius and border width from dimension
                                                // resources.
                                                Picasso.with(getActivity()).load(url)
                                                        .error(R.drawable.left_menu_profile_avatar)
                                                        .placeholder(R.drawable.left_menu_profile_avatar)
                                                        .fit()
                                                        .transform(new RoundedTransformation(
                                                                getResources().getDimensionPixelSize(R.dimen.round_radius),
                                                                getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                                                        .into(avatar);

                                                // With an attendee, the settings icon opens the
                                                // badge settings for that attendee's badge, and only
                                                // when the network is available.
                                                profileSettings.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (!Utils.isNetworkAvailable(getActivity())) {
                                                            Utils.showAlert(getActivity(),
                                                                    getString(R.string.alert),
                                                                    getString(R.string.no_internet_connection)
                                                            );
                                                        } else {
                                                            getBaseActivity().switchContent(
                                                                    EventBadgeSettings.newInstance(attendee.badge.id),
                                                                    Source.LEFT_MENU,
                                                                    false,
                                                                    true);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Without an attendee, the settings icon starts the
                                                // login or profile completion flow instead; each
                                                // click adds a new subscription tied to the view's
                                                // lifetime.
                                                profileSettings.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (!Utils.isNetworkAvailable(getActivity())) {
                                                            Utils.showAlert(getActivity(),
                                                                    getString(R.string.alert),
                                                                    getString(R.string.no_internet_connection)
                                                            );
                                                        } else {
                                                            unsubscribeOnDestroyView(
                                                                    mFlowUtils.loginOrCompleteProfileFragment()
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(new Action1() {
                                                                                @Override
                                                                                public void call(Object o) {
                                                                                    BaseAppFragment fragment = (BaseAppFragment) o;
                                                                                    getBaseActivity().switchContent(fragment,
                                                                                            Source.LEFT_MENU, false, true);
                                                                                }
                                                                            })
                                                            );
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }, new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            Throwable error = (Throwable) o;
                                            // An error ends the attendee subscription, so after
                                            // this alert the badge no longer updates for the rest
                                            // of this view's life.
                                            Utils.showAlert(getActivity(), error.getLocalizedMessage());
                                        }
                                    }));
                        }
                        // Single choice mode lets the features adapter's selected index show as
                        // the checked row; the adapter is attached only here, after all sections
                        // are added.
                        mMenuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        mMenuListView.setAdapter(mergeAdapter);
                    }
                }));
    }

    /**
     * Builds the feature list from the application config and a flag for the Event code entry, and
     * pushes each rebuilt list into the adapter.
     */
    private void setupFeatures(final FeaturesAdapter adapter) {
        // Single-event apps never show Event code. Otherwise the flag starts false and, for each
        // event list, becomes true when at least one event is hidden and not attended. For
        // example, one hidden unattended event plus one public event leaves one match, so isEmpty
        // gives false and the map turns it into true.
        Observable<Boolean> showEventCode =
                mAppMetadataHelper.isSingle() ?
                        Observable.just(false) :
                        Observable.concat(
                                Observable.just(false),
                                mReactiveDataFacade.getEventTuplesListUpdates().flatMap(
                                        new Func1() {
                                            @Override
                                            public Object call(Object o) {
                                                final List<ReactiveDataFacade.EventCardTuple> list = (List<ReactiveDataFacade.EventCardTuple>) o;
                                                return Observable.<ReactiveDataFacade.EventCardTuple>from(list)
                                                        .filter(new Func1() {
                                                            @Override
                                                            public Object call(Object o) {
                                                                final ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) o;
                                                                return Utils.nullSafe(new Func0<Boolean>() {
                                                                    @Override
                                                                    public Boolean call() {
                                                                        // Utils.nullSafe gives false as the fallback for
                                                                        // this visibility check, which is then combined with
                                                                        // the attended flag.
                                                                        return tuple.second.visibility.equals("hidden");
                                                                    }
                                                                }, false) && !tuple.first.attended;
                                                            }
                                                        })
                                                        .isEmpty()
                                                        .map(new Func1() {
                                                            @Override
                                                            public Object call(Object o) {
                                                                return !(Boolean) o;
                                                            }
                                                        });
                                            }
                                        }
                                )
                        );

        // combineLatest emits only once both sources have emitted; because the flag source starts
        // with false, the list appears as soon as the config arrives and is rebuilt on every later
        // config or flag change.
        Observable<List<Feature>> featuresObservable = Observable.combineLatest(
                mHoustonProvider.getApplicationConfig(),
                showEventCode,
                new Func2<AppStageConfig, Boolean, Pair<AppStageConfig, Boolean>>() {
                    @Override
                    public Pair<AppStageConfig, Boolean> call(AppStageConfig param1, Boolean param2) {
                        return new Pair<AppStageConfig, Boolean>(param1, param2);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new Func1() {

                            @Override
                            public Object call(Object o) {
                                Pair<AppStageConfig, Boolean> pair = (Pair<AppStageConfig, Boolean>) o;
                                AppStageConfig config = pair.first;
                                boolean isEventExists = pair.second;

                                List<Feature> features;
                                // A null feature list from the config gives an empty menu of
                                // configured features; copying into a new ArrayList keeps the sort
                                // and inserts off the config's own list.
                                if (config.data.features != null) {
                                    features = new ArrayList(config.data.features);
                                } else {
                                    features = new ArrayList();
                                }

                                // Configured features are sorted by priority first, and the
                                // built-in entries are then inserted at the front, so they always
                                // stay above them.
                                Collections.sort(features, new DataUtils.PriorityComparator());
                                // Event and single-event configs get [Timeline, Attendees, sorted
                                // features...], which puts TimeLineFeature at index 0, the index
                                // openTimeline selects.
                                if (config.data.isEventOrSingleEvent()) {
                                    features.add(0, new TimeLineFeature(getActivity()));
                                    features.add(1, new AttendeeFeature(getActivity()));
                                } else {
                                    // Bookmarks is inserted first so that the later inserts at 0
                                    // push it back behind them.
                                    features.add(0, new BookmarksFeature(getActivity()));
                                    if (isEventExists) {
                                        // EventCode goes in at 0 and EventFeature is then pushed
                                        // in front of it, giving [Events, Event code, Bookmarks,
                                        // sorted features...].
                                        features.add(0, new EventCodeFeature(getActivity()));
                                    }
                                    features.add(0, new EventFeature(getActivity()));
                                }
                                return features;
                            }
                        });

        // populate runs on the main thread, since the observeOn comes before the map that feeds
        // it.
        unsubscribeOnDestroyView(featuresObservable.subscribe(adapter::populate));
    }

    /**
     * Positions come from the MergeAdapter, so the item's type decides the action. A Feature opens
     * its fragment and marks its row selected, and the merged position can be used as the features
     * adapter's index because that adapter is first. An event tuple launches a new MainActivity
     * for that event.
     */
    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getAdapter().getItem(position) instanceof Feature) {
            Feature feature = (Feature) adapterView.getAdapter().getItem(position);
            // getFeatureFragment throws for a WebView feature without a webview and for unknown
            // feature types; the exception is shown as an alert and the selection is left
            // unchanged.
            try {
                BaseFragment fragment = getFeatureFragment(mKeenHelper, feature, getBaseActivity());
                getBaseActivity().switchContent(fragment, Source.LEFT_MENU, true, false);
                mFeaturesAdapter.setSelectedIndex(position);
            } catch (Exception e) {
                e.printStackTrace();
                // The empty-string prefix makes the alert text a non-null String even when the
                // exception has no message; it then reads "null".
                Utils.showAlert(getActivity(), "" + e.getLocalizedMessage());
            }
        } else if (adapterView.getAdapter().getItem(position) instanceof ReactiveDataFacade.EventCardTuple) {
            final ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) adapterView.getAdapter().getItem(position);
            final Event event = tuple.first;
            final Intent intent = new Intent(getActivity(), MainActivity.class);
            // The new activity receives this app's id and the clicked event's id.
            BaseAppActivity.putArgs(intent, mAppId, event.id);
            startActivity(intent);
        }
    }

    /**
     * Selects row 0 and shows the timeline; row 0 holds TimeLineFeature only for event and
     * single-event configs, where setupFeatures inserts it there.
     */
    public void openTimeline() {
        mFeaturesAdapter.setSelectedIndex(0);
        getBaseActivity().switchContent(TimeLineFragment.newInstance(), true, false);
    }

    /**
     * Reports the feature to Keen only when its type is non-empty, then maps the feature's runtime
     * class to a fragment. The instanceof checks run in order and the first match wins, so a type
     * tested earlier takes precedence over any supertype tested later.
     */
    public static BaseFragment getFeatureFragment(KeenHelper keenHelper, Feature feature, BaseAppActivity baseActivity) {

        BaseFragment fragment = null;
        if (!TextUtils.isEmpty(feature.type)) {
            keenHelper.reportFeature(feature);
        }

        if (feature instanceof ExhibitMapFeature) {
            fragment = PagerFragment.newInstance(feature, true);
        } else if (feature instanceof MapFeature) {
            fragment = MapFragment.newInstance(feature.id, feature.name);
        } else if (feature instanceof ExhibitorsFeature) {
            fragment = AbstractFeatureFragment.create((ExhibitorsFeature) feature, ExhibitorsFragment.class, baseActivity);
        } else if (feature instanceof NewsFeature) {
            fragment = PagerFragment.newInstance(feature);
        } else if (feature instanceof ScheduleFeature) {
            fragment = ScheduleRootFragment.newInstance(feature);
        } else if (feature instanceof SpeakersFeature) {
            fragment = AbstractFeatureFragment.create((SpeakersFeature) feature, SpeakersFragment.class, baseActivity);
        } else if (feature instanceof TwitterFeature) {
            fragment = PagerFragment.newInstance(feature);
        } else if (feature instanceof TimeLineFeature) {
            fragment = new TimeLineFragment();
        } else if (feature instanceof SponsorsFeature) {
            fragment = AbstractFeatureFragment.create((SponsorsFeature) feature, SponsorsFragment.class, baseActivity);
        } else if (feature instanceof AboutFeature) {
            AboutFeature aboutFeature = (AboutFeature) feature;
            // An About feature with exactly one section opens that section's details directly and
            // reports the object view; a null section list or any other count opens the section
            // list.
            if (aboutFeature.sections != null && aboutFeature.sections.size() == 1) {
                AboutSection section = aboutFeature.sections.get(0);
                fragment = AboutDetailsFragment.newInstance(aboutFeature.name, section.title, section.content);
                keenHelper.reportObjectDetails(feature.id, section.type, section.id);
            } else {
                fragment = AbstractFeatureFragment.create((AboutFeature) feature, AboutListFragment.class, baseActivity);
            }
        } else if (feature instanceof EventFeature) {
            fragment = EventsListFragment.newInstance();
        } else if (feature instanceof AttendeeFeature) {
            fragment = new AttendeeFragment();
        } else if (feature instanceof WebViewFeature) {
            // A WebView feature without its webview cannot give a URL, so it throws, and
            // onItemClick turns that into an alert.
            if (((WebViewFeature) feature).webview == null) {
                throw new IllegalStateException("WebView is empty!");
            }
            fragment = WebViewFeatureFragment.newInstance(feature.name, ((WebViewFeature) feature).webview.url);
        } else if (feature instanceof EventCodeFeature) {
            fragment = EventCodeFragment.newInstance();
        } else if (feature instanceof BookmarksFeature) {
            fragment = BookmarkEventFragment.newInstance();
        } else {
            // Any feature class not listed above is an error, not a silent no-op.
            throw new IllegalStateException("Can't find Fragment for this feature: " + feature);
        }
        return fragment;
    }

    /**
     * Starts the login or profile completion flow and shows whichever fragment it emits; the
     * subscription is tied to the view's lifetime.
     */
    @OnClick(R.id.create_profile_button)
    protected void onProfileClicked() {
        unsubscribeOnDestroyView(
                mFlowUtils.loginOrCompleteProfileFragment()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                BaseAppFragment fragment = (BaseAppFragment) o;
                                getBaseActivity().switchContent(fragment,
                                        Source.LEFT_MENU, false, true);
                            }
                        })
        );
    }

    @OnClick(R.id.powered_by_brivivel_container)
    public void onPoweredByBrivivelClick() {
        // Shows the powered-by screen with the same switchContent flags as feature clicks.
        getBaseActivity().switchContent(
                PoweredByBrivivelFragment.newInstance(),
                Source.LEFT_MENU,
                true,
                false);
    }

    @OnClick(R.id.account_settings_container)
    public void onAccoutSettingsClick() {
        // Opens the app-level settings screen.
        getBaseActivity().switchContent(
                AppSettingsFragment.newInstance(),
                Source.LEFT_MENU,
                true,
                false
        );
    }

    @OnClick(R.id.back_to_events)
    public void onBackToEventsListClick() {
        // Finishing the host activity is the whole action; no other navigation is done here.
        getBaseActivity().finish();
    }

    @OnClick(R.id.search_view)
    public void onSeachClick() {
        // Opens a new search screen with the same switchContent flags used for the profile flows.
        getBaseActivity().switchContent(
                new SearchFragment(),
                Source.LEFT_MENU,
                false,
                true
        );
    }

    /**
     * Uses only the current attendee value. A null attendee is filtered out, so the click then
     * does nothing, and an error in the stream shows its message in an alert.
     */
    @OnClick(R.id.profile_container)
    public void onProfileClick() {
        unsubscribeOnDestroyView(
                mReactiveDataFacade.getMyAttendeeUpdates()
                        .first()
                        .filter(new Func1() {
                            @Override
                            public Object call(Object o) {

                                Attendee a = (Attendee) o;
                                return a != null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        Attendee myAttendee = (Attendee) o;
                                        BaseFragment fragment = AttendeeActivityFragment.newInstance(myAttendee.id);
                                        getBaseActivity().switchContent(fragment, Source.LEFT_MENU, false, true);
                                    }
                                }, new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        Throwable error = (Throwable) o;
                                        Utils.showAlert(getActivity(), error.getMessage());
                                    }
                                })

        );
    }

    /**
     * Each case sets all five header views, so the resulting layout does not depend on the
     * previous state. Only EVENT_MULTI shows back-to-events, only APP hides search and shows
     * account settings, and NOT_LOGINED and SINGLE_EVENT_NOT_COMPLETED share the create-account
     * layout but label its button sign-up and complete-profile.
     */
    final void switchUIState(UIState state) {

        mUIState = state;
        switch (state) {
            case NOT_LOGINED: {
                mCreateAccountLayout.setVisibility(View.VISIBLE);
                createProfileButton.setText(getString(R.string.sign_up));
                mAccountSettingsContainer.setVisibility(View.GONE);
                backToEventsView.setVisibility(View.GONE);
                profileContainer.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
            break;
            case APP: {
                mCreateAccountLayout.setVisibility(View.GONE);
                mAccountSettingsContainer.setVisibility(View.VISIBLE);
                backToEventsView.setVisibility(View.GONE);
                profileContainer.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }
            break;
            case EVENT_MULTI: {
                backToEventsView.setVisibility(View.VISIBLE);
                mCreateAccountLayout.setVisibility(View.GONE);
                mAccountSettingsContainer.setVisibility(View.GONE);
                profileContainer.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
            }
            break;
            case EVENT_SINGLE: {
                backToEventsView.setVisibility(View.GONE);
                mCreateAccountLayout.setVisibility(View.GONE);
                mAccountSettingsContainer.setVisibility(View.GONE);
                profileContainer.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
            }
            break;
            case SINGLE_EVENT_NOT_COMPLETED: {
                backToEventsView.setVisibility(View.GONE);
                createProfileButton.setText(getString(R.string.complete_profile));
                mCreateAccountLayout.setVisibility(View.VISIBLE);
                mAccountSettingsContainer.setVisibility(View.GONE);
                profileContainer.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Registered only while resumed, and onResume does not re-tint, so a color change made while
     * paused shows only once the view is created again.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the app color key triggers a re-tint. Other preference changes are ignored, and so is
        // the null key a clear() gives.
        if ("app_color".equals(key)) {
            updateBackToEventsColor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the listener is active only while the fragment
        // is resumed.
        getBaseActivity().getAppSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, so no preference callback arrives once the fragment
        // starts pausing.
        getBaseActivity().getAppSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Header layouts applied by switchUIState: logged out, app-level, an event inside a
     * multi-event app, a single-event app with a profile, and a single-event app still missing its
     * attendee.
     */
    enum UIState {
        NOT_LOGINED,
        APP,
        EVENT_MULTI,
        EVENT_SINGLE,
        SINGLE_EVENT_NOT_COMPLETED
    }
}
