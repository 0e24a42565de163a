/*
 * Session detail screen. It reads a session ID from its arguments and finds that session in the
 * schedule features of the application config. From it, it fills a header with title, time,
 * location and track colour, plus a pager with description, speakers and documents pages; the
 * speakers and documents pages appear only when there is content for them. Tab taps and page
 * swipes both run the same click methods, which recolour the three tabs and set the current page,
 * so the two stay in step. On each resume it also loads the session's quick polls, stores whether
 * any open and visible poll exists and how many are unvoted, and invalidates the options menu so
 * onPrepareOptionsMenu can show the polls item and its badge.
 */
package com.brivivel.android.app.fragments.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.DocumentsFragment;
import com.brivivel.android.app.fragments.guide.SpeakersInSessionFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.controller.ScheduleBookmarkController;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * A Schedule Detailer
 */
public class SessionFragment extends BaseAppFragment implements Injectable {

    /**
     * Argument keys. newInstance writes them; onCreate and getTitle read them back.
     */
    private static final String PARAM_FEATURE_TITLE = "SessionFragment.PARAM_FEATURE_TITLE";
    private static final String PARAM_SESSION_ID = "SessionFragment.PARAM_SESSION_ID";

    @Inject
    HelperRepository mHelperRepository;

    @BriefcaseEventId
    @Inject
    protected String mBriefcaseEventId;

    @Inject
    SocialProvider mSocialProvider;

    @Inject
    KeenHelper mKeenHelper;

    /**
     * Every view field from here to trackView is assigned by SessionFragment$$ViewInjector.inject
     * and set back to null by its reset.
     */
    View mSessionRootContainer;

    View mMainView;

    protected ViewPager mViewPager;

    protected View mDescriptionButton;

    protected View mSpeakersButton;

    protected View mDocumentsButton;

    TextView mTitleTextView;

    TextView mTimeTextView;

    TextView mLocationTextView;

    View trackView;

    /**
     * Pager positions of the three pages. Description is always 0. Documents moves from 2 to 1 in
     * onViewCreated when there are no speakers, while speakers keeps 1. For that reason the
     * position checks in getItem and onPageSelected test documents before speakers.
     */
    private int mPageDescription = 0;

    private int mPageSpeakers = 1;

    private int mPageDocuments = 2;

    /**
     * Taken from the arguments in onCreate. It keys both the poll request in onResume and the
     * session search in onViewCreated.
     */
    private String mSessionID;

    /**
     * Set in onViewCreated only when the session is found. invalidateBookmarkStatus reads it to
     * decide the title icon.
     */
    private Session mSession;

    /**
     * Written by the poll subscription in onResume and read by onPrepareOptionsMenu after the menu
     * is invalidated. Until the first poll result arrives it stays false, so the polls menu item
     * is hidden.
     */
    private boolean hasQuickPolls;

    private int noVotedPollsCount = 0;

    /**
     * Both values go into the arguments bundle, and onCreate expects the session ID to be found
     * there.
     */
    public static SessionFragment newInstance(String featureTitle, String sessionID) {
        Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_TITLE, featureTitle);
        args.putString(PARAM_SESSION_ID, sessionID);
        SessionFragment sessionFragment = new SessionFragment();
        sessionFragment.setArguments(args);
        return sessionFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_session;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be called, and the polls item would never appear.
        setHasOptionsMenu(true);
        mSessionID = getArguments().getString(PARAM_SESSION_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new poll subscription is made on every resume and passed to unsubscribeOnPause. For
        // each poll list response, switchMap drops any unfinished work for the previous response.
        // publish then shares a single pass over the items between the hasPolls and notVotedCount
        // branches.
        unsubscribeOnPause(

                mSocialProvider.pollsForSession(mSessionID)
                        .switchMap(quickPollsListResponse -> Observable.from(quickPollsListResponse.items)
                                .publish(quickPollTimeLineItemObservable -> {

                                    // only visible and open polls are taken into account
                                    Observable<QuickPollTimeLineItem> actualPolls = quickPollTimeLineItemObservable
                                            .filter(quickPollTimeLineItem ->
                                                    (quickPollTimeLineItem.entry.hidden == null ||
                                                            !quickPollTimeLineItem.entry.hidden.status) &&
                                                            "open".equals(quickPollTimeLineItem.entry.status));

                                    // notify about quick poll's status
                                    Observable<Boolean> hasPolls = actualPolls
                                            .isEmpty()
                                            .map(RxUtils.not);

                                    // update badge of new polls
                                    Observable<Integer> notVotedCount = actualPolls
                                            .filter(quickPollTimeLineItem ->
                                                    quickPollTimeLineItem.entry.voted == 0)
                                            .count();

                                    // isEmpty and count each emit exactly one value once the items
                                    // complete, so zip yields one pair for each poll list. For
                                    // example, three open visible polls with one unvoted give
                                    // (true, 1), while a list with only closed or hidden polls
                                    // gives (false, 0).
                                    return Observable.zip(hasPolls, notVotedCount,
                                            (hasAnyPolls, notVoted) -> Pair.create(hasAnyPolls, notVoted));
                                }))

                        .observeOn(AndroidSchedulers.mainThread())

                        .subscribe(fetched -> {

                            hasQuickPolls = fetched.first;
                            noVotedPollsCount = fetched.second;

                            // Rebuilding the menu calls onPrepareOptionsMenu, which reads the two
                            // fields just set. observeOn above puts this step on the main thread.
                            getActivity().supportInvalidateOptionsMenu();

                        }, throwable -> Timber.e(throwable, "fail to load polls for session")));
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSessionRootContainer.setBackgroundResource(R.drawable.border);
        mMainView.setBackgroundDrawable(null);

        // The config subscription lasts until the view is destroyed. Each config it emits runs the
        // whole search again and rebuilds the header and the pager.
        unsubscribeOnDestroyView(getBaseActivity().getHoustonProvider()
                .getApplicationConfig().subscribe(appConfig -> {
                    Session session = null;
                    ScheduleFeature scheduleFeature = null;

                    final List<ScheduleFeature> scheduleFeatureList = appConfig.data.getFeaturesByClass(ScheduleFeature.class);
                    // The labelled break leaves all three loops at the first session whose id
                    // matches, so the first matching feature wins. Features with null days are
                    // skipped.
                    sessionSearch:
                    for (ScheduleFeature feature : scheduleFeatureList) {
                        if (feature.days != null) {
                            for (Day day : feature.days) {
                                for (Session s : day.sessions) {
                                    if (s.id.equals(mSessionID)) {
                                        session = s;
                                        scheduleFeature = feature;
                                        break sessionSearch;
                                    }
                                }
                            }
                        }
                    }

                    // No match means the session is not in the config. The dialog's OK button goes
                    // back, and the header and pager are left unfilled.
                    if (session == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                        builder.setTitle(R.string.error);
                        builder.setMessage(R.string.the_seession_was_removed_by_admin);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBaseActivity().onBackPressed();
                            }
                        });
                        builder.create().show();
                    } else {
                        mSession = session;
                        // Reports the viewed detail as the schedule feature id, the session type
                        // and the session ID.
                        mKeenHelper.reportObjectDetails(scheduleFeature.id, mSession.type, mSessionID);

                        // Both times are formatted in UTC and show only the time. They are then
                        // joined as start - end, for example 09:00 - 10:30 in a 24-hour locale.
                        String startHours = DateUtils.formatDateTime(getBaseActivity(), session.startTime.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_UTC);
                        String endHours = DateUtils.formatDateTime(getBaseActivity(), session.endTime.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_UTC);

                        // Must run after mSession is set on the line above, because it checks that
                        // session's bookmark state.
                        invalidateBookmarkStatus();
                        Utils.setValueOrHide(session.title, mTitleTextView);
                        Utils.setValueOrHide(String.format("%s - %s", startHours, endHours), mTimeTextView);
                        Utils.setValueOrHide(session.location, mLocationTextView);
                        trackView.setBackgroundColor(session.trackColor);

                        final Session fSession = session;
                        final ScheduleBookmarkController bookmarkController = new ScheduleBookmarkController(mHelperRepository,
                                mBriefcaseEventId, mSessionRootContainer, fSession);
                        // The controller calls this back when bookmarks change, so the title icon
                        // follows the current bookmark state.
                        bookmarkController.setOnBookmarksNeedInvalidateListener(() -> invalidateBookmarkStatus());

                        // The page count is 1 plus one for speakers and one for documents. With
                        // both, there are 3 pages at positions 0, 1 and 2. With documents only,
                        // there are 2 pages and documents takes position 1. With neither, only the
                        // description page remains. The tab view of each absent page is hidden.
                        int pagesCount = 1; // description is shown by default
                        boolean hasSpeakers = hasSpeakers(appConfig, fSession);
                        boolean hasDocuments = hasDocuments(appConfig, fSession);
                        if (hasSpeakers) {
                            pagesCount ++;
                        } else {
                            mSpeakersButton.setVisibility(View.GONE);
                        }
                        if (hasDocuments) {
                            pagesCount ++;
                            if (!hasSpeakers) {
                                mPageDocuments = 1;
                            }
                        } else {
                            mDocumentsButton.setVisibility(View.GONE);
                        }
                        final int fNumberOfPages = pagesCount;

                        // getItem tests documents first, then description, and treats any other
                        // position as speakers. With documents only, position 1 matches
                        // mPageDocuments, so no speakers page is built.
                        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                if (position == mPageDocuments) {
                                    return DocumentsFragment.newInstance(fSession.files);
                                } else if (position == mPageDescription) {
                                    return WebViewFragment.newInstance(null, fSession.description, false);
                                } else {
                                    return SpeakersInSessionFragment.newInstance(fSession.id);
                                }
                            }

                            @Override
                            public int getCount() {
                                return fNumberOfPages;
                            }
                        });

                        // Swiping runs the same methods as tapping a tab, so the tab colours
                        // follow the page being shown.
                        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                if (position == mPageDescription) {
                                    onDescriptionClick();
                                } else if (position == mPageDocuments) {
                                    onDocumentsClick();
                                } else if (position == mPageSpeakers) {
                                    onSpeakersClick();
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                    }
                }));
    }

    /**
     * Shows a bookmark icon next to the title if the session is in my schedule.
     */
    private void invalidateBookmarkStatus() {
        // getBaseActivity may return null, for example when the bookmark callback arrives while
        // the fragment has no activity; the title icon is then left unchanged.
        BaseAppActivity baseAppActivity = getBaseActivity();
        if (baseAppActivity != null) {
            if (baseAppActivity.getBriefcaseHelper().isInMySchedule(mSession)) {
                // The bookmark drawable goes on the left of the title, with a small padding
                // between it and the text.
                mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_bookmarked), null, null, null);
                mTitleTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.extra_small_margin));
            } else {
                // Removes all compound drawables, so a session that is not bookmarked shows no
                // icon.
                mTitleTextView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Only the session's own file list counts: null or empty means no documents page. appConfig
     * plays no part in the result.
     */
    private boolean hasDocuments(AppStageConfig appConfig, Session fSession) {
        return fSession.files != null && !fSession.files.isEmpty();
    }

    /**
     * Scans for speaker entries and returns true if there is >= 1 speaker for the given session.
     */
    private boolean hasSpeakers(AppStageConfig config, Session session) {

        // Returns true at the first speaker, in any speakers feature, whose scheduleSessions
        // contains this session's id. Features with null speakers and speakers with a null session
        // list are skipped.
        final List<SpeakersFeature> featureList = config.data.getFeaturesByClass(SpeakersFeature.class);
        for (SpeakersFeature speakersFeature : featureList) {
            if (speakersFeature.speakers == null) {
                continue;
            }
            for (Speaker s : speakersFeature.speakers) {
                if (s.scheduleSessions != null && s.scheduleSessions.contains(session.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Colours this tab active and the other two normal, then moves the pager to its position.
     * onSpeakersClick and onDescriptionClick do the same for their own tabs.
     */
    public void onDocumentsClick() {
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mSpeakersButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mViewPager.setCurrentItem(mPageDocuments);
    }

    public void onSpeakersClick() {
        mSpeakersButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mViewPager.setCurrentItem(mPageSpeakers);
    }

    public void onDescriptionClick() {
        mDescriptionButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_active));
        mSpeakersButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mDocumentsButton.setBackgroundColor(getResources().getColor(R.color.speaker_detailer_tab_normal));
        mViewPager.setCurrentItem(mPageDescription);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.session_details, menu);
    }

    /**
     * Runs on every menu invalidation, including the one the poll subscription triggers. So the
     * item's visibility and badge always follow the latest poll counts.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem quickPollItem = menu.findItem(R.id.polls);

        if (hasQuickPolls) {
            quickPollItem.setVisible(true);

            final View quickPollActionView = MenuItemCompat.getActionView(quickPollItem);
            final TextView newPollsBagdeTextView = (TextView) quickPollActionView.findViewById(R.id.new_polls_text_view);

            // Tapping the action view opens the polls screen for this session through the
            // activity's switchContent.
            quickPollActionView.setOnClickListener(v -> getBaseActivity().switchContent(SessionPollsFragment.newInstance(mSessionID)));
            // The badge is hidden at zero, and its text is capped: 3 unvoted shows 3, while 7
            // shows 5+.
            newPollsBagdeTextView.setVisibility(noVotedPollsCount == 0 ? View.GONE : View.VISIBLE);
            newPollsBagdeTextView.setText(noVotedPollsCount > 5 ? "5+" : "" + noVotedPollsCount);
        } else {
            quickPollItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public String getTitle(Context context) {
        // Supplies the feature title argument, with the generic session string as the second value
        // given to Utils.nullSafeResult.
        return Utils.nullSafeResult(
                () -> getArguments().getString(PARAM_FEATURE_TITLE),
                context.getString(R.string.session));
    }
}
