/*
 * Shows a single tweet, chosen by id, and lets the user reply to it, favorite it or retweet it.
 * When the view is created, one reactive chain checks whether a Twitter account is connected. It
 * builds a client from the user's token or from the app's own token, stores that client in
 * mTwitter, fetches the status on a background thread, and fills the views on the main thread. The
 * fields mIsUserConnectedTwitter, mTwitter and mStatus are set by that chain and read by the click
 * handlers, so those handlers depend on the chain having run. Star and retweet fetch the status
 * again before they toggle it.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanex.lib.AccessToken;
import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.squareup.picasso.Picasso;

import butterknife.InjectView;
import butterknife.OnClick;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public class TweetDetailsFragment extends BaseAppFragment {


    @InjectView(R.id.tweet_text)
    TextView mTweetText;

    @InjectView(R.id.time)
    TextView mTime;

    @InjectView(R.id.retweet)
    ImageView mRetweet;

    @InjectView(R.id.star)
    ImageView mStar;

    @InjectView(R.id.location)
    TextView mLocation;

    @InjectView(R.id.web_site)
    TextView mWebSite;

    @InjectView(R.id.icon)
    ImageView mIcon;

    @InjectView(R.id.username)
    TextView mUsername;

    @InjectView(R.id.source)
    TextView mSource;

    /**
     * This stays false until the connection check emits, so a tap on a button before then shows
     * the connect prompt.
     */
    private boolean mIsUserConnectedTwitter;

    /**
     * Argument keys are prefixed with the class name so they cannot clash with other fragments'
     * keys.
     */
    private static final String PARAM_FEATURE_TITLE = "TweetDetailsFragment.PARAM_FEATURE_TITLE";
    private static final String PARAM_TWEET_ID = "TweetDetailsFragment.PARAM_TWEET_ID";

    /**
     * This is built in onViewCreated, and star and retweet call it, so they rely on that chain
     * having passed its second map.
     */
    private Twitter mTwitter;
    /**
     * This is the last fetched status. It stays null until the fetch succeeds, and onReplyClick
     * does nothing while it is null.
     */
    private Status mStatus;

    /**
     * The tweet id is stored as a string and parsed later by getStatusID; for example "12345"
     * becomes 12345L.
     */
    public static TweetDetailsFragment newInstance(String featureTitle, String tweetID) {
        final Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_TITLE, featureTitle);
        args.putString(PARAM_TWEET_ID, tweetID);

        final TweetDetailsFragment fragment = new TweetDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tweet_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unsubscribeOnDestroyView(
                isUserConnectedTwitter().map(isTwitterConnected -> {
                    mIsUserConnectedTwitter = isTwitterConnected;

                    // Use the user's own credentials when connected, otherwise the app's
                    Twitter twitter;
                    if (isTwitterConnected) {
                        final AccessToken accessToken = SocialManagerUtils
                                .initializeSocialManager(this)
                                .getTwitterSocialNetwork()
                                .getAccessToken();
                        twitter = getTwitter(accessToken.token, accessToken.secret);
                    } else {
                        twitter = getTwitter(
                                getString(R.string.twitter_access_token),
                                getString(R.string.twitter_access_secret)
                        );
                    }

                    return twitter;
                }).map(twitter -> mTwitter = twitter)
                        .flatMap(twitter -> RxUtils.async(() -> {
                            try {
                                return twitter.showStatus(getStatusID());
                            } catch (TwitterException e) {
                                throw new RuntimeException(e);
                            }
                        }))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(status -> {
                            mStatus = status;
                            mTweetText.setText(status.getText());
                            mTime.setText(
                                    Utils.getRelativeTimeSpanString(
                                            status.getCreatedAt().getTime(),
                                            getActivity()
                                    )
                            );

                            // The location and URL are optional profile fields, so each is handed
                            // to setValueOrHide with its view.
                            final User user = status.getUser();
                            Utils.setValueOrHide(user.getLocation(), mLocation);
                            Utils.setValueOrHide(user.getURL(), mWebSite);
                            // fit() scales the profile image to the measured size of mIcon.
                            Picasso.with(getBaseActivity())
                                    .load(user.getBiggerProfileImageURL())
                                    .fit()
                                    .into(mIcon);

                            mUsername.setText(user.getName());
                            // The screen name is shown with an "@" prefix, for example "@name".
                            mSource.setText("@" + user.getScreenName());

                            // The favorited and retweeted flags describe the authenticating
                            // account, so they are shown only when that account is the user's and
                            // not the app's.
                            if (mIsUserConnectedTwitter) {
                                updateActionButtons(status);
                            }
                        }, ex -> Toast.makeText(
                                getBaseActivity(),
                                ex.getLocalizedMessage(),
                                Toast.LENGTH_SHORT
                        ).show())
        );
    }

    private void handleTwitterNotConnected() {
        Toast.makeText(getBaseActivity(), R.string.please_connect_twitter, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.reply)
    public void onReplyClick() {
        if (!mIsUserConnectedTwitter) {
            handleTwitterNotConnected();
            return;
        }

        if (mStatus == null) {
            return;
        }

        // The mention ends with a space, for example "@name ", so the new tweet's text can follow
        // it directly.
        final String baseText = "@" + mStatus.getUser().getScreenName() + " ";
        getBaseActivity().switchContent(NewTweetFragment.newInstance(baseText));
    }

    @OnClick(R.id.star)
    public void onStarClick() {
        if (!mIsUserConnectedTwitter) {
            handleTwitterNotConnected();
            return;
        }

        // A true result means the tweet is now favorited, and updateStar recolors the button to
        // match. A failure leaves the color unchanged and shows a toast.
        unsubscribeOnPause(star()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> updateStar(result),
                        ex -> Toast.makeText(
                                getBaseActivity(),
                                R.string.error_during_adding_to_favorites,
                                Toast.LENGTH_SHORT
                        ).show()
                ));
    }

    @OnClick(R.id.retweet)
    public void onRetweetClick() {

        if (!mIsUserConnectedTwitter) {
            handleTwitterNotConnected();
            return;
        }

        // A true result means the tweet is now retweeted. A failure leaves the button unchanged.
        unsubscribeOnPause(retweet()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> updateRetweet(result),
                        ex -> Toast.makeText(
                                getBaseActivity(),
                                R.string.error_during_retweeting,
                                Toast.LENGTH_SHORT
                        ).show()
                ));
    }

    /**
     * The color for the unset state is the same one updateRetweet uses, so the two idle buttons
     * look alike.
     */
    private void updateStar(boolean stared) {
        Utils.setImageViewOverrideColor(
                mStar,
                stared ?
                        0xFFF59E3D :
                        0xFFB3B3B3
        );
    }

    private void updateRetweet(boolean retweeted) {
        Utils.setImageViewOverrideColor(
                mRetweet,
                retweeted ?
                        0xFF6E9337 :
                        0xFFB3B3B3
        );
    }

    private void updateActionButtons(Status status) {
        updateStar(status.isFavorited());
        updateRetweet(status.isRetweetedByMe());
    }

    /**
     * Long.valueOf throws NumberFormatException when the argument is null or is not a decimal
     * long.
     */
    private long getStatusID() {
        return Long.valueOf(getArguments().getString(PARAM_TWEET_ID));
    }

    /**
     * Creates a new factory on each call, using the app's consumer key and secret from resources,
     * and attaches the given token pair. No network request is made here.
     */
    private Twitter getTwitter(String accessTokenValue, String accessSecret) {
        final TwitterFactory twitterFactory = new TwitterFactory(
                new ConfigurationBuilder()
                        .setOAuthConsumerKey(getString(R.string.twitter_key))
                        .setOAuthConsumerSecret(getString(R.string.twitter_secret))
                        .build()
        );

        final Twitter twitter = twitterFactory.getInstance();
        final twitter4j.auth.AccessToken accessToken = new twitter4j.auth.AccessToken(
                accessTokenValue, accessSecret
        );

        twitter.setOAuthAccessToken(accessToken);
        return twitter;
    }

    private Observable<Boolean> isUserConnectedTwitter() {
        // Emits one boolean. It does so immediately when the manager is already initialized, and
        // otherwise once initialization completes.
        return Observable.create(subscriber -> {
            if (SocialManagerUtils.isSocialNetworkManagerInitialized(this)) {
                subscriber.onNext(SocialManagerUtils
                        .initializeSocialManager(this)
                        .getTwitterSocialNetwork()
                        .isConnected()
                );
            } else {
                // Wait for the manager to finish initializing before checking the connection
                final SocialNetworkManager socialNetworkManager = SocialManagerUtils
                        .initializeSocialManager(TweetDetailsFragment.this);
                // The listener captures the subscriber, so the result reaches the chain in
                // onViewCreated whenever initialization finishes.
                socialNetworkManager
                        .setOnInitializationCompleteListener(() ->
                                subscriber.onNext(
                                        socialNetworkManager.getTwitterSocialNetwork().isConnected()
                                )
                        );
            }
        });
    }

    /**
     * Toggles the favorite based on the state freshly fetched from the server rather than on
     * mStatus, so repeated taps alternate correctly. For example, a favorited tweet gets
     * destroyFavorite and returns false, and updateStar(false) then shows the idle color.
     */
    private Observable<Boolean> star() {
        return RxUtils.async(() -> {
            try {
                final Status status = mTwitter.showStatus(getStatusID());
                if (status.isFavorited()) {
                    mTwitter.destroyFavorite(getStatusID());
                    return false;
                } else {
                    mTwitter.createFavorite(getStatusID());
                    return true;
                }
            } catch (TwitterException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Undoing a retweet deletes the user's own retweet status, found through
     * getCurrentUserRetweetId, rather than the original tweet. Otherwise the original is retweeted
     * and true is returned.
     */
    private Observable<Boolean> retweet() {
        return RxUtils.async(() -> {
            try {
                final Status status = mTwitter.showStatus(getStatusID());
                if (status.isRetweetedByMe()) {
                    mTwitter.destroyStatus(status.getCurrentUserRetweetId());
                    return false;
                } else {
                    mTwitter.retweetStatus(getStatusID());
                    return true;
                }
            } catch (TwitterException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public String getTitle(Context context) {
        // The feature title passed to newInstance is preferred, and the generic tweet string is
        // used as the fallback.
        return Utils.nullSafeResult(
                () -> getArguments().getString(PARAM_FEATURE_TITLE),
                context.getString(R.string.tweet)
        );
    }
}
