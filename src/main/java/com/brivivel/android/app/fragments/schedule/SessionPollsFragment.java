/*
 * Shows the quick polls for one session in a swipe-to-refresh list. A subject of refresh triggers,
 * fed by swipes and by the adapter's update requests, drives a load from SocialProvider. Each load
 * drops hidden and draft entries and sorts the rest newest first. The result list or the error
 * then reaches the main thread as a notification. Create the fragment through newInstance so that
 * onCreate finds the session id in its arguments.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.timeline.SessionPollsAdapter;
import com.brivivel.android.app.adapters.timeline.SocialAdapterContainer;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;

import java.util.Collections;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class SessionPollsFragment extends BaseAppFragment implements SocialAdapterContainer, Injectable {

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String SESSION_ID = "sessionId";

    @InjectView(R.id.list) ListView mListView;
    @InjectView(R.id.swipe_layout) SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.progress_layout) ProgressLayout mProgressLayout;

    @Inject SocialProvider mSocialProvider;

    private String mSessionId;

    /**
     * The adapter is created in onCreate, so it outlives view recreation and a rebuilt view reuses
     * the items it already holds.
     */
    private SessionPollsAdapter mSessionPollsAdapter;

    // Starts with a value so the polls are loaded as soon as the view subscribes
    private BehaviorSubject<Void> updates = BehaviorSubject.create((Void) null);

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_session_polls;
    }

    public static SessionPollsFragment newInstance(String sessionId) {
        SessionPollsFragment sessionPollsFragment = new SessionPollsFragment();
        sessionPollsFragment.setArguments(Utils.fromStringPair(SESSION_ID, sessionId));
        return sessionPollsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionId = getArguments().getString(SESSION_ID);
        mSessionPollsAdapter = new SessionPollsAdapter(true, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeLayout.setColorSchemeResources(
                R.color.appearance_light_blue,
                R.color.appearance_light_blue,
                R.color.appearance_light_blue,
                R.color.appearance_light_blue
        );
        // When the adapter already has items, a recreated view shows them at once instead of the
        // spinner.
        mProgressLayout.switchState(mSessionPollsAdapter.getCount() > 0 ? ProgressLayout.State.CONTENT : ProgressLayout.State.PROGRESS);
        mListView.setAdapter(mSessionPollsAdapter);

        mSwipeLayout.setOnRefreshListener(() -> updates.onNext(null));
        // Adapter update requests are forwarded into the same trigger subject as swipes.
        unsubscribeOnDestroyView(mSessionPollsAdapter.getUpdatesRequests().subscribe(updates));

        // switchMap abandons an in-flight load when a new trigger arrives, so only the latest
        // result reaches the list. materialize turns errors into values, so a failed load does not
        // end the chain and later swipes still reload.
        unsubscribeOnDestroyView(updates
                .switchMap(__ -> mSocialProvider.pollsForSession(mSessionId)
                        .flatMap(it -> Observable.from(it.items)
                                .filter(item -> (item.entry.hidden == null || item.entry.hidden.status == false) && !"draft".equals(item.entry.status))
                                .toList()
                                .doOnNext(items -> Collections.sort(items, Collections.reverseOrder(Utils.compareBy(QuickPollTimeLineItem::getTimeStamp))))
                        ).materialize()
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listResponse -> {
                    // This runs for every notification, including completion, so the spinner stops
                    // on success and on failure alike.
                    mSwipeLayout.setRefreshing(false);
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    if (listResponse.isOnNext()) {
                        mSessionPollsAdapter.swap(listResponse.getValue());
                    } else if (listResponse.isOnError()) {
                        Utils.userError(getActivity(), listResponse.getThrowable(),
                            getString(R.string.unable_to_update_polls), "session polls load failed for %s", mSessionId);
                    }
                }));
    }

    /**
     * Empty, so swipe-to-refresh stays enabled whatever the adapter asks.
     */
    @Override
    public void disableSwipeToRefresh(boolean disabled) {
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.session_polls);
    }
}
