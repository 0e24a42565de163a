/*
 * A screen for composing and posting a tweet through the social network manager. onCreate builds
 * an observable that yields the Twitter network only once the manager reports it is initialized.
 * onViewCreated fills in any starting text, keeps a remaining-character counter in step with the
 * edit box and asks for a login if the account is not connected. The send menu item runs
 * sendMessage, which checks the connection, posts the text and either closes the screen with a
 * toast or restores the content view and shows an alert.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkException;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.ProgressLayout;

import rx.Observable;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.AsyncSubject;

public class NewTweetFragment extends BaseAppFragment {

    /**
     * Key under which newInstance(String) stores the text that pre-fills the message box.
     */
    private static final String PARAM_BASE_TEXT = "NewTweetFragment.PARAM_BASE_TEXT";

    /**
     * Each subscriber gets the Twitter network only after the manager is ready, so every read of
     * the network goes through this field rather than calling the manager directly.
     */
    private Observable<SocialNetwork> twitterSocialNetwork;

    View mSocialButtonContainer;
    EditText mMessage;
    TextView mCharLeftTextView;
    ProgressLayout mProgressLayout;

    public static NewTweetFragment newInstance() {
        return new NewTweetFragment();
    }

    public static NewTweetFragment newInstance(String baseText) {
        NewTweetFragment newTweetFragment = new NewTweetFragment();
        newTweetFragment.setArguments(Utils.fromStringPair(PARAM_BASE_TEXT, baseText));
        return newTweetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // An AsyncSubject emits only after onCompleted and replays its last value to later
        // subscribers, so subscriptions made before or after initialization both receive the
        // signal.
        final AsyncSubject<Boolean> socialManagerInitialized = AsyncSubject.create();
        final SocialNetworkManager snm = SocialManagerUtils.initializeSocialManager(this);

        snm.setOnInitializationCompleteListener(new SocialNetworkManager.OnInitializationCompleteListener() {
            @Override
            public void onSocialNetworkManagerInitialized() {
                socialManagerInitialized.onNext(true);
                socialManagerInitialized.onCompleted();
            }
        });

        // Covers the case where the manager was already initialized before this fragment
        // registered its listener; without it the subject would never complete.
        if (SocialManagerUtils.isSocialNetworkManagerInitialized(this)) {
            socialManagerInitialized.onNext(true);
            socialManagerInitialized.onCompleted();
        }

        // delaying snm.getTwitterSocialNetwork() call till snm is initialized
        twitterSocialNetwork =
                socialManagerInitialized
                        .map(new Func1<Object, SocialNetwork>() {
                            @Override
                            public SocialNetwork call(Object o) {
                                return snm.getTwitterSocialNetwork();
                            }
                        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_new_tweet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hiding social buttons
        mSocialButtonContainer.setVisibility(View.GONE);

        // Wrapped because a fragment made with the no-argument newInstance() has no arguments
        // Bundle to read from.
        String baseText = Utils.nullSafe(new Func0<String>() {
            @Override
            public String call() {
                return getArguments().getString(PARAM_BASE_TEXT);
            }
        }, null);

        if (baseText != null) {
            mMessage.setText(baseText);
            // Puts the cursor after the pre-filled text so typing continues at the end.
            mMessage.setSelection(baseText.length());
        }

        // Passing true makes the text observable also emit the current contents at once, so the
        // counter starts correct for pre-filled text; for example 12 characters show 128, and text
        // over 140 shows a negative number without blocking sending.
        unsubscribeOnDestroyView(
        WidgetObservable.text(mMessage, true)
                .subscribe(new Action1<OnTextChangeEvent>() {
                    @Override
                    public void call(OnTextChangeEvent text) {
                        mCharLeftTextView.setText(String.valueOf(140 - text.text().length()));
                    }
                }));

        mMessage.requestFocus();
        // Focus is requested first so the implicit keyboard request has a focused field to attach
        // to.
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mMessage, InputMethodManager.SHOW_IMPLICIT);

        // Prompts a login as soon as the network is available if the account is not connected;
        // both listener callbacks are empty, so the login outcome is not acted on here.
        unsubscribeOnDestroyView(twitterSocialNetwork
                .subscribe(new Action1<SocialNetwork>() {
                    @Override
                    public void call(SocialNetwork twitter) {
                        if (!twitter.isConnected()) {
                            twitter.setOnLoginCompleteListener(new OnLoginCompleteListener() {
                                @Override
                                public void onLoginSuccess(int i) { }
                                @Override
                                public void onError(int i, String s, String s2, Object o) { }
                            });
                            twitter.requestLogin();
                        }
                    }
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_send_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The send menu action; returning true marks the item as handled.
            case R.id.send_send_send:
                sendMessage();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Shows progress, then chains a connection check into the post; the subscription is dropped on
     * pause, so results arriving after the fragment pauses are not delivered.
     */
    private void sendMessage() {
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        unsubscribeOnPause(isUserConnectedTwitter()
        .map(new Func1<Boolean, Boolean>() { // throwing exception if not connected
            @Override
            public Boolean call(Boolean isConnected) {
                if(!isConnected) {
                    // An exception thrown inside map becomes an onError, which skips the flatMap
                    // and lands in the error handler below as the not-connected case.
                    throw new SocialNetworkException("not connected");
                } else {
                    return true;
                }
            }
        })
        .flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                return sendTweet(mMessage.getText().toString());
            }
        })
        .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Toast.makeText(getBaseActivity(), R.string.sucessfully_posted, Toast.LENGTH_LONG).show();
                closeFragment();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The content view is restored first so the form is usable again behind the alert.
                mProgressLayout.switchState(ProgressLayout.State.CONTENT);

                // Only SocialNetworkException gets the connect-in-settings message; any other
                // failure, including ones from the post itself, gets the generic error.
                if (throwable instanceof SocialNetworkException) {
                    Utils.showAlert(getBaseActivity(), getString(R.string.please_connect_twitter_in_settings));
                } else {
                    Utils.showAlert(getBaseActivity(), getString(R.string.unknown_error));
                }
            }
        }));
    }

    /**
     * Subscribes afresh to the replayed network, so it reads the connection state at the moment of
     * sending.
     */
    private Observable<Boolean> isUserConnectedTwitter() {
        return twitterSocialNetwork
                .map(new Func1<SocialNetwork, Boolean>() {
                    @Override
                    public Boolean call(SocialNetwork twitter) {
                        return twitter.isConnected();
                    }
                });
    }

    /**
     * The text is captured when sendMessage runs, so edits made during the post do not change what
     * is sent.
     */
    private Observable<Boolean> sendTweet(final String text) {
        return twitterSocialNetwork
                .flatMap(new Func1<SocialNetwork, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(SocialNetwork network) {
                        return SocialManagerUtils
                                .sendMessageObservable(
                                        network,
                                        text
                                );
                    }
                })
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer response) {
                        // any emitted result counts as a successful post
                        return true;
                    }
                });
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.new_tweet);
    }
}
