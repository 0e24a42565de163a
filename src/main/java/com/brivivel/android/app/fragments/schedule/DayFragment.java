/*
 * Lists one day's sessions of a schedule feature, picked by the feature and day ids that
 * newInstance stores in the arguments. onViewCreated maps the application config to that day's
 * sorted sessions, passes them through RxUtils.search with searchObs, and collects each result
 * into a list that either fills the SessionsAdapter or shows an empty state. A second subscription
 * refreshes bookmark state whenever the briefcase observable emits. onPause saves the list's state
 * in mState, which is reapplied the next time an adapter is first attached.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.SessionsAdapter;
import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DayFragment extends SearchableFragment {
    private static final String PARAM_FEATURE_ID = "ScheduleRootFragment.PARAM_FEATURE_ID";
    private static final String PARAM_DAY_ID     = "ScheduleRootFragment.PARAM_DAY_ID";

    StickyListHeadersListView mListView;
    View mEmptyContainer;
    ImageView mEmptyImage;

    /**
     * Held only in memory, not in the saved-instance Bundle, so it outlives a rebuilt view of this
     * instance but not a recreated fragment.
     */
    private Parcelable mState;
    /**
     * This and mScheduleFeature are set inside the config mapping and read later: the name by the
     * item click listener, the feature by the empty-state icon lookup.
     */
    private String mFeatureName;
    private ScheduleFeature mScheduleFeature;

    public static DayFragment newInstance(String featureID, String dayID) {
        Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_ID, featureID);
        args.putString(PARAM_DAY_ID, dayID);

        DayFragment dayFragment = new DayFragment();
        dayFragment.setArguments(args);
        return dayFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_day;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String paramFeatureID = getArguments().getString(PARAM_FEATURE_ID);
        final String paraDayID = getArguments().getString(PARAM_DAY_ID);

        Observable<Observable<Session>> sessions = getBaseActivity()
                .getHoustonProvider()
                .getApplicationConfig()
                .map(config -> {

                    ScheduleFeature scheduleFeature = (ScheduleFeature)config.data
                            .getFeatureById(paramFeatureID);

                    mScheduleFeature = scheduleFeature;
                    mFeatureName = scheduleFeature.name;

                    Day day = null;
                    // The loop does not stop at a match, so if several days share the id the last
                    // one is used.
                    for (Day d : scheduleFeature.days) {
                        if (d.id.equals(paraDayID)) {
                            day = d;
                        }
                    }

                    // Order by priority, then (stable sort) by start time
                    List<Session> sessionList = day.getItems();
                    // Example: if the priority comparator puts B before A, both starting at 10:00,
                    // while C starts at 9:00, the start-time sort yields C, B, A, because
                    // Collections.sort is stable and keeps B ahead of A.
                    Collections.sort(sessionList, new DataUtils.PriorityComparator());
                    Collections.sort(sessionList, (session, session2) ->
                            session.startTime.compareTo(session2.startTime));

                    return Observable.from(sessionList);
                });

        // flatMap turns each inner session observable into one List, so the subscriber receives a
        // whole list per emission rather than single sessions.
        Observable<List<Session>> filtered = RxUtils.search(searchObs, sessions)
                .flatMap(obs -> obs.toList());

        unsubscribeOnDestroyView(filtered
                .subscribe(sessionList -> {
                    // An empty or null list shows the empty-state view, tinted with
                    // feature_empty_image and showing the feature's large icon, and hides the
                    // list; a non-empty list does the reverse.
                    if (sessionList == null || sessionList.isEmpty()) {
                        Utils.setImageViewOverrideColor(mEmptyImage,
                                getResources().getColor(R.color.feature_empty_image));
                        mEmptyImage.setImageResource(FeaturesUtils.getLargeIconResource(
                                getBaseActivity(), mScheduleFeature));
                        mEmptyContainer.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyContainer.setVisibility(View.GONE);
                    }

                    // The adapter is built only once, even when the first list is empty; later
                    // emissions reuse it through swap.
                    if (mListView.getAdapter() == null) {
                        final SessionsAdapter sessionsAdapter = new SessionsAdapter(getActivity(), sessionList,
                                getBaseActivity().getBriefcaseEventId(), SessionsAdapter.Mode.SCHEDULE_FEATURE,
                                getBaseActivity().getHelperRepository());

                        sessionsAdapter.setOnItemClickListener(item ->
                                getBaseActivity().switchContent(
                                        SessionFragment.newInstance(mFeatureName, ((Session) item).id)));

                        mListView.setAdapter(sessionsAdapter);

                        // mState comes from onPause, so when the view is rebuilt the first adapter
                        // attachment restores the previous list state.
                        if (null != mState) {
                            mListView.onRestoreInstanceState(mState);
                        }
                    } else {
                        SessionsAdapter sessionsAdapter = (SessionsAdapter) mListView.getAdapter();
                        sessionsAdapter.swap(sessionList);
                        // After new items are swapped in, the adapter is told to refresh its
                        // bookmark state for them.
                        sessionsAdapter.onBookmarksNeedInvalidate();
                    }
                }));

        unsubscribeOnDestroyView(getBaseActivity()
                .getBriefcaseHelper()
                .getBriefcaseObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    SessionsAdapter adapter = (SessionsAdapter) mListView.getAdapter();

                    // The adapter stays null until the first session list arrives, so briefcase
                    // events before then are ignored.
                    if (adapter != null) {
                        adapter.onBookmarksNeedInvalidate();
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the list's instance state, which includes its scroll position, for use on the next
        // adapter setup.
        this.mState = mListView.onSaveInstanceState();
    }
}
