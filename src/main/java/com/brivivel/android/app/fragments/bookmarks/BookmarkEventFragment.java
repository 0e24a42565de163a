/*
 * Shows a list of events that have visible bookmarks, each with its bookmark count, plus one extra
 * row for bookmarks made at app level. Briefcases from BriefcaseHelper are reduced to a map of
 * event id to count. Each new map is combined with the app config and the event tuples of
 * checked-in events, and the result is turned into adapter rows on the main thread.
 * Pull-to-refresh pushes into the updates subject. That subject starts a briefcase sync and also
 * resumes the list stream after an error. Both subscriptions end when the view is destroyed, and
 * mAppId must already be injected before onViewCreated runs.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.BrivivelActivityModule;
import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.BookmarkEventsAdapter;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.briefcase.BookmarkableBriefcase;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;

import butterknife.InjectView;
import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.util.async.Async;

import timber.log.Timber;

public class BookmarkEventFragment extends BaseAppFragment implements Injectable {

    @Inject ReactiveDataFacade mReactiveDataFacade;
    @AppId @Inject String mAppId;
    @Inject AppMetadataHelper mAppMetadataHelper;

    @InjectView(R.id.listview) ListView mListView;
    @InjectView(R.id.tv_empty) View mEmptyView;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.textview_long_press_to_bookmark) TextView mLongPressToBookmark;

    private BookmarkEventsAdapter mEventCardAdapter;

    /**
     * Each emission means the user asked for a refresh: it starts a sync and also releases a
     * pending retry of the list stream. A PublishSubject does not replay, so emissions before
     * subscription are dropped.
     */
    private PublishSubject<Object> updates = PublishSubject.create();

    public static BookmarkEventFragment newInstance() {
        return new BookmarkEventFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_briefcase_events;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLongPressToBookmark.setText(
                Html.fromHtml(
                        getString(
                                R.string.long_press_to_bookmark)));

        // The adapter starts with no rows; swap fills it once data arrives. The Uri points at the
        // local icon file for mAppId.
        mEventCardAdapter = new BookmarkEventsAdapter(getBaseActivity(),
                new ArrayList<BookmarkEventsAdapter.BookmarkedEvent>(),
                Uri.fromFile(AppMetadataHelper.getFileForIcon(mAppId, getActivity())));
        mListView.setAdapter(mEventCardAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setFooterDividersEnabled(true);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.default_item_border)));
        // Converts 1dp to pixels: density 2.0 gives 2px. The int cast truncates, so a density of
        // 0.75 would give 0px.
        mListView.setDividerHeight((int) (getResources().getDisplayMetrics().density * 1));
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setSelector(R.drawable.list_selector_events_list);

        // Switches between the empty view and the list container on every data change. With zero
        // rows the SwipeRefreshLayout is GONE, so pull-to-refresh cannot be used while the list is
        // empty.
        mEventCardAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mEventCardAdapter.getCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The emitted value is ignored by both consumers of updates; only the emission itself
        // matters.
        mSwipeRefreshLayout.setOnRefreshListener(() -> updates.onNext(null));
        mSwipeRefreshLayout.setColorScheme(R.color.appearance_light_blue,
                R.color.appearance_green, R.color.appearance_yellow, R.color.appearance_red);

        BriefcaseHelper bh = getBaseActivity().getBriefcaseHelper();
        // For each emitted briefcase list, eventsMapObs keeps only BookmarkableBriefcase items
        // that are not hidden, groups them by event id and counts each group. For example, two
        // visible briefcases for "e1" and one for "e2" yield {e1=2, e2=1}.
        Observable<List<Briefcase>> briefcasesObs  = bh.getBriefcaseObservable();

        // number of visible bookmarks per event id
        Observable<Map<String, Integer>> eventsMapObs = briefcasesObs.flatMap(list -> Observable.from(list)
                .ofType(BookmarkableBriefcase.class)
                .filter(briefcase -> !briefcase.isBriefcaseHidden())
                .groupBy(briefcase -> briefcase.getEvent())
                .flatMap(observable -> observable.count()
                                .map(eventCount -> Pair.create(observable.getKey(),
                                        eventCount)
                                )
                ).toMap(pair -> pair.first, pair -> pair.second)
        );

        // Async.start runs the lookup on the io scheduler as soon as this line executes and caches
        // its single result, so later subscriptions from combineLatest reuse it instead of
        // repeating the object-graph lookup. The final map casts the config data to
        // AppConfigDetails.
        Observable<AppConfigDetails> appConfigDetailsObservable = Async
                .start(() -> {
                    final ObjectGraph appObjectGraph = BrivivelApplication.getApp(getActivity())
                            .getObjectGraph(mAppId)
                            .plus(new BrivivelActivityModule(null));
                    return appObjectGraph.get(HoustonProvider.class);
                }, Schedulers.io())
                .flatMap(HoustonProvider.AppConfig.SINGLE)
                .map(config -> (AppConfigDetails) ((AppStageConfig) config).data);

        // switchMap drops the previous combination whenever the bookmark counts change.
        // combineLatest emits only after both the config and a tuple list have arrived. Tuples are
        // kept only if their event id is in the map and the attendee is checked in, with a null
        // chain counting as false. After an error, retryWhen waits for the next updates emission
        // and then resubscribes the whole chain.
        unsubscribeOnDestroyView(

                eventsMapObs
                .switchMap(eventBookmarksCountMap ->
                        Observable.combineLatest(
                                appConfigDetailsObservable,
                                mReactiveDataFacade.getEventTuplesListUpdates()
                                        .flatMap(tuples -> Observable
                                                .from(tuples)
                                                .filter(tuple -> eventBookmarksCountMap.keySet().contains(tuple.first.id)
                                                        && Utils.nullSafe(() -> tuple.first.attendee.checkedIn, false)
                                                )
                                                .toList()
                                        ),
                                (a, b) -> Pair.create(eventBookmarksCountMap, Pair.create(a, b))))

                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(ex -> {
                    // retryWhen resubscribes after an error once the user pulls to refresh, so the
                    // list can update again after a failure has been reported.
                    Utils.userError(getActivity(), ex,
                            getString(R.string.can_not_update_bookmarks), "briefcase sync error");
                }).retryWhen(errors -> errors.flatMap(ex -> updates.take(1)))
                .subscribe(mapConfigListTriple -> {
                    // Any successful emission ends the refresh spinner, even one not caused by a
                    // pull.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Map<String, Integer> eventBookmarksCountMap = mapConfigListTriple.first;

                    AppConfigDetails first = mapConfigListTriple.second.first;
                    List<ReactiveDataFacade.EventCardTuple> tuples =mapConfigListTriple.second.second;

                    List<BookmarkEventsAdapter.BookmarkedEvent> events =
                            new ArrayList<BookmarkEventsAdapter.BookmarkedEvent>(tuples.size());

                    for(ReactiveDataFacade.EventCardTuple tuple : tuples){
                        EventCard card = tuple.second;
                        // The unboxing is safe from null here because the tuples were filtered to
                        // ids present in the map.
                        int count = eventBookmarksCountMap.get(tuple.first.id);
                        events.add(new BookmarkEventsAdapter.BookmarkedEvent(
                                Utils.nullSafe(() -> card.icon.origin.cropUrl),
                                card.name,
                                count
                        ));
                    }

                    // bookmarks made at app level are listed as one extra entry
                    if (eventBookmarksCountMap.containsKey(mAppId)) {
                        // App-level bookmarks share the count map, keyed by mAppId. Their row is
                        // appended last, at index tuples.size().
                        int count = eventBookmarksCountMap.get(mAppId);
                        String name = mAppMetadataHelper.getApplicationName();
                        String iconUrl = "APP_ICOIN";
                        BookmarkEventsAdapter.BookmarkedEvent bookmarkedApp = new BookmarkEventsAdapter.BookmarkedEvent(iconUrl, name, count);
                        events.add(bookmarkedApp);
                    }
                    mEventCardAdapter.swap(events);
                    // The listener is replaced on every emission so it captures the current
                    // tuples. With two tuples plus the app row, positions 0 and 1 open the
                    // matching event ids, and position 2 passes a null event id.
                    mListView.setOnItemClickListener((parent, itemView, position, id) -> {
                        String s = (position >= tuples.size())
                                    ? null
                                    : tuples.get(position).first.id;
                        getBaseActivity().switchContent(BookmarksFragment.newInstance(mAppId, s));
                    });
                    }

            )
        );

        // Each refresh starts bh.sync(), and switchMap abandons a sync still running when a new
        // pull arrives. materialize turns a sync error into an ordinary notification, so this
        // subscription survives failures and keeps serving later refreshes.
        unsubscribeOnDestroyView(updates.switchMap(ignored -> bh.sync()
                .materialize())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(materialized -> {
                    // Runs for every notification, including completion, so the spinner stops
                    // however the sync ends.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (materialized.isOnNext()) {
                        Timber.d("breifcases synced");
                    } else if (materialized.isOnError()) {
                        Utils.userError(getActivity(), materialized.getThrowable(),
                                getString(R.string.can_not_update_bookmarks), "Briefcases sync error");
                    }
                }));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.bookmarks);
    }
}
