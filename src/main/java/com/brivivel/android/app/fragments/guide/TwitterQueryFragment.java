/*
 * Shows up to 50 tweets for a query taken from the fragment arguments: a "@name" query loads that
 * user's timeline, and any other text runs a Twitter search. onCreate builds the twitter4j client
 * and the social network manager. onViewCreated chains an initial load and every pull-to-refresh
 * through search(), combines the result with the parent PagerFragment's search text, and swaps the
 * filtered list into a TwitterAdapter. The new-tweet menu item checks the login state, asks for a
 * login or a Twitter connection when one is missing, and opens NewTweetFragment; onLoginSuccess
 * opens it after a completed Twitter login.
 */
package com.brivivel.android.app.fragments.guide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.TwitterAdapter;
import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.OnItemClick;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterQueryFragment extends BaseQueryFragment 
        implements OnLoginCompleteListener, Injectable {

    /**
     * Filled by TwitterQueryFragment$$InjectAdapter, which assigns these package-private fields
     * directly.
     */
    @Inject FlowUtils mFlowUtils;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject AppMetadataHelper mAppMetadataHelper;

    /**
     * Query from the "BaseQueryFragment.PARAM_ARG" argument; search() uses it, and it is passed to
     * NewTweetFragment with a trailing space.
     */
    private String mQuery;
    private boolean mComposeNewTweet;
    /**
     * twitter4j client that search() calls from an io thread; it is created once in onCreate.
     */
    private Twitter mTwitter;
    /**
     * Set in onCreate; the menu flow and the connect dialog use it to check and request the
     * Twitter connection.
     */
    SocialNetworkManager socialNetworkManager;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is not invoked, and the new-tweet item never
        // appears.
        setHasOptionsMenu(true);

        // The consumer key, consumer secret and access token all come from string resources, so
        // reading tweets uses these credentials and does not wait for the user to log in to
        // Twitter.
        TwitterFactory factory = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(getString(R.string.twitter_key))
                .setOAuthConsumerSecret(getString(R.string.twitter_secret))
                .build());
        mTwitter = factory.getInstance();
        AccessToken token = new AccessToken(
                getString(R.string.twitter_access_token),
                getString(R.string.twitter_access_secret));
        mTwitter.setOAuthAccessToken(token);

        // getArguments() must be non-null here; a missing argument leaves mQuery null, and
        // search() then fails.
        mQuery = getArguments().getString("BaseQueryFragment.PARAM_ARG");
        socialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
        // The login listener is attached from the initialization callback, so onLoginSuccess
        // receives Twitter login results once the manager has finished initializing.
        socialNetworkManager.setOnInitializationCompleteListener(new SocialNetworkManager.OnInitializationCompleteListener() {
            @Override
            public void onSocialNetworkManagerInitialized() {
                socialNetworkManager.getTwitterSocialNetwork().setOnLoginCompleteListener(TwitterQueryFragment.this);
            }
        });
    }

    @Override protected int getLayoutResource() {
        return R.layout.fragment_twitter_query;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The progress state stays until the first combined result or an error arrives.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        final TwitterAdapter adapter = new TwitterAdapter(getActivity(), new ArrayList<Status>());
        mListView.setAdapter(adapter);

        // Emits once right away and then again on every pull-to-refresh.
        Observable<Void> updates = Observable.concat(Observable.<Void>just(null),
                Observable.<Void>create(new Observable.OnSubscribe<Void>() {
            // concat subscribes here right after the initial null completes, which installs the
            // refresh listener; this observable never completes, so every later refresh keeps
            // emitting.
            @Override public void call(final Subscriber<? super Void> subscriber) {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override public void onRefresh() {
                        getBaseActivity().getHoustonProvider().refresh();
                        subscriber.onNext(null);
                    }
                });
            }
        }));

        // switchMap drops a search still in flight when a new refresh arrives, so only the newest
        // result reaches the list.
        Observable<List<Status>> tweetsObs = updates.switchMap(new Func1<Void, Observable<List<Status>>>() {
            @Override
            public Observable<List<Status>> call(Void o) {
                return search(mQuery, null);
            }
        });

        // Filters the loaded tweets by the text typed into the parent's search field.
        Observable<String> searchObs = ((PagerFragment) getParentFragment()).searchObs;
        // combineLatest emits only after both sources have emitted once, so the list stays in the
        // progress state until searchObs produces a value; after that, a change on either side
        // filters the list again.
        unsubscribeOnDestroyView(Observable.combineLatest(tweetsObs, searchObs, new Func2<List<Status>, String, Observable<List<Status>>>() {
            @Override
            public Observable<List<Status>> call(List<Status> tweets, final String query) {
                return Observable.from(tweets).filter(new Func1<Status, Boolean>() {
                    @Override
                    public Boolean call(Status status) {
                        // An empty search text keeps every tweet; otherwise matching ignores case,
                        // so "Rain" keeps a tweet reading "heavy rain today".
                        return TextUtils.isEmpty(query) || status.getText().toLowerCase().contains(query.toLowerCase());
                    }
                }).toList();
            }
        }).flatMap(UtilityFunctions.<Observable<List<Status>>>identity())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Status>>() {
                    @Override
                    public void call(List<Status> result) {
                        // Each result replaces the whole adapter content and turns off the refresh
                        // indicator.
                        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.swap(result);
                    }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable ex) {
                      // An error from the search or the filter ends the combined subscription and
                      // shows the no-connection message.
                      mProgressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.no_internet_connection));
                      Timber.e(ex, "twitter search");
                  }
              }));
    }

    public Observable<List<Status>> search(final String query, final Long lastId) {
        return Async.start(new Func0<List<Status>>() {
            @Override public List<Status> call() {
                try {
                    List<Status> result;
                    if (query.startsWith("@")) {
                        String username = query.substring(1);
                        Paging paging = new Paging();
                        paging.setCount(50);
                        if (lastId != null) {
                            paging.setSinceId(lastId);
                        }
                        result = mTwitter.getUserTimeline(username, paging);
                    } else {
                        Query q = new Query(query);
                        q.setCount(50);
                        if (lastId != null) {
                            q.setSinceId(lastId);
                        }
                        QueryResult queryResult = mTwitter.search(q);
                        result = queryResult.getTweets();
                    }
                    return result;
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }, Schedulers.io());
    }


    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are twitter4j Status objects; the tweet id goes to
        // TweetDetailsFragment as a string, along with the feature-name argument.
        twitter4j.Status status = (twitter4j.Status) parent.getAdapter().getItem(position);
        String tweetId = String.valueOf(status.getId());
        getBaseActivity().switchContent(TweetDetailsFragment.newInstance(getArguments().getString("BaseQueryFragment.PARAM_FEATURE_NAME"), tweetId));
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the value onOptionsItemSelected switches on, so the two must match.
        MenuItem menuItem = menu.add(0, 1, 0, getString(R.string.new_tweet));
        menuItem.setIcon(R.drawable.ic_action_new_tweet);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                onNewTweenClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onNewTweenClicked() {
        Observable<Boolean> isLoginedObservable;
        // In a single app that is not social, the user counts as logged in without a profile
        // check. Otherwise a non-null profile means logged in, and an error counts as logged out.
        if (mAppMetadataHelper.isSingle() && !mAppMetadataHelper.isSocial()) {
            isLoginedObservable = Observable.just(true);
        } else {
            isLoginedObservable = mReactiveDataFacade.getProfileUpdates()
                    .map(new Func1<Profile, Boolean>() {
                        @Override
                        public Boolean call(Profile profile) {
                            return profile != null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, Boolean>() {
                        @Override
                        public Boolean call(Throwable throwable) {
                            return false;
                        }
                    });
        }
        // Only the first emitted login state drives the decision below, once per tap.
        unsubscribeOnDestroyView(
                isLoginedObservable
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isLoggined) {
                                // A logged-out user goes through login(). A logged-in user still
                                // needs a connected Twitter account before NewTweetFragment opens
                                // with the query plus a space, so "#rain" becomes "#rain ".
                                if (!isLoggined) {
                                    login();
                                } else {
                                    if(socialNetworkManager.getTwitterSocialNetwork().isConnected()) {
                                        getBaseActivity().switchContent(NewTweetFragment.newInstance(mQuery + " "));
                                    } else {
                                        connectTwitter();
                                    }
                                }
                            }
                        }));
    }

    private void connectTwitter() {
        // Confirming starts a Twitter login with this fragment as the listener, so a successful
        // login ends in onLoginSuccess; cancelling only closes the dialog.
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.connect_twitter)
                .setMessage(R.string.please_connect_twitter_to_post_tweets)
                .setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        socialNetworkManager.getTwitterSocialNetwork().requestLogin(TwitterQueryFragment.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void login() {
        // The action handed to mFlowUtils.loginedAction, along with the activity, checks the
        // Twitter connection again with a newly initialized manager, then opens NewTweetFragment
        // or the connect dialog.
        unsubscribeOnDestroy(mFlowUtils.loginedAction(new Action0() {
            @Override
            public void call() {
                SocialNetworkManager socialNetworkManager = SocialManagerUtils.initializeSocialManager(TwitterQueryFragment.this);
                if (socialNetworkManager.getTwitterSocialNetwork().isConnected()) {
                    getBaseActivity().switchContent(NewTweetFragment.newInstance(mQuery + " "));
                } else {
                    connectTwitter();
                }
            }
        }, getBaseActivity()));
    }

    @Override public void onQuerySelected(KeenHelper keenHelper, String featureId) {
        // Passes the feature id to keenHelper together with the type and id read from the fragment
        // arguments.
        keenHelper.reportObjectDetails(featureId,
                getArguments().getString("BaseQueryFragment.PARAM_TYPE"),
                getArguments().getString("BaseQueryFragment.PARAM_ID"));
    }

    @Override
    public void onLoginSuccess(int networkId) {
            // When the fragment has no activity at callback time, the null check skips navigation.
            if (getBaseActivity() != null)
                getBaseActivity().switchContent(NewTweetFragment.newInstance(mQuery + " "));
    }

    @Override
    public void onError(int networkId, String s, String e, Object information) {

    }
}
