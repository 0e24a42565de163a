/*
 * Shows the attendees who liked a timeline post or photo thread, with pull-to-refresh and a menu
 * action that likes or unlikes the thread. The liked-ID set starts from the arguments, and each
 * emission on the updates subject refetches the thread and recomputes the IDs of its visible
 * likes. That shared set drives three consumers: the count used by the title, the isLiked flag
 * that picks like or unlike, and a sorted attendee list built together with the current user and
 * all attendees. Instances must come from newInstance so onCreate finds its arguments, and
 * onCreate builds the streams before onViewCreated subscribes the list to the view.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;
import com.brivivel.android.app.annotations.BriefcaseEventId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import butterknife.InjectView;
import butterknife.OnItemClick;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.internal.util.UtilityFunctions;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class LikesListFragment extends BaseAppFragment implements Injectable {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ATTENDEES = "attendees";
    private static final String THREAD_ID = "thread_id";
    private static final String IS_PHOTO = "is_photo";

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    @BriefcaseEventId
    String mBriefcaseEventId;

    @Inject
    HelperRepository mHelperRepository;

    @Inject
    SocialProvider mSocialProvider;

    @Inject
    FlowUtils mFlowUtils;

    @InjectView(R.id.list)
    ListView mListView;

    @InjectView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private Observable<List<Attendee>> mLikedAttendeeObservable;
    private AttendeeAdapter mAttendeeAdapter;
    /**
     * Acts only as a trigger; its emitted values are null and carry no data, each one starting a
     * refetch of the thread.
     */
    private PublishSubject<Void> updates = PublishSubject.create();

    /**
     * Quantity for the title's plural string; set first from the argument list, then from every
     * emitted liked-ID set.
     */
    private int mCount;
    /**
     * Read by onOptionsItemSelected to choose unlike over like, and assigned on the main thread by
     * the isLiked subscriber.
     */
    private boolean isLiked = false;
    private String mThreadId;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_likes_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu is not called and the like item never
        // appears.
        setHasOptionsMenu(true);

        // getArguments() must be non-null here, which holds only when the fragment was built by
        // newInstance.
        final boolean isPhoto = getArguments().getBoolean(IS_PHOTO);

        mAttendeeAdapter = new AttendeeAdapter(getActivity(), mHelperRepository, mBriefcaseEventId);
        // Starts a refresh of all attendees and discards its result; the subscription is released
        // when the fragment is destroyed.
        unsubscribeOnDestroy(mReactiveDataFacade.updateAttendeeAll()
                .subscribe(RxUtils.nop()));
        mAttendeeAdapter.setOnItemClickListener(new AbstractCustomViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data) {
                Attendee attendee = (Attendee) data;
                getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(attendee.id));
            }
        });

        List<String> likedAttendeeIdsList = getArguments().getStringArrayList(ATTENDEES);
        // A null argument list throws here. The set removes duplicates, but mCount below uses the
        // list size, so ["a","a","b"] first gives 3, then 2 once the count subscriber receives the
        // set.
        final Set<String> initialAttendeeIdsSet = new HashSet<>(likedAttendeeIdsList);
        mThreadId = getArguments().getString(THREAD_ID);
        mCount = likedAttendeeIdsList.size();

        // Sets the title from the argument count before any stream has emitted.
        getBaseActivity().setupTitle(this);

        // Emits the initial set, then one recomputed set per updates trigger; switchMap drops a
        // fetch that is still running when a newer trigger arrives. replay(1).refCount() shares
        // one upstream among the count, isLiked and list subscribers and hands the latest set to
        // late ones, such as the list subscription made in onViewCreated.
        Observable<Set<String>> likedIdsObservable =
                Observable.just(initialAttendeeIdsSet)
                        .concatWith(updates.switchMap(new Func1<Void, Observable<Set<String>>>() {
                            @Override
                            public Observable<Set<String>> call(Void aVoid) {

                                // The IS_PHOTO argument picks the photo-thread or post-thread
                                // fetch; both yield TimelineDetails.
                                return (isPhoto ? mSocialProvider.fetchTimelinePhotoThread(mThreadId) :
                                        mSocialProvider.fetchTimelinePostThread(mThreadId))
                                        .flatMap(new Func1<TimelineDetails, Observable<Set<String>>>() {
                                            @Override
                                            public Observable<Set<String>> call(TimelineDetails timelineDetails) {
                                                // Hidden likes are dropped before collecting owner
                                                // IDs; e.g. owners a (visible), b (hidden) and a
                                                // (visible) give {a}, a count of 1.
                                                return Observable.from(timelineDetails.likes)
                                                        .filter(new Func1<TimelineDetails.Like, Boolean>() {
                                                            @Override
                                                            public Boolean call(TimelineDetails.Like like) {
                                                                return !like.hidden.status;
                                                            }
                                                        })
                                                        .map(new Func1<TimelineDetails.Like, String>() {
                                                            @Override
                                                            public String call(TimelineDetails.Like like) {
                                                                return like.ownerId;
                                                            }
                                                        })
                                                        .toList()
                                                        .map(new Func1<List<String>, Set<String>>() {
                                                            @Override
                                                            public Set<String> call(List<String> strings) {
                                                                return new HashSet<>(strings);
                                                            }
                                                        });
                                            }
                                        });
                            }
                        }))
                        .replay(1)
                        .refCount();

        // The current attendee may be null; the comparator and the isLiked function both check for
        // that.
        final Observable<Attendee> meObs = mReactiveDataFacade.getMyAttendeeUpdates();
        // combineLatest waits until the user, all attendees and the liked set have each emitted,
        // then rebuilds on any change. Each rebuild returns an inner Observable, which the
        // identity flatMap flattens into the list stream.
        mLikedAttendeeObservable = Observable.combineLatest(
                meObs,
                mReactiveDataFacade.getAttendeeAllUpdates(),
                likedIdsObservable,
                new Func3<Attendee, List<Attendee>, Set<String>, Observable<List<Attendee>>>() {
                    @Override
                    public Observable<List<Attendee>> call(Attendee me, List<Attendee> allAttendees, final Set<String> likedSet) {
                        return Observable.from(allAttendees)
                                .filter(new Func1<Attendee, Boolean>() {
                                    @Override
                                    public Boolean call(Attendee attendee) {
                                        // Keeps only attendees who are not banned and whose ID is
                                        // in the liked set.
                                        return !attendee.isBanned() && likedSet.contains(attendee.id);
                                    }
                                })
                                .toSortedList(
                                        new Func2<Attendee, Attendee, Integer>() {
                                            @Override
                                            public Integer call(Attendee a1, Attendee a2) {
                                                // Puts the current user first and sorts the others
                                                // by badge name with String.compareTo, which is
                                                // case-sensitive: me "zed" with "Bob" and "ann"
                                                // gives [zed, Bob, ann].
                                                if (me != null && a1.id.equals(me.id)) {
                                                    return -1;
                                                }

                                                if (me != null && a2.id.equals(me.id)) {
                                                    return 1;
                                                }

                                                return a1.badge.attrs.name.compareTo(a2.badge.attrs.name);
                                            }
                                        }
                                );
                    }
                }).flatMap(UtilityFunctions.<Observable<List<Attendee>>>identity());

        // True only when the current attendee is known and its ID is in the liked set; it
        // re-evaluates whenever either source emits.
        Observable<Boolean> isLikedObservable = Observable.combineLatest(likedIdsObservable, meObs, new Func2<Set<String>, Attendee, Boolean>() {
            @Override
            public Boolean call(Set<String> strings, Attendee attendee) {
                return attendee == null ? false : strings.contains(attendee.id);
            }
        });

        // Keeps mCount in step with every liked set so the next setupTitle call shows the right
        // number.
        unsubscribeOnDestroy(likedIdsObservable.subscribe(new Action1<Set<String>>() {
            @Override
            public void call(Set<String> strings) {
                mCount = strings.size();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "error settings likes count");
            }
        }));

        unsubscribeOnDestroy(isLikedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLiked) {
                        // Stores the flag, rebuilds the menu, and reapplies the title so it picks
                        // up the latest mCount.
                        LikesListFragment.this.isLiked = isLiked;
                        getBaseActivity().supportInvalidateOptionsMenu();
                        getBaseActivity().setupTitle(LikesListFragment.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "error checking isLiked");
                    }
                }));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached here because the ListView exists only once the view is inflated.
        mListView.setAdapter(mAttendeeAdapter);

        // Bound to the view's lifetime; each new list stops the refresh spinner and replaces the
        // adapter contents through swap.
        unsubscribeOnDestroyView(mLikedAttendeeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Attendee>>() {
                    @Override
                    public void call(List<Attendee> attendees) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(mAttendeeAdapter::swap, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends this subscription, so the list stops updating until the
                        // view is created again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Timber.e(throwable, "error loading liked attendees");
                    }
                }));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull emits a null trigger, which refetches the thread and flows on to the
                // list, count and isLiked.
                updates.onNext(null);
            }
        });

        // Takes color resource IDs, not resolved color values.
        mSwipeRefreshLayout.setColorScheme(
                R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);
    }


    @Override
    public String getTitle(Context context) {
        // mCount serves as both the plural quantity and the format argument, so 1 selects the
        // singular form.
        return context.getResources().getQuantityString(R.plurals.likes, mCount, mCount);
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Takes the attendee at the clicked position from the ListView's adapter and opens that
        // attendee's activity fragment.
        Attendee attendee = (Attendee) adapterView.getAdapter().getItem(position);
        getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(attendee.id));
    }

    /**
     * Packs the arguments that onCreate requires; leaving any out breaks onCreate.
     */
    public static LikesListFragment newInstance(String threadId, boolean isPhoto, ArrayList<String> likedAttendees) {
        LikesListFragment likesListFragment = new LikesListFragment();
        Bundle b = new Bundle();
        b.putStringArrayList(ATTENDEES, likedAttendees);
        b.putString(THREAD_ID, threadId);
        b.putBoolean(IS_PHOTO, isPhoto);
        likesListFragment.setArguments(b);

        return likesListFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflates the menu that holds the like item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.likes_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.like) {
            // loginedAction receives the callback and the activity; the callback receives the
            // current attendee, and the returned subscription is tied to the view's lifetime.
            unsubscribeOnDestroyView(mFlowUtils.loginedAction(new Action1<Attendee>() {
                @Override
                public void call(Attendee me) {
                    // isLiked picks the call: unlike needs only the thread ID, while like also
                    // sends the user's attendee ID.
                    Observable<String> obs = isLiked ? mSocialProvider.unlike(mThreadId) :
                            mSocialProvider.like(mThreadId, me.id);
                    mSwipeRefreshLayout.setRefreshing(true);
                    unsubscribeOnDestroyView(obs.observeOn(AndroidSchedulers.mainThread())
                            .finallyDo(new Action0() {
                                @Override
                                public void call() {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            })
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    // On success, triggers a refetch so the list, count and like
                                    // state follow the server.
                                    updates.onNext(null);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // The message uses isLiked at the time of failure, so a failed
                                    // unlike reports "dislike".
                                    Utils.userError(getActivity(), throwable, "like unlike failed", "Can not %s", isLiked ? "dislike" : "like");
                                }
                            }));
                }
            }, getBaseActivity()));

            // Returning true marks the like item as handled; other items go to the superclass.
            return true;
        } else return super.onOptionsItemSelected(item);
    }
}
