/*
 * Shows the sessions of one schedule feature that pass isListed, sorted by start time, in a
 * sticky-header list with an empty-state image as fallback. onViewCreated merges the config and
 * briefcase streams, so an emission from either looks the feature up again by id and calls
 * showSessions on the main thread. showSessions filters every day's sessions, sorts them, toggles
 * list and empty view, and builds the adapter once or swaps its data. Subclasses change the
 * selection through isListed and read the last shown feature from mScheduleFeature.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.SessionsAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.InjectView;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * "My schedule" page of a schedule feature: the sessions of all its days that are in the user's
 * schedule, by start time under one header per day. It follows both config and bookmark changes.
 */
public class MyScheduleFragment extends BaseAppFragment {

    /**
     * Protected so a subclass can fill its own argument Bundle under this key and still have
     * onViewCreated find the id.
     */
    protected static final String PARAM_FEATURE_ID = "MyScheduleFragment.PARAM_FEATURE_ID";

    @InjectView(R.id.list) StickyListHeadersListView mListView;
    @InjectView(R.id.empty_container) View mEmptyContainer;
    @InjectView(R.id.empty_image) ImageView mEmptyImage;

    /**
     * Null until the first emission; the row-click lambda reads it at tap time, so taps use the
     * most recently shown feature.
     */
    protected ScheduleFeature mScheduleFeature;

    public static MyScheduleFragment newInstance(String scheduleFeatureId) {
        MyScheduleFragment fragment = new MyScheduleFragment();
        fragment.setArguments(Utils.fromStringPair(PARAM_FEATURE_ID, scheduleFeatureId));
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_day;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The combining lambda captures this id and ignores the briefcases value, which only
        // serves to retrigger; its cast throws if the id names a feature of another type.
        final String featureId = getArguments().getString(PARAM_FEATURE_ID);
        // A saved or removed reminder changes the stored briefcases, which refills the list.
        unsubscribeOnDestroyView(Observable.combineLatest(
                getBaseActivity().getHoustonProvider().getApplicationConfig(),
                getBaseActivity().getBriefcaseHelper().getBriefcaseObservable(),
                (config, briefcases) -> (ScheduleFeature) config.data.getFeatureById(featureId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSessions));
    }

    /**
     * Which sessions are listed; here those in the user's schedule.
     */
    protected boolean isListed(Session session) {
        return getBaseActivity().getBriefcaseHelper().isInMySchedule(session);
    }

    protected void showSessions(ScheduleFeature scheduleFeature) {
        mScheduleFeature = scheduleFeature;

        final List<Session> sessions = new ArrayList<>();
        // A null feature, null days or a day with null sessions are skipped, giving fewer rows or
        // none instead of failing.
        if (scheduleFeature != null && scheduleFeature.days != null) {
            for (Day day : scheduleFeature.days) {
                if (day.sessions != null) {
                    for (Session session : day.sessions) {
                        if (isListed(session)) {
                            sessions.add(session);
                        }
                    }
                }
            }
        }
        // One sort over all days by startTime's natural order; a listed session with a null
        // startTime can make compareTo throw.
        Collections.sort(sessions, (lhs, rhs) -> lhs.startTime.compareTo(rhs.startTime));

        // Even when the list is empty, control continues below, so the adapter is still created or
        // refreshed with the empty list, and a later emission with rows flips the visibilities
        // back.
        if (sessions.isEmpty()) {
            Utils.setImageViewOverrideColor(mEmptyImage, getResources().getColor(R.color.feature_empty_image));
            mEmptyImage.setImageResource(FeaturesUtils.getLargeIconResource(getBaseActivity(), scheduleFeature));
            mEmptyContainer.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyContainer.setVisibility(View.GONE);
        }

        // MY_SCHEDULE heads the rows by day, which also suits lists spanning several days.
        SessionsAdapter adapter = (SessionsAdapter) mListView.getAdapter();
        // Built once per list view; later emissions reuse it instead of setting a new adapter.
        if (adapter == null) {
            adapter = new SessionsAdapter(getActivity(), sessions, getBaseActivity().getBriefcaseEventId(),
                    SessionsAdapter.Mode.MY_SCHEDULE, getBaseActivity().getHelperRepository());
            adapter.setOnItemClickListener(session -> getBaseActivity().switchContent(
                    SessionFragment.newInstance(mScheduleFeature.name, session.id)));
            mListView.setAdapter(adapter);
        } else {
            // The existing adapter gets the new rows, then its section starts and bookmark state
            // are refreshed for them.
            adapter.swap(sessions);
            adapter.initializeFirstItemsInSections();
            adapter.onBookmarksNeedInvalidate();
        }
    }
}
