/*
 * Shows an RSS news feed as a list that can be searched and refreshed by swiping. onCreate builds
 * a feed stream that fetches once for each signal pushed into updateRequests and records the first
 * image URL found in each entry's HTML. When the network is reachable, onViewCreated combines that
 * stream with the parent pager's search text, filters the entries and swaps the result into the
 * adapter. It then calls onRefresh to trigger the first load. Tapping an entry opens a details
 * fragment built from that entry.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.NewsAdapter;
import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.rss.RssFeed;
import com.brivivel.android.app.rest.RssClient;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import butterknife.OnItemClick;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class NewsQueryFragment extends BaseQueryFragment implements SwipeRefreshLayout.OnRefreshListener, Injectable {

    /**
     * Set by member injection and read only when a refresh request reaches switchMap.
     */
    @Inject RssClient mRssClient;

    private Observable<RssFeed> mRssFeedObservable;

    private String mFeedUrl;
    private String mIcon;
    /**
     * A PublishSubject does not replay, so a request sent before anything subscribes is lost;
     * onRefresh is therefore first called after the subscription exists.
     */
    final private PublishSubject<Void> updateRequests = PublishSubject.create();
    /**
     * Captures the src value of an img tag quoted with either double or single quotes, stopping at
     * the first closing quote; for <img class="a" src='x.png'> group 1 is x.png.
     */
    private final static Pattern FIND_IMAGE_SRC_PATTERN = Pattern.compile("<img.+?src=[\\\"'](.+?)[\\\"'].*?>");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFeedUrl = getArguments().getString("BaseQueryFragment.PARAM_ARG");
        mIcon = getArguments().getString("BaseQueryFragment.PARAM_ICON");

        mRssFeedObservable =
                updateRequests
                        .switchMap(any ->
                                mRssClient
                                        .getRssFeed(mFeedUrl, 50)
                                        .map(rssFeedResponse -> rssFeedResponse.responseData.feed))
                        .doOnNext(rssFeed -> {
                            for (RssFeed.RssEntry rss : rssFeed.entries) {
                                Matcher imageMatcher = FIND_IMAGE_SRC_PATTERN.matcher(rss.content);
                                // Only the first image in each entry is used; an entry without one
                                // keeps whatever imageURL it already had.
                                if (imageMatcher.find()) {
                                    rss.imageURL = imageMatcher.group(1);
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("getParentFragment()" + getParentFragment());
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // With no network nothing subscribes, so later swipe refreshes push into a subject with no
        // subscriber and load nothing.
        if (!Utils.isNetworkAvailable(getActivity())) {
            mProgressLayout.switchState(ProgressLayout.State.ERROR,
                    getString(R.string.no_internet_connection));
        } else {
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
            int iconRes = FeaturesUtils.getIconResource(getActivity(), mIcon);
            NewsAdapter adapter = new NewsAdapter(getActivity(), iconRes);
            mListView.setAdapter(adapter);

            Observable<RssFeed> feedBinder =
                    mRssFeedObservable
                            .doOnEach(notification -> {
                                // doOnEach also fires on errors, so the progress state and the
                                // swipe spinner are cleared whether the load succeeds or fails.
                                mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                                mSwipeRefreshLayout.setRefreshing(false);
                            })
                            .doOnError(ex -> {
                                Timber.e(ex, "Error while loading News from %s", mFeedUrl);
                                Utils.showAlert(getActivity(),
                                        getString(R.string.incorrect_news_feed_url));
                            })
                            .retry();

            // Assumes the parent fragment is a PagerFragment; any other parent makes this cast
            // throw.
            Observable<String> searchObs = ((PagerFragment) getParentFragment()).searchObs;


            unsubscribeOnDestroyView(
                    Observable
                            .combineLatest(feedBinder, searchObs, Pair::create)
                            .flatMap(pair -> Observable.from(pair.first.entries)
                                            .filter(entry ->
                                                    TextUtils.isEmpty(pair.second) ||  // show all
                                                            entry.title.toLowerCase().contains(pair.second.toLowerCase()) ||
                                                            entry.contentSnippet.toLowerCase().contains(pair.second.toLowerCase())
                                            )
                                            .toList()
                            )
                            .subscribe(adapter::swap)
            );

            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The value carries no data; each push starts one fetch.
        updateRequests.onNext(null);
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        RssFeed.RssEntry rssEntry = (RssFeed.RssEntry) parent.getAdapter().getItem(position);

        // Joins the device-locale date format and time format with a space.
        final String publishedDate = String.format("%s %s",
                DateFormat.getDateFormat(getBaseActivity()).format(rssEntry.publishedDate),
                DateFormat.getTimeFormat(getBaseActivity()).format(rssEntry.publishedDate));

        getBaseActivity().switchContent(NewsDetailsFragment.newInstance(
                getArguments().getString("BaseQueryFragment.PARAM_FEATURE_NAME"),
                rssEntry.title, rssEntry.link, publishedDate, rssEntry.content));
    }

    @Override
    public void onQuerySelected(KeenHelper keenHelper, String featureId) {
        // Reports the type and id taken from the fragment arguments, together with the given
        // feature id.
        keenHelper.reportObjectDetails(
                featureId,
                getArguments().getString("BaseQueryFragment.PARAM_TYPE"),
                getArguments().getString("BaseQueryFragment.PARAM_ID")
        );
    }
}
