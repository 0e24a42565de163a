/*
 * Shows one attendee's profile page: a list header with badge name, position, company and avatar,
 * optional Twitter and LinkedIn buttons and a send-message button, followed by that attendee's
 * activity timeline. onCreate builds shared Rx streams (whether the attendee is the current user,
 * the attendee record itself, and a cursor-based streamer of the attendee's activity), and
 * onViewCreated binds the views to them, registering each subscription to end with the view or the
 * fragment. The social buttons cycle between setupSocialButton, which works out the friend state
 * and installs a click dialog, and connectAction, which sends a friend request and then calls
 * setupSocialButton again to redraw the button. A settings action is shown only once the attendee
 * is found to be the current user.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnItemClick;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.timeline.SocialAdapterContainer;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.AttendeeActivityItem;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeActivityItemsResponse;
import com.brivivel.android.app.model.profile.Attributes;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.UserTimelineContent;
import com.brivivel.android.app.providers.ItemStreamer;
import com.brivivel.android.app.providers.ItemStreamerProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.TimeLineAgregator;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.ViewObservable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.internal.util.UtilityFunctions;

import timber.log.Timber;

public class AttendeeActivityFragment extends BaseAppFragment implements SocialAdapterContainer, Injectable {

    /**
     * The id is stored under the "id" argument key, which onCreate reads back; onCreate needs this
     * argument to be present.
     */
    public static AttendeeActivityFragment newInstance(String attendeeId) {

        AttendeeActivityFragment fragment = new AttendeeActivityFragment();
        Bundle args = Utils.fromStringPair("id", attendeeId);
        fragment.setArguments(args);
        return fragment;

    }

    @InjectView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.list) ListView mListView;

    @InjectView(R.id.progress_layout) ProgressLayout mProgressLayout;

    @InjectView(R.id.badge_name) TextView mBadgeNameTextView;

    @InjectView(R.id.badge_icon) ImageView mBadgeIconImageView;

    @InjectView(R.id.badge_position) TextView mBadgePositionTextView;

    @InjectView(R.id.badge_company) TextView mBadgeCompanyTextView;

    @InjectView(R.id.btn_send_message) View sendMessageButton;

    @InjectView(R.id.social_buttons_container) LinearLayout mSocialButtonsContainer;

    /**
     * Both social cards are grouped in one list so that ButterKnife.apply can hide them together
     * when no social buttons should appear.
     */
    @InjectViews({R.id.twitter_card, R.id.linkedin_card}) List<View> myViews;

    @InjectView(R.id.twitter_card) View mTwitterContainer;

    @InjectView(R.id.twitter_button) TextView mTwitterButton;

    @InjectView(R.id.linkedin_card) View mLinkedInContainer;

    @InjectView(R.id.linkedin_button) TextView mLinkedinButton;

    /**
     * These injected collaborators are used at once in onCreate, so field injection has to finish
     * before the fragment is created.
     */
    @Inject protected SocialProvider mSocialProvider;

    @Inject protected ReactiveDataFacade mReactiveDataFacade;

    @Inject protected ObjectMapper mMapper;

    @Inject protected ItemStreamerProvider mItemStreamerProvider;

    @Inject protected KeenHelper mKeenHelper;

    @Inject protected FlowUtils mFlowUtils;

    private String attendeeId;

    /**
     * Emits the attendee shown on this page. replay(1).refCount() lets the several view
     * subscriptions share one upstream, and a subscriber that arrives later still receives the
     * latest attendee.
     */
    private Observable<Attendee> mAttendeeObservable;

    /**
     * Pages through this attendee's activity items; the fetch function passed in onCreate turns
     * each cursor into a request.
     */
    private ItemStreamer<AttendeeActivityItem, AttendeeActivityItemsResponse> mStreamer;

    private TimeLineAdapter mTimeLineAdapter;

    private SocialNetworkManager mSocialNetworkManager;

    /**
     * Emits one boolean that says whether the page is the current user's own profile; it is
     * cached, so the check runs only once however many streams combine with it.
     */
    private Observable<Boolean> isMyselfObservable;

    /**
     * Becomes true after a LinkedIn friend request succeeds, so the LinkedIn button shows "request
     * sent" rather than the connect label; nothing in this class resets it.
     */
    private boolean isLinkedinRequestSend;

    /**
     * Controls whether the settings menu item is visible; it is only ever switched from false to
     * true.
     */
    private boolean mIsOurAttendee = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments() is assumed to be non-null here, which holds when the fragment is created
        // through newInstance.
        attendeeId = getArguments().getString("id");
        mKeenHelper.reportViewActivityScreenOf(attendeeId);

        // Every page fetch pairs the cursor supplied by the streamer with this attendee's id.
        mStreamer = mItemStreamerProvider.createStreamer(cursor -> mSocialProvider.activityFetch(cursor, attendeeId));

        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);

        // first() takes only the current user's first emission. A null user maps to false, so a
        // logged-out viewer never counts as the attendee.
        isMyselfObservable = mReactiveDataFacade.getMyAttendeeUpdates()
                .first()
                .map(me -> me != null && me.id.equals(attendeeId))
                .cache();
        // For the own profile the attendee stream follows live updates of the current user; for
        // anyone else it is a single fetch by id.
        mAttendeeObservable = isMyselfObservable
                .flatMap(me -> me ? mReactiveDataFacade.getMyAttendeeUpdates() : mSocialProvider.attendeeFetch(attendeeId))
                .replay(1).refCount();

        mTimeLineAdapter = new TimeLineAdapter(this, false);

        // filter(identity) lets only true through, so a false result does nothing and the settings
        // item stays hidden.
        unsubscribeOnDestroy(
                isMyselfObservable
                .filter(UtilityFunctions.identity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ignored) -> {

                    mIsOurAttendee = true;
                    // Invalidating the options menu makes onPrepareOptionsMenu run again, and it
                    // now sees mIsOurAttendee set to true.
                    getBaseActivity().supportInvalidateOptionsMenu();

                })
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendee_activity, container, false);

        // The header is added before ButterKnife.inject runs, so the badge and social views inside
        // it are found and injected as well. It is inflated against listView only to get layout
        // params and is not attached.
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        View headerView = inflater.inflate(R.layout.fragment_attendee_activity_header, listView, false);
        listView.addHeaderView(headerView);

        ButterKnife.inject(this, rootView);
        // The page stays in the progress state until the first attendee value reaches the
        // subscriber in onViewCreated.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header was added in onCreateView, before this setAdapter call; older Android
        // versions need that order.
        mListView.setAdapter(mTimeLineAdapter);

        unsubscribeOnDestroyView(
                mAttendeeObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(attendee -> {

                            // badge and badge.attrs are dereferenced without checks, so an
                            // attendee that lacks them is expected to reach the error handler.
                            Attributes attrs = attendee.badge.attrs;

                            Utils.setValueOrHide(attrs.name, mBadgeNameTextView);
                            Utils.setValueOrHide(attrs.position, mBadgePositionTextView);
                            Utils.setValueOrHide(attrs.company, mBadgeCompanyTextView);

                            Utils.loadAvatarOrDefault(getActivity(), attrs.icon, mBadgeIconImageView);

                            mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        }, ex -> {
                            // A failure to load the attendee replaces the whole content with an
                            // error message; the social-button and timeline streams fail
                            // separately and only log.
                            mProgressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.can_not_load_attendee_details));
                            Timber.e(ex, "can not load attendee");
                        })
        );

        // social buttons
        unsubscribeOnDestroyView(
                Observable.combineLatest(
                        mAttendeeObservable,
                        isMyselfObservable,
                        mReactiveDataFacade.getSocialSettings(),
                        (attendee, isMe, socSettings) -> {
                            // we dont show social buttons for me and if social settings are not available from cloud
                            if (isMe) {
                                // combineLatest emits only after all three sources have produced a
                                // value. A null SocialSettings tells the subscriber to hide both
                                // social cards on the own profile. Settings missing from the cloud
                                // become a default SocialSettings, whose flags then decide for
                                // each network.
                                socSettings = null;
                            }
                            else if (socSettings == null) {
                                socSettings = new SocialSettings();
                            }
                            return Pair.create(attendee, socSettings);
                        }
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((itemSettingsPair) -> {

                            Attendee attendee = itemSettingsPair.first;
                            SocialSettings socialSettings = itemSettingsPair.second;

                            if (socialSettings == null) {
                                mSocialButtonsContainer.setVisibility(View.GONE);
                                ButterKnife.apply(myViews, Utils.visibilityAction(View.GONE));
                            }
                            else {
                                // profile.social maps a network name to the attendee's id on that
                                // network; a missing entry yields null, and setupSocialButton
                                // hides that card.
                                Map<String, String> socialMap = attendee.profile.social;
                                if (socialSettings.twitterConnections) {
                                    setupSocialButton(
                                            attendee.badge.attrs.name,
                                            socialMap.get("twitter"), mTwitterButton, mTwitterContainer,
                                            new SocialActionBundle(
                                                    "Twitter",
                                                    getString(R.string.following),
                                                    getString(R.string.follow),
                                                    getString(R.string.follow_on_twitter),
                                                    getString(R.string.show_twitter_profile),
                                                    R.drawable.ic_friending_twitter_active,
                                                    R.drawable.ic_friending_twitter,
                                                    mSocialNetworkManager.getTwitterSocialNetwork()
                                            ),
                                            () -> {
                                                // ACTION - open profile
                                                try {
                                                    Map<String, String> twMetaMap = mMapper.readValue(attendee.profile.settings.get("twitter_metadata"), mMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
                                                    String twitterNickName = twMetaMap.get("nickname");

                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://twitter.com/%s", twitterNickName)));
                                                    getActivity().startActivity(browserIntent);
                                                }
                                                catch (Exception e) {
                                                    Utils.userError(getActivity(), e, getString(R.string.can_not_open_profile_error), "twitter profile open error");
                                                }
                                            }
                                    );
                                }
                                if (socialSettings.linkedinConnections) {
                                    setupSocialButton(
                                            attendee.badge.attrs.name,
                                            socialMap.get("linkedin"), mLinkedinButton, mLinkedInContainer,
                                            new SocialActionBundle(
                                                    "LinkedIn",
                                                    getString(R.string.connected),
                                                    getString(R.string.connect),
                                                    getString(R.string.connect_on_linkedin),
                                                    getString(R.string.show_linkedin_profile),
                                                    R.drawable.ic_friending_linkedin_active,
                                                    R.drawable.ic_friending_linkedin,
                                                    mSocialNetworkManager.getLinkedInSocialNetwork()
                                            ),
                                            () -> {
                                                // ACTION - open profile
                                                try {
                                                    // Unlike Twitter, the LinkedIn metadata already
                                                    // holds a complete profile URL under "profileURL",
                                                    // and it is opened as given.
                                                    Map<String, String> liMetaMap = mMapper.readValue(attendee.profile.settings.get("linkedin_metadata"), mMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
                                                    String profileUrl = liMetaMap.get("profileURL");

                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl));
                                                    getActivity().startActivity(browserIntent);
                                                }
                                                catch (Exception e) {
                                                    Utils.userError(getActivity(), e, getString(R.string.can_not_open_profile_error), "linkedin profile open error");
                                                }

                                            }
                                    );
                                }
                            }
                            // This stream can also end the progress state, so whichever of the
                            // attendee and social streams arrives first shows the content.
                            mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        }, ex -> {
                            Timber.e(ex, "can not load attendee");
                        })
        );

        // switchMap rebinds click listening whenever a new attendee is emitted, so each click
        // carries the latest attendee and the previous click stream is dropped; false stops
        // clicks() from emitting an initial value.
        unsubscribeOnDestroyView(
                mAttendeeObservable
                        .switchMap(attendee -> ViewObservable.clicks(sendMessageButton, false)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .map(ignored -> attendee)
                        )
                        .subscribe(attendee -> {

                            // The chat is opened through mFlowUtils.loginedAction with the base
                            // activity. Both this subscription and the inner one are tied to the
                            // view's lifetime, so a click made just before the view is destroyed
                            // opens nothing.
                            unsubscribeOnDestroyView(
                                    mFlowUtils.loginedAction(() -> {
                                        unsubscribeOnDestroyView(
                                                mReactiveDataFacade.getMyAttendeeUpdates()
                                                        .first()
                                                        .map(me -> ChatFragment.newInstance(attendee.badge.id, me.badge.id, attendee.badge.attrs.name))
                                                        .subscribe(chatFragment -> {
                                                            getBaseActivity().switchContent(chatFragment);
                                                        }, ex -> {
                                                            Timber.e(ex, "Can not open chat");
                                                        })
                                        );
                                    },
                                    getBaseActivity())
                            );
                        }, ex -> {
                            Timber.e(ex, "chat message click handler error");
                        })
        );

        // Each update of the full attendee list becomes a map from attendee id to current badge;
        // if an id appears twice, toMap keeps the badge of the later entry.
        Observable<Map<String, Badge>> updatedBadgesObservable =
                mReactiveDataFacade.getAttendeeAllUpdates()
                        .flatMap(list -> Observable.from(list).toMap(updatedAttendee -> updatedAttendee.id, updatedAttendee -> updatedAttendee.badge));

        Observable<List<AttendeeActivityItem>> updatedActivityTimeline =
                updatedBadgesObservable
                        .switchMap(badgesMap -> {
                            // Returns the fresher badge from the map when there is one and
                            // otherwise keeps the badge the item already carries, so an attendee
                            // missing from the update never loses its badge.
                            Func1<Attendee, Badge> f = createBadge -> {
                                Badge updBadge = badgesMap.get(createBadge.id);
                                if (updBadge == null) {
                                    updBadge = createBadge.badge;
                                }
                                return updBadge;
                            };
                            // Every new badge map restarts getStream(30) and drops the previous
                            // stream. Each emitted page then has the badges of its
                            // UserTimelineContent items replaced in place before it is displayed.
                            return mStreamer.getStream(30).doOnNext(list -> {
                                for (AttendeeActivityItem item : list) {
                                    if (item instanceof UserTimelineContent) {
                                        UserTimelineContent contentItem = (UserTimelineContent) item;
                                        contentItem.replaceBadge(f);
                                    }
                                }
                            });
                        });

        // The timeline is combined with the current user so that TimeLineAgregator.filterHidden
        // can remove hidden items, using a null id when nobody is logged in; each result replaces
        // the adapter contents through swap.
        unsubscribeOnDestroyView(
                Observable.combineLatest(
                        updatedActivityTimeline,
                        mReactiveDataFacade.getMyAttendeeUpdates(),
                        (allStories, me) -> Pair.create(allStories, me))
                        .map(itemsWithMyId -> {
                            List<AttendeeActivityItem> allStories = itemsWithMyId.first;
                            Attendee me = itemsWithMyId.second;
                            return TimeLineAgregator.filterHidden(allStories, me != null ? me.id : null);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mTimeLineAdapter::swap, ex -> {
                            Timber.e(ex, "attendee activity error");
                        })
        );
        // Pull-to-refresh only stops the spinner again and triggers no reload; the list is updated
        // only by the streams above.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
        });
        mSwipeRefreshLayout.setColorScheme(
                R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red
        );
    }

    /**
     * Draws one social card. A null or empty network id hides the card. Otherwise the friend state
     * comes from a login followed by a friendship check when the network is connected, and is
     * false when it is not. A failed check is logged and swallowed, so the card is left as it was.
     * Each result shows the container and the enabled button, sets the label and icon, and
     * installs a click dialog. connectAction calls this method again, which replaces the earlier
     * click listener.
     */
    private void setupSocialButton(String attendeeName, String snId, TextView button, View container, SocialActionBundle bundle, Action0 showProfileCont) {
        if (TextUtils.isEmpty(snId)) {
            container.setVisibility(View.GONE);
        }
        else {
            Observable<Boolean> isFriendAllready;
            if (bundle.socialNetwork.isConnected()) {
                isFriendAllready =
                        SocialManagerUtils
                                .loginObservable(bundle.socialNetwork)
                                .flatMap(ignored -> SocialManagerUtils.checkFriendObservable(bundle.socialNetwork, snId));
            }
            else {
                isFriendAllready = Observable.just(false);
            }

            // cache() ensures the login and friendship check run only once for this subscription
            // chain.
            isFriendAllready = isFriendAllready.doOnNext(is -> {
                Timber.d("already connected = %b", is);
            })
            .cache();

            unsubscribeOnDestroyView(
                    isFriendAllready
                    .doOnError(ex -> {
                        Timber.e(ex, "isFriend request failed for sn %s", bundle.socialNetwork.getClass());
                    })
                    .onErrorResumeNext(Observable.empty())
                    .subscribe(isFriend -> {

                        mSocialButtonsContainer.setVisibility(View.VISIBLE);
                        button.setVisibility(View.VISIBLE);
                        button.setEnabled(true);

                        if (isFriend) {
                            button.setText(bundle.connectedStatus);
                            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(bundle.connectedIconRes), null, null, null);
                        }
                        else if (isLinkedinRequestSend && bundle.socialNetwork == mSocialNetworkManager.getLinkedInSocialNetwork()){
                            button.setText(R.string.request_sent);
                            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(bundle.connectedIconRes), null, null, null);
                        }
                        else {
                            button.setText(bundle.disconnectedStatus);
                            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(bundle.disconnectedIconRes), null, null, null);
                        }
                        // show dialog
                        List<String> list = new ArrayList<>(2);
                        if (!isFriend) {
                            list.add(bundle.disconnectedStatus);
                        }
                        list.add(bundle.showProfileText);

                        // The dialog is built at click time inside loginedAction, so it opens only
                        // through the flow that mFlowUtils.loginedAction runs for the base
                        // activity.
                        button.setOnClickListener((btn) -> {
                            mFlowUtils.loginedAction(() -> {
                                AlertDialog dialog = new AlertDialog
                                        .Builder(btn.getContext())
                                        .setTitle(bundle.dialogTitle)
                                        .setAdapter(new ArrayAdapter<>(btn.getContext(), android.R.layout.select_dialog_item, list), (dialog1, which) -> {
                                            // With two options, index 0 connects and index 1 shows
                                            // the profile. With the single option a friend sees,
                                            // index 0 is the profile, which is why isFriend alone
                                            // also leads there.
                                            if (isFriend || which == 1) {
                                                showProfileCont.call();
                                            }
                                            else {
                                                // ACTION - friending
                                                connectAction(attendeeName, button, container, bundle, showProfileCont, snId);
                                            }
                                        })
                                        .create();
                                dialog.show();
                            },
                            getBaseActivity());
                        });
                    })
            );
        }
    }

    /**
     * Sends a friend request and then redraws the button. The button is disabled first so that a
     * second tap cannot start another request while this one runs. finallyDo is placed after
     * observeOn, so the redraw through setupSocialButton runs on the main thread after both
     * success and failure, and that redraw enables the button again. On success a network check
     * routine starts and is tied to the fragment's lifetime rather than the view's.
     */
    private void connectAction(String attendeeName, TextView button, View container, SocialActionBundle bundle, Action0 showProfileCont, String snId) {
        button.setEnabled(false);

        unsubscribeOnDestroyView(
                SocialManagerUtils.loginObservable(bundle.socialNetwork)
                .flatMap(i -> SocialManagerUtils.addFirendObservable(bundle.socialNetwork, snId))
                .doOnNext((ok) -> {
                    // The LinkedIn flag is set before the redraw, so the redraw shows "request
                    // sent" until the friendship check reports a connection.
                    if (bundle.socialNetwork == mSocialNetworkManager.getLinkedInSocialNetwork()) {
                        isLinkedinRequestSend = true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(() -> {
                    setupSocialButton(attendeeName, snId, button, container, bundle, showProfileCont);
                })
                .subscribe((ok) -> {
                    // getActivity() can be null by the time the request completes; in that case
                    // neither the check routine nor the alert is started.
                    Activity activity = getActivity();
                    if (activity != null) {
                        unsubscribeOnDestroy(SocialManagerUtils.startSNcheckRoutine(activity, bundle.socialNetwork, mReactiveDataFacade, mSocialProvider, mMapper));
                    }
                }, ex -> {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Utils.showAlert(activity, activity.getString(R.string.connection_failed));
                        Timber.e(ex, "can not add firent %s to SN %s", snId, bundle.socialNetwork);
                    }
                })
        );
    }

    /**
     * Lets a timeline adapter switch off pull-to-refresh, for example while one of its own views
     * handles a gesture.
     */
    @Override public void disableSwipeToRefresh(boolean disabled) {
        mSwipeRefreshLayout.setEnabled(!disabled);
    }

    @OnItemClick(R.id.list)
    protected void onActivityItemClick(int absPosition) {
        // List positions count the header rows. With one header, tapping position 3 opens adapter
        // item 2, and tapping the header gives -1, which is ignored.
        int realPosition = absPosition - mListView.getHeaderViewsCount();
        if (realPosition >= 0) {
            BaseAppActivity baseAppActivity = getBaseActivity();
            TimeLineItem item = mTimeLineAdapter.getItem(realPosition);

            if (item instanceof AbstractStory) {

                AbstractStory story = (AbstractStory) item;

                // Only posts and photos open a detail screen. A photo opens as a one-element id
                // array starting at index 0, and any other entry type does nothing.
                AbstractTimeLineContentEntry entry = story.entry.target;
                if (entry instanceof TimeLinePostContentEntry) {
                    TimeLinePostContentEntry contentEntry = (TimeLinePostContentEntry) entry;
                    baseAppActivity.switchContent(PostDetailsFragment.newInstance(contentEntry.id, false));
                }
                else if (entry instanceof TimeLinePhotoContentEntry) {
                    TimeLinePhotoContentEntry contentEntry = (TimeLinePhotoContentEntry) entry;
                    baseAppActivity.switchContent(PhotoDetailsFragment.newInstance(new String[]{contentEntry.id}, 0));
                }
            }
        }
    }

    @Override public String getTitle(Context ctx) {
        return ctx.getString(R.string.profile);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menu.FIRST is the item id that onPrepareOptionsMenu looks up and onOptionsItemSelected
        // handles.
        final MenuItem item1 = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.settings));
        item1.setIcon(R.drawable.ic_action_attendee_settings);
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item stays hidden until mIsOurAttendee is set, which also invalidates the menu so
        // this method runs again.
        menu.findItem(Menu.FIRST).setVisible(mIsOurAttendee);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case Menu.FIRST:
                // With no network the alert is shown and nothing opens, but the click still counts
                // as handled because result stays true.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
                    break;
                }
                else {
                    // first() with a null filter means that, when no current user is available,
                    // the click quietly does nothing.
                    unsubscribeOnDestroyView(
                            mReactiveDataFacade.getMyAttendeeUpdates()
                                    .first()
                                    .filter(me -> me != null)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(attendee -> {
                                        getBaseActivity().switchContent(EventBadgeSettings.newInstance(attendee.badge.id));
                                    }, ex -> {
                                        Utils.showAlert(getActivity(), ex.getMessage());
                                    })
                    );
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Holds the parts that differ between the Twitter and LinkedIn cards (labels, dialog texts,
     * icons for both states and the network) so that setupSocialButton and connectAction can serve
     * both networks.
     */
    static class SocialActionBundle {
        final String name;
        final String connectedStatus;
        final String disconnectedStatus;
        final String dialogTitle;
        final String showProfileText;
        final int connectedIconRes;
        final int disconnectedIconRes;
        final SocialNetwork socialNetwork;

        private SocialActionBundle(String name, String connectedStatus, String disconnectedStatus, String dialogTitle, String showProfileText, int connectedIconRes, int disconnectedIconRes, SocialNetwork socialNetwork) {
            this.name = name;
            this.connectedStatus = connectedStatus;
            this.disconnectedStatus = disconnectedStatus;
            this.dialogTitle = dialogTitle;
            this.showProfileText = showProfileText;
            this.connectedIconRes = connectedIconRes;
            this.disconnectedIconRes = disconnectedIconRes;
            this.socialNetwork = socialNetwork;
        }
    }

}
