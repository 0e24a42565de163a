/*
 * Shows the event timeline in a pull-to-refresh list with a header card and a strip of rows for
 * failed posts. On resume, merged timeline lists from mAgregator are combined with a busy flag,
 * and a new list is held back while the user is touching the list. When the list is at the top,
 * new lists replace the content and it stays at the top. Otherwise the scroll position is kept and
 * a button counts the stories added above. Scrolling loads older items at the bottom, reports the
 * visible item range to the aggregator, and reports ads that stay on screen for three seconds.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.adapters.timeline.SocialAdapterContainer;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.create_post.SendMessageFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.config.EventConfigDetails;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.timeline.FailedAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.providers.timeline.TimeLineAgregator;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.BlockingObservable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class TimeLineFragment extends BaseAppFragment implements SocialAdapterContainer, Injectable {

    /**
     * Request code for the photo picker, checked again in onActivityResult before the picked image
     * is used.
     */
    private static final int REQUEST_IMAGE = 1240;

    private static final String IMAGE_PICKER_TAG = "IMAGE_PICKER_FRAGMENT";

    @InjectView(R.id.failed_posts_layout) LinearLayout mFailedPostsLayout;
    @InjectView(R.id.swipe_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.list) ListView mTimelineListView;
    @InjectView(R.id.new_items_button) Button mNewItemsButton;
    @InjectView(R.id.progress_layout) ProgressLayout mProgressLayout;

    TimeLineAdapter mTimeLineAdapter;
    @Inject TimeLineAgregator mAgregator;
    @Inject HoustonProvider mHoustonProvider;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject KeenHelper mKeenHelper;
    @Inject FlowUtils mFlowUtils;
    @Inject LocalTimelineManager mLocalTimelineManager;
    @ForApplication @Inject SharedPreferences mAppSharedPreferences;

    /**
     * Running count of stories added above the reading position since the list was last at the
     * top; it is reset to 0 by onScroll when the first visible position becomes 0.
     */
    int newItemsCount;
    /**
     * True while the first visible list position is 0; onScroll sets it on every scroll callback.
     * It picks between replacing the content with a jump to the top and keeping the current
     * position.
     */
    boolean followUpdates = true;
    /**
     * Starts as false (idle). The touch listener and disableSwipeToRefresh push values into it,
     * and while the latest value is true the timeline subscription in onResume holds new lists
     * back.
     */
    private BehaviorSubject<Boolean> busyTimeline = BehaviorSubject.create(false);
    /**
     * Fires on every onScroll callback; onResume maps each signal to the ads visible at that
     * moment.
     */
    PublishSubject<Void> scrollUpdates = PublishSubject.create();

    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_timeline;
    }

    /**
     * Shows an alert and stops when the network is down; otherwise it hands the switch to
     * SendMessageFragment with a null image to mFlowUtils.loginedAction and releases the returned
     * subscription on destroy.
     */
    @OnClick(R.id.post_message_button)
    public void sendMessage() {
        if ( !Utils.isNetworkAvailable( getActivity() )) {
            Utils.showAlert( getActivity(), getString( R.string.alert ),
                getString( R.string.no_internet_connection ) );
            return;
        }

        unsubscribeOnDestroy(mFlowUtils.loginedAction(new Action0() {
            @Override
            public void call() {
                getBaseActivity().switchContent(SendMessageFragment.newInstance(null));
            }
        }, getBaseActivity()));
    }

    /**
     * Same network check as sendMessage, but the action starts PhotoActivity for a result under
     * REQUEST_IMAGE, and onActivityResult completes the flow.
     */
    @OnClick(R.id.post_photo_button)
    public void sendPhoto() {
        if ( !Utils.isNetworkAvailable( getActivity() )) {
            Utils.showAlert( getActivity(), getString( R.string.alert ),
                getString( R.string.no_internet_connection ) );
            return;
        }

        unsubscribeOnDestroy(mFlowUtils.loginedAction(new Action0() {
            @Override
            public void call() {
                startActivityForResult(new Intent(getActivity(), PhotoActivity.class),
                        REQUEST_IMAGE);
            }
        }, getBaseActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeenHelper.reportViewTimeline();
        SocialManagerUtils.initializeSocialManager(this);
        // The adapter is built in onCreate rather than in onViewCreated, so it already exists when
        // the attendee subscription below and every view subscription need it.
        mTimeLineAdapter = new TimeLineAdapter(this, true);
        // Whichever source emits first wins via ambWith. Null attendees are skipped until one
        // arrives. A failure becomes a null id, so the adapter receives null rather than an error.
        unsubscribeOnDestroy(mReactiveDataFacade.getMyAttendeeUpdates()
                .ambWith(mReactiveDataFacade.updateMyAttendee())
                .filter(RxUtils.notNull)
                .map(new Func1<Attendee, String>() {
                    @Override
                    public String call(Attendee attendee) {
                        return attendee.id;
                    }
                }).onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable ex) {
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(mTimeLineAdapter::setMyAttendeeId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Observable<List<FailedAction>> failedActionsObservable = mLocalTimelineManager.getFakeUpdates();
        // Each emitted list of failed actions rebuilds the failed-post rows. The adapter is then
        // notified and the visible range is reported again, because the rows above the list change
        // its layout.
        unsubscribeOnDestroyView(failedActionsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<FailedAction> failedActions) -> {
                    updateFailedPosts(failedActions);
                    mTimeLineAdapter.notifyDataSetChanged();
                    updateViewport();
                }));

        // A DOWN or MOVE event marks the list busy, and any other action (UP, CANCEL and the rest)
        // marks it idle. The event is still passed to the list's own onTouchEvent so that
        // scrolling works, and returning true stops further handling.
        mTimelineListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                busyTimeline.onNext(action == MotionEvent.ACTION_DOWN ||
                        action == MotionEvent.ACTION_MOVE);
                v.onTouchEvent(event);
                return true;
            }
        });

        // The spinner stays until the first timeline list arrives in onResume, which switches to
        // CONTENT.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        final HeaderView headerView = new HeaderView(getActivity());
        // The header takes list position 0, so list positions are one ahead of adapter positions.
        // updateViewport subtracts getHeaderViewsCount for that reason.
        mTimelineListView.addHeaderView(headerView);
        mTimelineListView.setAdapter(mTimeLineAdapter);

        // A single-app config styles the header with its appearance. Any other config is cast to
        // EventConfigDetails and shows its card, tinted with the stored app_color or the fixed
        // default number.
        unsubscribeOnDestroyView(mHoustonProvider.getApplicationConfig()
                .subscribe(new Action1<AppStageConfig>() {
                    @Override
                    public void call(AppStageConfig config) {
                        try {
                            if(config.data.isSingle()){
                                headerView.setApperence(((AppConfigDetails)config.data).appearance);
                            } else {
                                EventConfigDetails eventConfigDetails = ((EventConfigDetails)config.data);
                                headerView.setEventCard(eventConfigDetails.card, mAppSharedPreferences.getInt("app_color",
                                        -14377763));
                            }
                        } catch (Exception e) {
                            // Any failure while reading or casting the config shows the
                            // placeholder, but only while the header is still attached to the
                            // list.
                            if (mTimelineListView.getHeaderViewsCount() > 0) {
                                headerView.showPlaceholder();
                            }
                        }
                    }
                }));

        // configure swipe refresh layout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull both asks the aggregator for items newer than the newest one loaded and
                // refreshes the config provider. The spinner is stopped by loadNewer's first
                // notification or by the next list that is pushed.
                loadNewer();
                mHoustonProvider.refresh();
            }
        });

        mSwipeRefreshLayout.setColorScheme(R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);

        // observe scroll state and trigger loading more at the list bottom
        Observable<Integer> scrollStates = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                mTimelineListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    // Prevents a second loadOlder request while one is still running. It is
                    // cleared in finallyDo, so it resets after success, error or unsubscription.
                    boolean isLoading;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        subscriber.onNext(scrollState);

                        // trigger more loading
                        if (scrollState == SCROLL_STATE_IDLE) {
                            // The end is reached when the last visible list position is the final
                            // one; getCount here includes the header. The check runs only once
                            // scrolling has come to rest.
                            if (mTimelineListView.getLastVisiblePosition() >= mTimelineListView.getCount() - 1
                                    && !isLoading
                                    ) {

                                // find the oldest loaded content item id
                                String lastId = null;
                                // Walks the adapter from the end because non-content items can
                                // come last. If no content item exists, lastId stays null and
                                // loadOlder receives null.
                                for (int i = mTimeLineAdapter.getCount() - 1; i >= 0; i--) {
                                    TimeLineItem item = mTimeLineAdapter.getItem(i);
                                    if (item instanceof AbstractTimeLineContentItem) {
                                        lastId = ((AbstractTimeLineContentItem) item).id;
                                        break;
                                    }
                                }

                                final String lastContentItemId = lastId;

                                isLoading = true;
                                mSwipeRefreshLayout.setRefreshing(true);
                                // Emitted values are ignored because the new items reach the list
                                // through the aggregate stream subscribed in onResume. Errors are
                                // only logged.
                                unsubscribeOnDestroyView(mAgregator
                                        .loadOlder(lastContentItemId)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .finallyDo(new Action0() {
                                            @Override
                                            public void call() {
                                                isLoading = false;
                                                mSwipeRefreshLayout.setRefreshing(false);
                                            }
                                        })
                                        .subscribe(new Action1<Object>() {
                                                       @Override
                                                       public void call(Object any) {
                                                           //do nothing
                                                       }
                                                   },
                                                new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable ex) {
                                                        Timber.e(ex, "timeline load more failed");
                                                    }
                                                })
                                );
                            }

                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // This is an assignment, not a comparison: followUpdates becomes true
                        // exactly when position 0 (the header) is the first visible position, and
                        // in that case the counter and the new-items button are reset.
                        if (followUpdates = firstVisibleItem == 0) {
                            // reset
                            newItemsCount = 0;
                            mNewItemsButton.setVisibility(View.INVISIBLE);
                        }

                        // emit current viewport
                        scrollUpdates.onNext(null);
                    }
                });
            }
        });

        // update items viewport after scrolling is stopped
        unsubscribeOnDestroyView(scrollStates
                .throttleWithTimeout(1, TimeUnit.SECONDS)
                .filter(new Func1<Integer, Boolean>() {
                    // throttleWithTimeout passes a state only after one second with no further
                    // state change. Filtering for IDLE then means the visible range is reported
                    // only when the list has rested for a second, not on every fling.
                    @Override
                    public Boolean call(Integer integer) {
                        return integer == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object idle) {
                        updateViewport();
                    }
                })
        );

        // update viewport when the timeline adapter requests it
        unsubscribeOnDestroyView(mTimeLineAdapter.getUpdatesRequests()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object any) {
                        // The adapter can ask for the visible range to be reported again, and this
                        // uses the same path as an idle scroll.
                        updateViewport();
                    }
                }));

        // restoring state
        if (savedInstanceState != null) {
            // On recreation the range is reported at once instead of waiting for a scroll, so the
            // aggregator gets the restored window.
            updateViewport();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // combineLatest emits when either the feed or the busy flag changes. When the flag drops
        // to false, the latest held list is emitted again together with false and passes the
        // filter. For example, list L arrives while busy=true and is dropped; on release, the pair
        // (L,false) is pushed.
        Observable<List<TimeLineItem>> timelineItems =
                // squash and combine latest feeds with the listview busy state
                Observable.combineLatest(
                        mAgregator.agregate(),
                        busyTimeline
                                .distinctUntilChanged()
                                .doOnNext(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean busy) {
                                        Timber.d("listview is %s", busy ? "busy" : "idle");
                                    }
                                }),
                        new Func2<List<TimeLineItem>, Boolean, Pair<List<TimeLineItem>, Boolean>>() {
                            @Override
                            public Pair<List<TimeLineItem>, Boolean> call(List<TimeLineItem> items,
                                                                          Boolean busy) {
                                return Pair.create(items, busy);
                            }
                        }
                )
                .doOnNext(new Action1<Pair<List<TimeLineItem>, Boolean>>() {
                    @Override
                    public void call(Pair<List<TimeLineItem>, Boolean> pair) {
                        Timber.d(pair.second ? "holding update" : "pushing update");
                    }
                })

                //skip updates while timeline is busy
                .filter(new Func1<Pair<List<TimeLineItem>, Boolean>, Boolean>() {
                    @Override
                    public Boolean call(Pair<List<TimeLineItem>, Boolean> pair) {
                        // Drops every pair that was emitted while the list was busy; combineLatest
                        // still keeps the latest list so it can be sent later.
                        return !pair.second;
                    }
                })

                .map(new Func1<Pair<List<TimeLineItem>, Boolean>, List<TimeLineItem>>() {
                    @Override
                    public List<TimeLineItem> call(Pair<List<TimeLineItem>, Boolean> pair) {
                        return pair.first;
                    }
                })
                .distinctUntilChanged()
                .doOnNext(new Action1<List<TimeLineItem>>() {
                    @Override
                    public void call(List<TimeLineItem> any) {
                        Timber.d("TIMELINE UPDATED!!!");
                    }
                });
        // Every subscription made in onResume is released on pause, so the feed, the minute timer
        // (first tick after 2 seconds, then every 60) and ad tracking run only while the fragment
        // is resumed.
        unsubscribeOnPause(timelineItems
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TimeLineItem>>() {
                    @Override
                    public void call(List<TimeLineItem> items) {
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);

                        // At the top, the new list is shown and kept at the top; scrollToTop also
                        // hides the button.
                        if (followUpdates) {
                            mTimeLineAdapter.swap(items);
                            scrollToTop();
                        } else {

                            // count items added above the current first item
                            int diff = 0;
                            // diff is the index of the old first item inside the new list, which
                            // is the number of items inserted above it. For example, if the old
                            // first id is x and the new list begins a, b, c, x, then diff is 3. If
                            // x is missing, diff stays 0.
                            if (mTimeLineAdapter.getCount() > 0) {
                                String firstId = mTimeLineAdapter.getItem(0).getId();

                                // make sure that id's are not null
                                for (int i = 0; i < items.size(); i++) {
                                    TimeLineItem item = items.get(i);
                                    if (item.getId() != null && item.getId().equals(firstId)) {
                                        diff = i;
                                        break;
                                    }
                                }
                            }


                            //get the vertical offset of the list to restore listview position from it
                            int index = mTimelineListView.getFirstVisiblePosition();
                            View v = mTimelineListView.getChildAt(0);
                            // The pixel offset of the first child is kept so the restored row sits
                            // at the same height; with no child it is 0.
                            int offset = (v == null) ? 0 : v.getTop();

                            // The position and offset are read before the swap because the swap
                            // changes the list's children.
                            mTimeLineAdapter.swap(items);

                            // Moves the selection past the inserted items: with first visible
                            // position 5 and diff 3 the list selects position 8, so the same story
                            // stays under the user's eye.
                            int restoredPosition = index + diff;
                            if (restoredPosition < 0) restoredPosition = 0;

                            mTimelineListView.setSelectionFromTop(restoredPosition, offset);

                            // The count grows only when items really were inserted above a non-top
                            // position. For example, two pushes adding 3 and then 2 items show the
                            // plural message for 5.
                            if (restoredPosition != 0 && diff > 0) {
                                newItemsCount += diff;

                                String message = getResources()
                                        .getQuantityString(R.plurals.show_d_new_stories,
                                                newItemsCount, newItemsCount);

                                mNewItemsButton.setText(message);
                                mNewItemsButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // Any list that is pushed ends the pull-to-refresh spinner, in either
                        // branch.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }));

        // load new on every 1 minute
        unsubscribeOnPause(Observable.timer(2, 60, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(timer-> loadNewer()));

        // Each scroll signal is mapped to the Advertisement items among the visible list
        // positions. Positions come from the list's own adapter, which includes the header, so
        // ofType removes anything that is not an ad.
        unsubscribeOnPause(scrollUpdates
                .flatMap(__ -> {
                    int first = mTimelineListView.getFirstVisiblePosition();
                    int count = mTimelineListView.getChildCount();
                    // getChildCount rows starting at the first visible position: with first 4 and
                    // 6 children, positions 4 to 9 are checked.
                    return Observable.range(first, count)
                        .map(idx -> mTimelineListView.getAdapter().getItem(idx))
                        .ofType(Advertisement.class)
                        .toList();
                })
                // Starts from no visible ads, so that the ads of the first list count as new too.
                .startWith(new ArrayList<Advertisement>())

                // if list of visible ads is changed
                .distinctUntilChanged()
                .publish(adsListObservable -> {
                    // group "previous value"/"new value" into a list of two elements
                    Observable<Advertisement> newAds = adsListObservable.buffer(2, 1)
                            // calculate diff between previous ads list and current ads list
                            .flatMapIterable(adsLists -> {
                                // buffer(2,1) pairs each visible-ad list with the one before it.
                                // For example, prev [A,B] and current [B,C] give [C]. removeAll
                                // uses equals, so ads that stay visible are not reported again.
                                List<Advertisement> prev = adsLists.get(0);
                                List<Advertisement> current = adsLists.get(1);
                                List<Advertisement> result = new ArrayList<>(current);
                                result.removeAll(prev);
                                return result;
                            });
                    // Each new ad is reported after three seconds unless a later visible-ad list
                    // without it arrives first. publish shares one upstream between the buffer and
                    // takeUntil, so both see the same lists.
                    return newAds.flatMap(ad ->
                            Observable.just(ad)
                                    .delay(
                                            3,
                                            TimeUnit.SECONDS)
                                    .takeUntil(adsListObservable
                                            .filter(list -> !list.contains(ad))));
                })
                .subscribe(watchedAd ->
                        mKeenHelper.reportAdsView(watchedAd, mTimeLineAdapter.getMyAttendeeId()),
                        ex -> {
                            // An error here ends the ad-reporting subscription, and only a log
                            // line is written; nothing is reported again until the next onResume.
                            Timber.e("What the heck, error while ads reporting");
                        }
                ));
    }

    /**
     * Position 0 is the header, so this shows the very top. It is also the click handler of the
     * new-items button.
     */
    @OnClick(R.id.new_items_button)
    protected void scrollToTop() {
        mTimelineListView.setSelection(0);
        mNewItemsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads items newer than the newest loaded content item
     */
    private void loadNewer() {
        // find newest item id
        String firstId = Observable.from(mTimeLineAdapter.getItems())
                .ofType(AbstractTimeLineContentItem.class)
                .map(new Func1<AbstractTimeLineContentItem, String>() {
                    @Override
                    public String call(AbstractTimeLineContentItem item) {
                        return item.id;
                    }
                })
                .toBlocking()
                .firstOrDefault(null);

        // materialize turns the result into notifications, and first takes the earliest one,
        // whether it is an item, an error or completion. The spinner therefore stops in every
        // case, and errors never reach this subscriber as errors. firstId is null when no content
        // item is loaded.
        mAgregator.loadNewer(firstId)
                .materialize()
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object any) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                })
        ;
    }

    /**
     * Reports to the aggregator the ids of the first and last content items around the visible
     * range, in adapter positions.
     */
    private void updateViewport() {
        int first = mTimelineListView.getFirstVisiblePosition()
                - mTimelineListView.getHeaderViewsCount();
        // The header can make the raw value -1, so it is clamped to the first adapter item.
        first = Math.max(0, first);
        int last = mTimelineListView.getLastVisiblePosition()
                - mTimelineListView.getHeaderViewsCount();
        // Widens the window by its own size below the screen. With a header, visible list
        // positions 3 to 7 give first 2 and last 6, and last grows to 10 before it is clamped.
        last += last - first;
        // With an empty adapter, last becomes -1 and fails the check below, so nothing is
        // reported.
        last = Math.min(last, mTimeLineAdapter.getCount() - 1);

        if (first >= 0 && last >= first) {
            BlockingObservable<String> strObservable =
                    Observable.from(mTimeLineAdapter.getItems())
                            .skip(first)
                            .take(last - first + 1)
                            .ofType(AbstractTimeLineContentItem.class)
                            .map(new Func1<AbstractTimeLineContentItem, String>() {
                                @Override
                                public String call(AbstractTimeLineContentItem item) {
                                    return item.id;
                                }
                            })
                            .toBlocking();

            // The blocking observable walks the list again on each call, so firstId and lastId
            // come from two passes over the same window. A window that starts at the top sends
            // null as its first id, and a window without content items gives null for lastId.
            String firstId = (first == 0) ? null : strObservable.firstOrDefault(null);
            String lastId = strObservable.lastOrDefault(null);

            mAgregator.updateItems(firstId, lastId);
        }
    }

    /**
     * While b is true the list counts as busy, so new timeline lists are held back along with the
     * disabled pull gesture.
     */
    @Override
    public void disableSwipeToRefresh(boolean b) {
        Timber.d("disable swipe to refresh, %b", b);
        mSwipeRefreshLayout.setEnabled(!b);
        busyTimeline.onNext(b);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.timeline);
    }


    @Override
    public boolean isNotificationMenuVisible() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult, data = %s", data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for REQUEST_IMAGE is handled. The image path extra is turned
        // into a file Uri and passed to SendMessageFragment.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {
            getBaseActivity().switchContent(SendMessageFragment.newInstance(Uri.fromFile(new File(data.getStringExtra("PhotoActivity.RESULT_IMAGE_PATH")))));
        }
    }

    public void updateFailedPosts(List<FailedAction> failedItems) {
        // Old rows are removed first so each call replaces the strip. Without an activity there is
        // no inflater, so the strip is left empty.
        mFailedPostsLayout.removeAllViews();
        if (getActivity() == null) return;
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (final FailedAction failedItem : failedItems) {
            // Each row is built in its own try block, so a failure is logged and the remaining
            // rows are still added.
            try {
                View view = layoutInflater.inflate(R.layout.adapter_item_failed_post, mFailedPostsLayout, false);
                TextView text = (TextView) view.findViewById(R.id.text);
                ImageView cancel = (ImageView) view.findViewById(R.id.btn_cancel);

                text.setText(failedItem.text);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the text retries the failed action, and the cancel icon cancels
                        // it; the lists that follow come back through the failed-actions stream in
                        // onViewCreated.
                        failedItem.retry.call();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failedItem.cancel.call();
                    }
                });

                mFailedPostsLayout.addView(view);

            } catch (Exception e) {
                Timber.e(e, "Can not add failed post");
            }
        }
    }
}
