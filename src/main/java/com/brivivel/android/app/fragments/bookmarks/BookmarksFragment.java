/*
 * Fragment that lists the user's bookmarked items, grouped under one heading per feature. onCreate
 * injects services from the app's object graph. onViewCreated combines the app config, the
 * attendees and the set of bookmarked ids, and rebuilds the list on every combined emission. The
 * list is rebuilt through getBookmarkedFeatures, which picks and orders the features, and
 * getAdapterFor, which builds one adapter per feature. In social mode a swipe pushes a pulse into
 * a subject that starts a briefcase sync.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.BrivivelActivityModule;
import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;
import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter;
import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.adapters.guide.SessionsAdapter;
import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.adapters.guide.SponsorsAdapter;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.BookmarkableBriefcase;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.config.ConfigDetails;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.commonsware.cwac.merge.MergeAdapter;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Notification;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class BookmarksFragment extends BaseAppFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String APP_ID = "appId";
    private static final String EVENT_ID = "eventId";

    private String appId;
    private String eventId;

    @InjectView(R.id.list) ListView mListView;
    @InjectView(R.id.empty) View mEmptyView;
    @InjectView(R.id.swipe_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.long_press_to_bookmark) TextView mLongPressToBookmark;

    /**
     * Injected in onCreate; passed to every item adapter along with mHelperRepository.
     */
    @BriefcaseEventId @Inject String mBriefcaseEventId;
    @Inject HoustonProvider mHoustonProvider;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @EventId @Inject String mEventId;
    @Inject AppMetadataHelper mAppMetadataHelper;
    @Inject HelperRepository mHelperRepository;
    @Inject BriefcaseHelper briefcaseHelper;

    /**
     * Emits once per swipe refresh; the switchMap subscription in onViewCreated turns each pulse
     * into a sync.
     */
    private PublishSubject<Void> updates = PublishSubject.create();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_bookmarks;
    }

    /**
     * Use this factory; onCreate reads both ids from the arguments, and getArguments returns null
     * for a fragment built without them.
     */
    public static BookmarksFragment newInstance(String appId, String eventId) {
        final BookmarksFragment bookmarksFragment = new BookmarksFragment();
        final Bundle b = new Bundle();
        b.putString(EVENT_ID, eventId);
        b.putString(APP_ID, appId);
        bookmarksFragment.setArguments(b);
        return bookmarksFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appId = getArguments().getString(APP_ID);
        eventId = getArguments().getString(EVENT_ID);

        // Extends the object graph for appId with a module built from eventId and injects the
        // @Inject fields. This must finish before onViewCreated, which reads mAppMetadataHelper
        // and the providers.
        final ObjectGraph objectGraph = BrivivelApplication.getApp(getActivity()).getObjectGraph(appId)
                .plus(new BrivivelActivityModule(eventId));
        objectGraph.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh works only in social mode; otherwise the layout is disabled and updates
        // never emits.
        if (mAppMetadataHelper.isSocial()) {
            mSwipeRefreshLayout.setOnRefreshListener(
                    () -> updates.onNext(null)
            );
            mSwipeRefreshLayout.setColorScheme(
                    R.color.appearance_light_blue,
                    R.color.appearance_green,
                    R.color.appearance_yellow,
                    R.color.appearance_red
            );
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }

        mLongPressToBookmark.setText(Html.fromHtml(getString(R.string.long_press_to_bookmark)));
        // load and display
        final Observable people = mEventId == null && !mAppMetadataHelper.isSingle()
                ? Observable.just(Collections.emptyList())
                : mReactiveDataFacade.getAttendeeAllUpdates();

        // Maps each briefcase list to the set of item ids from BookmarkableBriefcase entries whose
        // hidden is present with status false. Entries with a null hidden are dropped too. For
        // example, entries a (status false), b (status true) and c (hidden null) give {a}.
        final Observable<Set<String>> briefcaseIds =
                mHelperRepository.briefcaseHelper.getBriefcaseObservable()
                        .flatMap(
                                list -> Observable.from(list)
                                        .ofType(BookmarkableBriefcase.class)
                                        .filter(b -> b.hidden != null && !b.hidden.status)
                                        .map(b -> b.getItemId())
                                        .toList()
                                        .map(ids -> new HashSet<String>(ids))
                        );

        // combineLatest emits only after all three sources have emitted once, then again whenever
        // any source changes, so the list is rebuilt on every update. The subscription is released
        // when the view is destroyed.
        unsubscribeOnDestroyView(
                Observable.combineLatest(
                        mHoustonProvider.getApplicationConfig(),
                        people,
                        briefcaseIds,
                        (config, people1, ids) ->
                                new BookmarksDataBundle((AppStageConfig) config, (List<Attendee>) people1, ids))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            BookmarksDataBundle b = (BookmarksDataBundle) o;
                            // Runs on the main thread because of observeOn, since fillContent
                            // touches views.
                            fillContent(b.config.data, b.people, b.briefcaseIds);
                        })
        );

        // refresh bookmarks on swipe refresh
        unsubscribeOnDestroyView(
                updates.switchMap(v -> briefcaseHelper.sync().materialize())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                                    // materialize turns a sync error into a value, so one failed
                                    // sync does not end the subscription and later swipes still
                                    // work. switchMap drops a sync still in flight when a new
                                    // swipe arrives.
                                    Notification materialized = (Notification) o;
                                    // Runs for every notification, including the completion that
                                    // follows a successful sync, so the spinner always stops.
                                    mSwipeRefreshLayout.setRefreshing(false);

                                    if (materialized.isOnNext()) {
                                        Timber.d("breifcases synced");
                                    } else if (materialized.isOnError()) {
                                        // Shows the error to the user; the completion notification
                                        // matches neither branch.
                                        Utils.userError(getActivity(), (Throwable) materialized.getThrowable(),
                                                getString(R.string.can_not_update_bookmarks), "Briefcases sync error");
                                    }
                                }
                        )
        );
    }

    /**
     * Builds one MergeAdapter section for each bookmarked feature, a title view followed by that
     * feature's adapter, then shows the list or the empty view.
     */
    private <T extends Feature & BookmarkableFeature> void fillContent(
            ConfigDetails configDetails,
            List<Attendee> people,
            Set<String> briefcaseIds
    ) {
        final List<T> features = getBookmarkedFeatures(configDetails, people, briefcaseIds);

        final MergeAdapter mergeAdapter = new MergeAdapter();

        for (T feature : features) {
            mergeAdapter.addView(generateTitle(feature.name));
            // Null for feature types that getAdapterFor does not match. The block below calls
            // methods on it.
            final AbstractCustomViewAdapter baseAdapter = getAdapterFor(feature, briefcaseIds);

            Utils.nullSafe(() -> {
                baseAdapter.setOnItemClickListener(
                        (o) -> handleItemClick(feature.name, o));
                mergeAdapter.addAdapter(baseAdapter);
            });
        }

        mListView.setAdapter(mergeAdapter);

        // The count includes title views, so it is zero only when no feature has a bookmarked
        // item.
        if (mergeAdapter.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null fragment means there is no detail screen for this item, and the click does nothing.
     * Otherwise the details open in a modal activity for the same app and event.
     */
    private void handleItemClick(String featureName, Object item) {
        final BaseAppFragment fragment = Utils.getItemDetailsFragment(featureName, item);
        if (fragment != null) {
            startActivity(ModalEventActivity.intent(getActivity(), appId, eventId, fragment));
        }
    }

    @Override
    protected View generateTitle(String title) {
        // Inflated against mListView with attachToRoot false, so the list's layout params apply
        // but the view is not added to the list.
        TextView textView = (TextView) getBaseActivity().getLayoutInflater()
                .inflate(R.layout.title_text_view, mListView, false);
        textView.setText(title);
        return textView;
    }

    /**
     * Returns the bookmarkable features, including attendees, that contain at least one bookmarked
     * item, sorted by featureOrder.
     */
    private <T extends Feature & BookmarkableFeature<?>> List<T> getBookmarkedFeatures(
            final ConfigDetails configDetails,
            final List<Attendee> people,
            final Set<String> briefcaseIds
    ) {
        // A copy, so adding the attendee pseudo-feature does not change configDetails.features; a
        // null feature list becomes empty.
        List<Feature> allFeatures = configDetails.features != null ? new ArrayList<>(configDetails.features) : new ArrayList<>();
        allFeatures.add(new FakeAttnedeeFeature(people, getActivity()));

        List<T> resultFeaures = new ArrayList<>();

        for (Feature feature : allFeatures) {
            if (feature instanceof BookmarkableFeature) {
                T bookmarkableFeature = (T) feature;

                // Features whose item list is null are skipped.
                List<? extends Identifiable> items = ((BookmarkableFeature) bookmarkableFeature).getBookmarkableItems();
                if (items != null) {
                    // Blocking here is synchronous because the source is an in-memory list.
                    Set<String> itemIds = new HashSet<>(Observable.from(items)
                            .map((o) -> ((Identifiable) o).getId()).toList().toBlocking().single()
                    );

                    // True when no bookmarked id belongs to this feature. For example, items {a,
                    // b} and bookmarks {b, z} match on b, so the feature is kept.
                    final boolean isEmpty = Observable.from(briefcaseIds)
                            .filter((o) -> itemIds.contains(o))
                            .isEmpty()
                            .toBlocking()
                            .single();

                    if (!isEmpty) {
                        resultFeaures.add(bookmarkableFeature);
                    }
                }
            }
        }

        // Sort priority by feature type; earlier in the list means higher in the screen.
        final List<String> featureOrder = Arrays.asList(
                "feature-people",
                "feature-schedule",
                "feature-speakers",
                "feature-sponsors",
                "feature-staff",
                "feature-companies",
                "feature-exhibitors",
                "feature-about",
                "feature-maps",
                "feature-news"
        );

        // unknown feature types go last
        Comparator<Feature> featureComparator = Utils.compareBy( f -> {
            // Unknown types map to Integer.MAX_VALUE so they sort after all known ones. For
            // example, "feature-schedule" gives 1, "feature-maps" gives 8 and "feature-custom"
            // gives MAX_VALUE.
            int pos = featureOrder.indexOf(f.type);
            return (pos == -1) ? Integer.MAX_VALUE : pos;
        });

        Collections.sort(resultFeaures, featureComparator);

        return resultFeaures;
    }

    /**
     * Filters the feature's items to bookmarked ids, then picks an adapter by the feature's
     * runtime type. The casts to the item lists are unchecked.
     */
    private <T extends Feature & BookmarkableFeature> AbstractCustomViewAdapter getAdapterFor(
            T feature, Set<String> briefcaseIds
    ) {
        List<? extends Identifiable> items = feature.getBookmarkableItems();

        // Keeps only items whose id is in briefcaseIds, so each section shows bookmarked entries
        // only.
        items = RxUtils.traverse(items,
                list -> list.filter(item -> briefcaseIds.contains(((Identifiable) item).getId())));

        AbstractCustomViewAdapter baseAdapter = null;

        if (feature instanceof SponsorsFeature) {
            final List<Sponsor> sponsors =  (List<Sponsor>) items;
            // Sponsors, speakers and exhibitors get the feature's icon as an image placeholder.
            int placeholder = FeaturesUtils.getIconResource(getBaseActivity(), feature);
            baseAdapter = new SponsorsAdapter(
                    getBaseActivity(), sponsors, mHelperRepository, mBriefcaseEventId, placeholder);
        } else if (feature instanceof SpeakersFeature) {
            final List<Speaker> speakers = (List<Speaker>) items;
            int placeholder = FeaturesUtils.getIconResource(getBaseActivity(), feature);
            baseAdapter = new SpeakersAdapter(
                    getBaseActivity(), speakers, mHelperRepository, mBriefcaseEventId, placeholder);
        } else if (feature instanceof ExhibitorsFeature) {
            final List<Exhibitor> exhibitors = (List<Exhibitor>) items;
            int placeholder = FeaturesUtils.getIconResource(getBaseActivity(), feature);
            baseAdapter = new ExhibitorsAdapter(
                    getBaseActivity(), exhibitors, mHelperRepository, mBriefcaseEventId, placeholder);
        } else if (feature instanceof ScheduleFeature) {
            final List<Session> sessions = (List<Session>) items;
            final SessionsAdapter sessionsAdapter = new SessionsAdapter(
                    getActivity(), sessions, mBriefcaseEventId, SessionsAdapter.Mode.BOOKMARKS, mHelperRepository);
            sessionsAdapter.setOnItemClickListener((session)
                    -> handleItemClick(feature.name, (Session) session));

            baseAdapter = sessionsAdapter;
        } else if (feature instanceof MapFeature) {
            final List<Place> places = (List<Place>) items;
            baseAdapter = new PlacesAdapter(
                    getActivity(), places, mHelperRepository, mBriefcaseEventId);
        } else if (feature instanceof FakeAttnedeeFeature) {
            final List<Attendee> attendees = (List<Attendee>) items;

            // This adapter receives its items through swap rather than its constructor.
            final AttendeeAdapter attendeeAdapter = new AttendeeAdapter(getActivity(), mHelperRepository, mBriefcaseEventId);
            attendeeAdapter.swap(attendees);
            baseAdapter = attendeeAdapter;
        }

        // Null when no branch matched.
        return baseAdapter;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.bookmarks);
    }

    /**
     * Pseudo-feature that exposes the event attendees as bookmarkable items.
     */
    private static class FakeAttnedeeFeature extends Feature implements BookmarkableFeature<Attendee> {
        /**
         * Holds the attendee list passed in, so its items are the people stream's latest value.
         */
        public List<Attendee> attendees;

        private FakeAttnedeeFeature(List<Attendee> attendees, Context context) {
            this.attendees = attendees;

            // Takes its section title from a string resource. Its type "feature-people" sorts it
            // first in featureOrder.
            name = context.getString(R.string.people);
            type = "feature-people";
        }

        @Override
        public List<Attendee> getBookmarkableItems() {
            return attendees;
        }
    }

    /**
     * Carries one combined emission from combineLatest to the subscriber, which unpacks it for
     * fillContent.
     */
    static class BookmarksDataBundle {
        private final AppStageConfig config;
        private final List<Attendee> people;
        private final Set<String> briefcaseIds;

        public BookmarksDataBundle(AppStageConfig config, List<Attendee> people, Set<String> briefcaseIds) {
            this.config = config;
            this.people = people;
            this.briefcaseIds = briefcaseIds;
        }
    }

}
