/*
 * Shows the user's events as a grouped, searchable list and lets a tapped row open either the
 * event itself or its card. In onCreate, one event-list update is triggered and the tuple updates
 * are combined with a search-query subject into a cached stream. Each onViewCreated subscribes to
 * that stream, filters out hidden events, applies the query, and rebuilds a merged adapter with
 * one separator per group. The options menu feeds the search widget's text into the same subject,
 * so typing re-runs the filtering. Pulling either swipe layout refreshes both data sources.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.EventCardAdapter;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.SearchWidget;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.InjectView;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class EventsListFragment extends BaseAppFragment implements Injectable {
    private static final String TAG = EventsListFragment.class.getSimpleName();

    @Inject
    HoustonProvider mHoustonProvider;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    @AppId
    String appId;

    public static EventsListFragment newInstance() {
        return new EventsListFragment();
    }

    @InjectView(R.id.list)
    ListView list;

    @InjectView(R.id.no_events)
    SwipeRefreshLayout mNoEventsContainer;

    @InjectView(R.id.loading_events)
    View mLoadingEventsContainer;

    @InjectView(R.id.header)
    HeaderView mHeaderView;

    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Pairs of (all tuples, current query), built once in onCreate. Because it is cached, a view
     * recreated later gets the cached emissions without a new upstream subscription.
     */
    private Observable<Pair<List<ReactiveDataFacade.EventCardTuple>, String>> mPairObservable;


    /**
     * Entered search query
     */
    private final BehaviorSubject<String> mQuerySubject = BehaviorSubject.create("");

    /**
     * Entered search query observable
     */
    public final Observable<String> searchObs = mQuerySubject.asObservable();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialManagerUtils.initializeSocialManager(this);
        setHasOptionsMenu(true);
        // Starts one load of the event tuples for the fragment's lifetime. Failures are swallowed
        // here; the list subscription below still reacts to whatever the updates stream emits.
        unsubscribeOnDestroy(mReactiveDataFacade.updateEventTuplesList()
                .subscribe(ok -> {}, ex -> {
                    /* errors are ignored */
                }));
        // combineLatest emits only after both sources have emitted, and then again on every change
        // of either. The query subject always has a current value, so the first list update alone
        // is enough to produce output.
        mPairObservable =
                Observable.combineLatest(
                mReactiveDataFacade.getEventTuplesListUpdates(),
                searchObs,
                (eventCardTuples, searchQuery) -> Pair.create(eventCardTuples, searchQuery)
        ).observeOn(AndroidSchedulers.mainThread())
         .cache(1);

    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_events;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears any previous query so a recreated view starts unfiltered. Null and "" are treated
        // the same, because the search step uses TextUtils.isEmpty.
        mQuerySubject.onNext(null);

        unsubscribeOnDestroyView(mHoustonProvider.getApplicationConfig()
                .subscribe(conf -> {
                    try {
                        // Any failure in reading the config, such as data of another type or a
                        // null appearance, falls through to the placeholder header.
                        AppConfigDetails appConfigDetails = (AppConfigDetails) conf.data;
                        Timber.d("appConfigDetails.appearance: " + appConfigDetails.appearance);
                        mHeaderView.setVisibility(View.VISIBLE);
                        mHeaderView.setApperence(appConfigDetails.appearance, true);
                    } catch (Exception e) {
                        Timber.e(e, "ERROR");
                        mHeaderView.showPlaceholder();
                    }
                }));


        unsubscribeOnDestroyView(mPairObservable
                .subscribe(dataWithSearch -> {
                    // Copied so the filtering below never works on the list held inside the cached
                    // pair.
                    List<ReactiveDataFacade.EventCardTuple> tuples = new ArrayList<>(dataWithSearch.first);

                    // Filter data
                    List<ReactiveDataFacade.EventCardTuple> sortedTuples = new ArrayList<>();
                    for (ReactiveDataFacade.EventCardTuple tuple : tuples) {
                        /* Skip events marked as hidden */
                        if (tuple.first.hidden != null && tuple.first.hidden.status) {
                            continue;
                        }

                        // An event is kept when visibility is null, when the user attended, or
                        // when visibility is non-empty and not "hidden". For example, visibility
                        // "" with attended false is dropped, while "hidden" with attended true is
                        // kept.
                        if ((tuple.second.visibility == null || (tuple.first.attended))
                                ||
                                (!TextUtils.isEmpty(tuple.second.visibility) && !tuple.second.visibility.equals("hidden"))) {
                            sortedTuples.add(tuple);
                        }
                    }

                    List<ReactiveDataFacade.EventCardTuple> searchResultTuples = new ArrayList<>();

                    if (TextUtils.isEmpty(dataWithSearch.second)) {
                        searchResultTuples.addAll(sortedTuples);
                    } else {
                        // Matching is a case-insensitive substring test over name, venue, address
                        // and about. For example, the query "Park" lowercases to "park" and
                        // matches the venue "Central park".
                        String searchQuery = dataWithSearch.second.toLowerCase();
                        for (ReactiveDataFacade.EventCardTuple tuple : sortedTuples) {
                            String name = tuple.second.name == null ? null : tuple.second.name.toLowerCase();
                            String venue = tuple.second.venue;
                            String address = tuple.second.address;
                            String about = tuple.second.about;
                            if ((!TextUtils.isEmpty(name) && name.contains(searchQuery))
                                    || (!TextUtils.isEmpty(venue) && venue.toLowerCase().contains(searchQuery))
                                    || (!TextUtils.isEmpty(address) && address.toLowerCase().contains(searchQuery))
                                    || (!TextUtils.isEmpty(about) && about.toLowerCase().contains(searchQuery))) {
                                searchResultTuples.add(tuple);
                            }
                        }
                    }



                    final DataUtils.SortedData<ReactiveDataFacade.EventCardTuple> groupedAndSorted = DataUtils.sortEvents(getActivity(), searchResultTuples);
                    final MergeAdapter mergeAdapter = new MergeAdapter();

                    // Each group becomes a disabled separator view followed by an adapter for that
                    // group's rows.
                    for (String title : groupedAndSorted.groups) {
                        mergeAdapter.addView(getSeparator(title), false);
                        mergeAdapter.addAdapter(new EventCardAdapter(getActivity(), groupedAndSorted.data.get(title)));
                    }

                    list.setAdapter(mergeAdapter);

                    list.setOnItemClickListener((parent, view1, position, id) -> {
                        // The cast relies on EventCardAdapter items being tuples. Separators are
                        // added as disabled, so they are not meant to reach this listener.
                        final ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) mergeAdapter.getItem(position);

                        /* Checked-in attendee: open the event itself */
                        if (tuple.first.attendee != null && tuple.first.attendee.checkedIn) {
                            final Intent intent = new Intent(getActivity(), MainActivity.class);
                            BaseAppActivity.putArgs(intent, appId, tuple.first.id);
                            startActivity(intent);
                        } else {
                            /* Moving to Event card */
                            BaseFragment f = EventCardFragment.newInstance(tuple.first.id);
                            getBaseActivity().switchContent(f);
                        }
                    });

                    // The count includes separators, so it is zero only when no group survived
                    // filtering. The loading view is hidden only in the non-empty case.
                    if (mergeAdapter.getCount() == 0) {
                        mNoEventsContainer.setVisibility(View.VISIBLE);
                    } else {
                        mNoEventsContainer.setVisibility(View.GONE);
                        mLoadingEventsContainer.setVisibility(View.GONE);
                    }
                }, ex -> {
                    // On error the empty state is shown; the cached stream has then terminated, so
                    // later views see the same error again.
                    mNoEventsContainer.setVisibility(View.VISIBLE);
                    Log.e(TAG, "ERROR", ex);
                }));

        setupSwipeToRefresh(mSwipeRefreshLayout);
        setupSwipeToRefresh(mNoEventsContainer);
    }


    /**
     * Both the list's layout and the empty-state layout share this behaviour, so a refresh is
     * possible even when nothing is shown.
     */
    private void setupSwipeToRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mHoustonProvider.refresh();
            // materialize turns each item, the completion and any error into ordinary
            // notifications. This makes the spinner stop on every outcome, failure included.
            mReactiveDataFacade.updateEventTuplesList()
                    .materialize()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(any -> swipeRefreshLayout.setRefreshing(false));
        });
        swipeRefreshLayout.setColorScheme(R.color.appearance_light_blue,
                R.color.appearance_green, R.color.appearance_yellow,
                R.color.appearance_red);
    }

    private View getSeparator(final String text) {
        // Inflated with no parent, so the separator takes its size from the list it is added to.
        final TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.events_separator, null);
        textView.setText(text);
        return textView;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.events);
    }

    @Override
    public boolean isNotificationMenuVisible() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Timber.d("onCreateOptionsMenu");
        inflater.inflate(R.menu.search, menu);
        SearchWidget searchWidget = SearchWidget.from(getActivity(), menu);
        searchWidget.setVisible(true);
        // A freshly created menu starts with an empty search, matching the cleared widget.
        mQuerySubject.onNext(null);
        searchWidget.setOnSearchQuerryChangedListener(new SearchWidget.OnSearchQuerryChangedListener() {
            @Override
            public void onSearchQueryChanged(String searchQuerry) {
                mQuerySubject.onNext(searchQuerry);
            }

            @Override
            public void onSearchClosed() {
                // Closing the search pushes null, which restores the full list.
                mQuerySubject.onNext(null);
            }
        });
    }
}
