/*
 * Runs a search screen that matches event content against a typed query and shows the hits in one
 * list with a section per content type. Each query from the inherited searchObs is lowercased and
 * passed to search(). search() takes one snapshot of the attendees and one of the app config's
 * features, filters each source's items with match(), wraps the hits in per-type adapters and
 * joins the non-empty ones under title views in a MergeAdapter. switchMap drops a running search
 * when a newer query arrives, and the result is set on the list on the main thread. Tapping a row
 * opens a detail fragment through handleObjectClick.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.adapters.TracksAdapter;
import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.adapters.guide.AboutAdapter;
import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter;
import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.adapters.guide.SessionsAdapter;
import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.adapters.guide.SponsorsAdapter;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;

/**
 * Relies on searchObs and mSearchClosedObservable from SearchableFragment, which are not declared
 * here. The injected fields below are package-private so that the generated
 * SearchFragment$$InjectAdapter and SearchFragment$$ViewInjector in the same package can assign
 * them directly.
 */
public class SearchFragment extends SearchableFragment implements Injectable {

    /**
     * Source of attendee data. Each search reads only the first emission of
     * getAttendeeAllUpdates(), so the attendee section reflects the data at the moment the query
     * is run.
     */
    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @BriefcaseEventId
    @Inject
    String mBriefcaseEventId;

    /**
     * Bound with findRequiredView, so the layout must contain R.id.list. The view injector's reset
     * sets this field back to null.
     */
    @InjectView(R.id.list) ListView mListView;
    @InjectView(R.id.empty_text) TextView mEmptyTextView;

    /**
     * The returned layout must contain both R.id.list and R.id.empty_text, because the view
     * injector requires both views.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closing the search closes this fragment. The subscription lasts until onDestroy rather
        // than onDestroyView, because it touches no views.
        unsubscribeOnDestroy(mSearchClosedObservable.subscribe((Action1<Object>) new Action1<Object>() {
            @Override
            public void call(Object o) {
                closeFragment();
            }
        }));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With an empty view set, the ListView shows the empty text whenever its adapter is null
        // or has no rows. This covers both a blank query, which sets a null adapter, and a query
        // with no matches, which sets an empty MergeAdapter.
        mListView.setEmptyView(mEmptyTextView);
        // switchMap unsubscribes from the previous search as soon as a new query arrives, so a
        // slow earlier search cannot overwrite newer results. The query is lowercased here because
        // match() only trims it and compares it against lowercased item text.
        Observable<MergeAdapter> listSoursObs =  searchObs.switchMap(new Func1<String, Observable<? extends MergeAdapter>>() {
            @Override
            public Observable<? extends MergeAdapter> call(String query) {
                // A null or empty query emits a null adapter, which clears the list instead of
                // running a search.
                return TextUtils.isEmpty(query) ? Observable.just((MergeAdapter) null) : search(query.toLowerCase());
            }
        })
        .observeOn(AndroidSchedulers.mainThread());

        // The callback uses the ListView captured now rather than reading mListView, which the
        // view injector's reset sets to null.
        final ListView listView = mListView;
        // The subscription is tied to onDestroyView because its callback touches the list view.
        // Results come after observeOn(mainThread), since setAdapter must run on the UI thread
        // while the search itself runs on the computation scheduler.
        unsubscribeOnDestroyView(listSoursObs.subscribe(new Action1<MergeAdapter>() {
            @Override
            public void call(MergeAdapter mergeAdapter) {
                listView.setAdapter(mergeAdapter);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are reported through Utils.userError. After onError this subscription
                // receives nothing more, so later queries do not update the list until the view is
                // created again.
                Utils.userError(getActivity(), throwable, getString(R.string.error), "Fail");
            }
        }));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Expands the search action view every time the menu is prepared, so the search field is
        // open while this fragment is shown.
        MenuItemCompat.expandActionView(menu.findItem(R.id.action_search));
    }

    /**
     * Returns true if any non-empty string from item.searchBy(), lowercased, contains the trimmed
     * query. The query is not lowercased here, so callers must pass it in lowercase. Example:
     * query "ann " becomes "ann", and searchBy ["Anna Lee", null] matches because "anna lee"
     * contains "ann"; the null entry is skipped.
     */
    public static boolean match(String query, SearchableItem item) {
        query = query.trim();
        for (String str : item.searchBy()) {
            if (!TextUtils.isEmpty(str) && str.toLowerCase().contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters the items of hasItems with match(), builds one adapter from the matches through
     * adapterFunc, and emits it paired with the feature's name. Null items emit nothing, so that
     * feature gets no section. When nothing matches, toList still emits an empty list, so one pair
     * with an empty adapter is emitted and search() drops it later. source and hasItems are
     * separate parameters so the schedule can supply its sessions or tracks as the item list.
     */
    private static <I extends SearchableItem> Observable<Pair<String, AbstractCustomViewAdapter>> getAdaptersForFeature(
            final Feature source,
            HasItems<I> hasItems,
            final Func1<List<I>, ImmutableListCustomViewAdapter> adapterFunc,
            final String query,
            final BaseActivity baseActivity) {

        final String name = source.name;
        List<I> items = hasItems.getItems();
        if (items == null) {
            return Observable.empty();
        } else {
            Observable<Pair<String, AbstractCustomViewAdapter>> filtered = Observable.from(items).filter(new Func1<I, Boolean>() {
                @Override
                public Boolean call(I item) {
                    return match(query, item);
                }
            }).toList()
            .map(new Func1<List<I>, Pair<String, AbstractCustomViewAdapter>>() {
                @Override
                public Pair<String, AbstractCustomViewAdapter> call(List<I> list) {
                    ImmutableListCustomViewAdapter adapter = adapterFunc.call(list);
                    // Row taps go to handleObjectClick with the feature's name as the title, which
                    // selects the detail screen.
                    adapter.setOnItemClickListener(new AbstractCustomViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object item) {
                            handleObjectClick(source.name, item, baseActivity);
                        }
                    });
                    return Pair.create(name, (AbstractCustomViewAdapter) adapter);
                }
            });

            return filtered;

        }
    }

    /**
     * Combines the attendee section and the feature sections into one MergeAdapter, emitted once
     * after both sources complete. The query must already be lowercased, because match() does not
     * lowercase it.
     */
    protected Observable<MergeAdapter> search(final String query) {
        final Context ctx = getBaseActivity();

        // first() takes a single config, so this chain completes and the toList in the final step
        // can finish. Sorting and filtering then run on the computation scheduler.
        Observable<Pair<String, AbstractCustomViewAdapter>> houstonItems = getBaseActivity()
                .getHoustonProvider()
                .getApplicationConfig()
                .first()
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<AppStageConfig, Observable<? extends Pair<String, AbstractCustomViewAdapter>>>() {
                    @Override
                    public Observable<? extends Pair<String, AbstractCustomViewAdapter>> call(AppStageConfig appStageConfig) {
                        ArrayList<Feature> newFeatures;
                        // A null feature list gives an empty list, which yields no feature
                        // sections. Copying the list means the sort below does not reorder the
                        // config's own list.
                        if (appStageConfig.data.features != null) {
                            newFeatures = new ArrayList<>(appStageConfig.data.features);
                        } else {
                            newFeatures = new ArrayList<>();
                        }
                        // Ranks feature types for section order: a type's index in this list is
                        // its sort key.
                        final List<String> typesOrder = Arrays.asList(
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

                        // Unknown feature types go last
                        Comparator<Feature> typeComparator = Utils.compareBy(new Func1<Feature, Comparable>() {
                            @Override
                            public Comparable call(Feature feature) {
                                // Example: "feature-speakers" has index 2 and "feature-news" has
                                // index 9. An unknown type returns -1, which is replaced by
                                // Integer.MAX_VALUE, so it sorts after all known types.
                                int index = typesOrder.indexOf(feature.type);
                                if (index == -1) {
                                    index = Integer.MAX_VALUE;
                                }
                                return index;
                            }
                        });
                        // Collections.sort is stable, so features of the same type, or two unknown
                        // types, keep their config order.
                        Collections.sort(newFeatures, typeComparator);

                        return Observable.from(newFeatures)
                                .filter(new Func1<Feature, Boolean>() {
                                    @Override
                                    public Boolean call(Feature feature) {
                                        // Only features that implement HasItems have items to
                                        // search. The rest are dropped before the type branches
                                        // below.
                                        return feature instanceof HasItems;
                                    }
                                })
                                .flatMap(new Func1<Feature, Observable<? extends Pair<String, AbstractCustomViewAdapter>>>() {
                                    @Override
                                    public Observable<? extends Pair<String, AbstractCustomViewAdapter>> call(Feature feature) {
                                        Observable<Pair<String, AbstractCustomViewAdapter>> adapters;
                                        // Each branch builds that feature type's adapter over its
                                        // matching items. Speakers, sponsors and exhibitors also
                                        // receive an icon resource from FeaturesUtils for the
                                        // feature.
                                        if (feature instanceof SpeakersFeature) {
                                            final SpeakersFeature speakersFeature = (SpeakersFeature) feature;
                                            adapters = getAdaptersForFeature(
                                                    speakersFeature,
                                                    speakersFeature,
                                                    new Func1<List<Speaker>, ImmutableListCustomViewAdapter>() {
                                                        @Override
                                                        public ImmutableListCustomViewAdapter call(List<Speaker> speakers) {
                                                            return new SpeakersAdapter(
                                                                    ctx,
                                                                    speakers,
                                                                    getBaseActivity().getHelperRepository(),
                                                                    mBriefcaseEventId,
                                                                    FeaturesUtils.getIconResource(ctx, speakersFeature)
                                                            );
                                                        }
                                                    },
                                                    query,
                                                    getBaseActivity());
                                        } else
                                        if (feature instanceof SponsorsFeature) {
                                            final SponsorsFeature sponsorsFeature = (SponsorsFeature) feature;
                                            adapters = getAdaptersForFeature(
                                                    sponsorsFeature,
                                                    sponsorsFeature,
                                                    new Func1<List<Sponsor>, ImmutableListCustomViewAdapter>() {
                                                        @Override
                                                        public ImmutableListCustomViewAdapter call(List<Sponsor> sponsors) {
                                                            return new SponsorsAdapter(
                                                                    ctx,
                                                                    sponsors,
                                                                    getBaseActivity().getHelperRepository(),
                                                                    mBriefcaseEventId,
                                                                    FeaturesUtils.getIconResource(ctx, sponsorsFeature)
                                                            );
                                                        }
                                                    },
                                                    query,
                                                    getBaseActivity()
                                            );
                                        } else
                                        if (feature instanceof ExhibitorsFeature) {
                                            final ExhibitorsFeature exhibitorsFeature = (ExhibitorsFeature) feature;
                                            adapters = getAdaptersForFeature(
                                                    exhibitorsFeature,
                                                    exhibitorsFeature,
                                                    new Func1<List<Exhibitor>, ImmutableListCustomViewAdapter>() {
                                                        @Override
                                                        public ImmutableListCustomViewAdapter call(List<Exhibitor> exhibitors) {
                                                            return new ExhibitorsAdapter(
                                                                    ctx,
                                                                    exhibitors,
                                                                    getBaseActivity().getHelperRepository(),
                                                                    mBriefcaseEventId,
                                                                    FeaturesUtils.getIconResource(ctx, exhibitorsFeature)
                                                            );
                                                        }
                                                    },
                                                    query,
                                                    getBaseActivity()
                                            );
                                        } else
                                        if (feature instanceof AboutFeature) {
                                            // About sections and map places use adapters that take
                                            // no icon, and the about adapter takes neither the
                                            // repository nor the event id.
                                            AboutFeature aboutFeature = (AboutFeature) feature;
                                            adapters = getAdaptersForFeature(
                                                    aboutFeature,
                                                    aboutFeature,
                                                    new Func1<List<AboutSection>, ImmutableListCustomViewAdapter>() {
                                                        @Override
                                                        public ImmutableListCustomViewAdapter call(List<AboutSection> abouts) {
                                                            return new AboutAdapter(ctx, abouts);
                                                        }
                                                    },
                                                    query,
                                                    getBaseActivity());
                                        } else
                                        if (feature instanceof MapFeature) {
                                            MapFeature mapFeatures = (MapFeature) feature;
                                            adapters = getAdaptersForFeature(
                                                    mapFeatures,
                                                    mapFeatures,
                                                    new Func1<List<Place>, ImmutableListCustomViewAdapter>() {
                                                        @Override
                                                        public ImmutableListCustomViewAdapter call(List<Place> places) {
                                                            return new PlacesAdapter(ctx, places, getBaseActivity().getHelperRepository(), mBriefcaseEventId);
                                                        }
                                                    }, query,
                                                    getBaseActivity()
                                            );
                                        } else
                                        if (feature instanceof ScheduleFeature) {
                                            // The schedule searches the sessions returned by
                                            // getBookmarkableItems(), wrapped in a HasItems so
                                            // getAdaptersForFeature can read them. The sessions
                                            // adapter runs in BOOKMARKS mode.
                                            final ScheduleFeature scheduleFeature = (ScheduleFeature) feature;
                                            HasItems<Session> sessionsList = new HasItems<Session>() {
                                                @Override
                                                public List<Session> getItems() {
                                                    return scheduleFeature.getBookmarkableItems();
                                                }
                                            };
                                            adapters = getAdaptersForFeature(scheduleFeature, sessionsList, new Func1<List<Session>, ImmutableListCustomViewAdapter>() {
                                                @Override
                                                public ImmutableListCustomViewAdapter call(List<Session> sessions) {
                                                    return new SessionsAdapter(ctx, sessions, mBriefcaseEventId, SessionsAdapter.Mode.BOOKMARKS, getBaseActivity().getHelperRepository());
                                                }
                                            }, query, getBaseActivity());
                                            // Utils.nullSafe is given false as the fallback, so a
                                            // failure reading settings.multiTrack counts as a
                                            // single-track schedule.
                                            boolean multiTrack = Utils.nullSafe(new Func0<Boolean>() {
                                                @Override
                                                public Boolean call() {
                                                    return scheduleFeature.settings.multiTrack;
                                                }
                                            }, false);
                                            // For a multi-track schedule, a tracks section is
                                            // added. It is titled with the schedule feature's
                                            // name, the same as the sessions section.
                                            if (multiTrack) {
                                                HasItems<Track> tracksList = new HasItems<Track>() {
                                                    @Override
                                                    public List<Track> getItems() {
                                                        return scheduleFeature.tracks;
                                                    }
                                                };
                                                Observable<Pair<String, AbstractCustomViewAdapter>> tracksAdapters = getAdaptersForFeature(scheduleFeature, tracksList, new Func1<List<Track>, ImmutableListCustomViewAdapter>() {
                                                    @Override
                                                    public ImmutableListCustomViewAdapter call(List<Track> tracks) {
                                                        return new TracksAdapter(ctx, tracks);
                                                    }
                                                }, query, getBaseActivity());

                                                // concatWith emits the sessions pair before the
                                                // tracks pair.
                                                adapters = adapters.concatWith(tracksAdapters);
                                            }
                                        } else {
                                            // A HasItems feature of a type not handled above
                                            // contributes no section.
                                            adapters = Observable.empty();
                                        }
                                        return adapters;
                                    }
                                })
                                .filter(RxUtils.notNull);
                    }
                });

        // Takes one attendee list, flattens it into single attendees, keeps the matches and emits
        // one pair titled with R.string.people. Like the feature case, it emits an empty adapter
        // when no attendee matches.
        Observable<Pair<String, AbstractCustomViewAdapter>> socialItems = mReactiveDataFacade
                .getAttendeeAllUpdates()
                .first()
                .flatMapIterable(UtilityFunctions.<List<Attendee>>identity())
                .filter(new Func1<Attendee, Boolean>() {
                    @Override
                    public Boolean call(Attendee attendee) {
                        return match(query, attendee);
                    }
                })
                .toList()
                .map(new Func1<List<Attendee>, Pair<String, AbstractCustomViewAdapter>>() {
                    @Override
                    public Pair<String, AbstractCustomViewAdapter> call(List<Attendee> attendees) {
                        // Uses getActivity() as the adapter context, while the feature adapters
                        // use the base activity.
                        AttendeeAdapter attendeeAdapter = new AttendeeAdapter(getActivity(), attendees, getBaseActivity().getHelperRepository(), mBriefcaseEventId);
                        attendeeAdapter.setOnItemClickListener(new AbstractCustomViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object item) {
                                // Passes a null title here. The merge step below also sets a
                                // listener that passes the section title.
                                handleObjectClick(null, item, getBaseActivity());
                            }
                        });
                        return Pair.create(getString(R.string.people), (AbstractCustomViewAdapter) attendeeAdapter);
                    }
                });

        // concat subscribes to houstonItems only after socialItems completes, so the People pair
        // comes first. toList waits until both sources complete before the MergeAdapter is built.
        Observable<MergeAdapter> results = Observable
                .concat(socialItems, houstonItems)
                .toList()
                .map(new Func1<List<Pair<String, AbstractCustomViewAdapter>>, MergeAdapter>() {
                    @Override
                    public MergeAdapter call(List<Pair<String, AbstractCustomViewAdapter>> list) {
                        MergeAdapter mergeAdapter = new MergeAdapter();
                        for (final Pair<String, AbstractCustomViewAdapter> pair : list) {
                            // Sections with no matches are skipped, so no header is shown for
                            // them. For example, a query that matches no sponsors gives a
                            // SponsorsAdapter over an empty list, which adds neither a title nor
                            // rows.
                            if (!pair.second.isEmpty()) {
                                mergeAdapter.addView(generateTitle(pair.first));
                                // Sets a listener that passes the section title of this pair to
                                // handleObjectClick.
                                pair.second.setOnItemClickListener(new AbstractCustomViewAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object item) {
                                        handleObjectClick(pair.first, item, getBaseActivity());
                                    }
                                });
                                mergeAdapter.addAdapter(pair.second);
                            }
                        }
                        return mergeAdapter;
                    }
                });

        return results;
    }

    /**
     * Utils.getItemDetailsFragment chooses a detail fragment from the section title and the tapped
     * item. When it returns null, the tap does nothing; otherwise the activity switches its
     * content to that fragment.
     */
    private static void handleObjectClick(String title, Object item, BaseActivity baseActivity) {
        BaseAppFragment f = Utils.getItemDetailsFragment(title, item);
        if (f != null) {
            baseActivity.switchContent(f);
        }
    }

    /**
     * The title shown for this screen is the localized R.string.search.
     */
    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.search);
    }
}
