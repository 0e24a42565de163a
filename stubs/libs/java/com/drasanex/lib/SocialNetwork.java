/*
 * Each request goes through start, which records it under its kind in mPending and posts its
 * answer to a handler on the main looper. The posted runnable removes its own entry before
 * answering, so a listener may start the same kind of request again from its callback. cancel
 * removes both the entry and the posted runnable, so no answer arrives. Connection state is read
 * from and written to the manager's preferences under a key built from the network id, while
 * friends are kept only in mFriends.
 */
package com.drasanex.lib;

import android.os.Handler;
import android.os.Looper;

import com.drasanex.lib.listener.OnCheckIsFriendCompleteListener;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnPostingCompleteListener;
import com.drasanex.lib.listener.OnRequestAddFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestRemoveFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.drasanex.lib.listener.SocialNetworkListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/*
 * Stand-in for a network of the drasanex social library (the maker's library is not served):
 * twitter (id 1), linkedin (2), google plus (3) or facebook (4). Nothing leaves the machine. Login
 * always succeeds and is kept in the manager's preferences until logout; the person is made from
 * the network and the install id; posts are only logged; friends are kept in memory. Requests
 * other than login answer "not connected" before a login. Every answer comes on the main looper,
 * as after a real network call; one request of a kind runs at a time, and cancel drops its answer.
 */
public class SocialNetwork {
    static final int TWITTER = 1;
    static final int LINKEDIN = 2;
    static final int GOOGLE_PLUS = 3;
    static final int FACEBOOK = 4;

    private static final String CONNECTED = "connected_";
    private static final String LOGIN = "login";
    private static final String GET_CURRENT_PERSON = "get_current_person";
    private static final String POST_MESSAGE = "post_message";
    private static final String POST_PHOTO = "post_photo";
    private static final String ADD_FRIEND = "add_friend";
    private static final String REMOVE_FRIEND = "remove_friend";
    private static final String CHECK_IS_FRIEND = "check_is_friend";

    private final SocialNetworkManager mManager;
    private final int mId;
    private final String mName;
    private final String mProfileHost;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mPending = new HashMap<>();
    private final Set<String> mFriends = new HashSet<>();
    private OnLoginCompleteListener mLoginListener;
    private OnRequestSocialPersonCompleteListener mPersonListener;

    SocialNetwork(SocialNetworkManager manager, int id) {
        mManager = manager;
        mId = id;
        switch (id) {
            case TWITTER:
                mName = "Twitter";
                mProfileHost = "https://twitter.com/";
                break;
            case LINKEDIN:
                mName = "LinkedIn";
                mProfileHost = "https://www.linkedin.com/in/";
                break;
            case GOOGLE_PLUS:
                mName = "Google Plus";
                mProfileHost = "https://plus.google.com/";
                break;
            default:
                mName = "Facebook";
                mProfileHost = "https://www.facebook.com/";
                break;
        }
    }

    public int getID() {
        return mId;
    }

    public boolean isConnected() {
        return mManager.prefs().getBoolean(CONNECTED + mId, false);
    }

    public void logout() {
        mManager.prefs().edit().remove(CONNECTED + mId).apply();
    }

    public AccessToken getAccessToken() {
        return isConnected() ? new AccessToken("token-" + personId(), "secret-" + personId()) : null;
    }

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        mLoginListener = listener;
    }

    public void setOnRequestCurrentPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        mPersonListener = listener;
    }

    /**
     * Answers the listener set with setOnLoginCompleteListener, the one set when the answer comes.
     */
    public void requestLogin() {
        requestLogin(null);
    }

    public void requestLogin(final OnLoginCompleteListener listener) {
        start(LOGIN, () -> {
            mManager.prefs().edit().putBoolean(CONNECTED + mId, true).apply();
            final OnLoginCompleteListener l = listener != null ? listener : mLoginListener;
            if (l != null) {
                l.onLoginSuccess(mId);
            }
        });
    }

    /**
     * Answers the listener set with setOnRequestCurrentPersonCompleteListener, the one set when the
     * answer comes.
     */
    public void requestCurrentPerson() {
        requestCurrentPerson(null);
    }

    public void requestCurrentPerson(final OnRequestSocialPersonCompleteListener listener) {
        start(GET_CURRENT_PERSON, () -> {
            final OnRequestSocialPersonCompleteListener l = listener != null ? listener : mPersonListener;
            if (l != null && connected(l, GET_CURRENT_PERSON)) {
                l.onRequestSocialPersonSuccess(mId, person());
            }
        });
    }

    public void requestPostMessage(final String message, final OnPostingCompleteListener listener) {
        start(POST_MESSAGE, () -> {
            if (connected(listener, POST_MESSAGE)) {
                Timber.d("%s stand-in posted: %s", mName, message);
                listener.onPostSuccessfully(mId);
            }
        });
    }

    public void requestPostPhoto(final File photo, final String message, final OnPostingCompleteListener listener) {
        start(POST_PHOTO, () -> {
            if (connected(listener, POST_PHOTO)) {
                Timber.d("%s stand-in posted photo %s: %s", mName, photo, message);
                listener.onPostSuccessfully(mId);
            }
        });
    }

    public void requestAddFriend(final String userId, final OnRequestAddFriendCompleteListener listener) {
        start(ADD_FRIEND, () -> {
            if (connected(listener, ADD_FRIEND)) {
                mFriends.add(userId);
                listener.onRequestAddFriendComplete(mId, ADD_FRIEND);
            }
        });
    }

    public void requestRemoveFriend(final String userId, final OnRequestRemoveFriendCompleteListener listener) {
        start(REMOVE_FRIEND, () -> {
            if (connected(listener, REMOVE_FRIEND)) {
                mFriends.remove(userId);
                listener.onRequestRemoveFriendComplete(mId, REMOVE_FRIEND);
            }
        });
    }

    public void requestCheckIsFriend(final String userId, final OnCheckIsFriendCompleteListener listener) {
        start(CHECK_IS_FRIEND, () -> {
            if (connected(listener, CHECK_IS_FRIEND)) {
                listener.onCheckIsFriendComplete(mId, CHECK_IS_FRIEND, mFriends.contains(userId));
            }
        });
    }

    public void cancelLoginRequest() {
        cancel(LOGIN);
    }

    public void cancelGetCurrentSocialPersonRequest() {
        cancel(GET_CURRENT_PERSON);
    }

    public void cancelPostMessageRequest() {
        cancel(POST_MESSAGE);
    }

    public void cancelPostPhotoRequest() {
        cancel(POST_PHOTO);
    }

    public void cancelAddFriendRequest() {
        cancel(ADD_FRIEND);
    }

    public void cancelRemoveFriendRequest() {
        cancel(REMOVE_FRIEND);
    }

    public void cancelCheckIsFriendRequest() {
        cancel(CHECK_IS_FRIEND);
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Requests may come from any thread; the answer always runs on the main looper.
     */
    private synchronized void start(final String kind, final Runnable answer) {
        if (mPending.containsKey(kind)) {
            throw new SocialNetworkException("Request is already running");
        }
        final Runnable run = () -> {
            synchronized (SocialNetwork.this) {
                mPending.remove(kind);
            }
            answer.run();
        };
        mPending.put(kind, run);
        mHandler.post(run);
    }

    private synchronized void cancel(String kind) {
        final Runnable run = mPending.remove(kind);
        if (run != null) {
            mHandler.removeCallbacks(run);
        }
    }

    private boolean connected(SocialNetworkListener listener, String requestID) {
        final boolean connected = isConnected();
        if (!connected) {
            listener.onError(mId, requestID, "not connected", null);
        }
        return connected;
    }

    private String personId() {
        return mManager.installId() + "-" + mId;
    }

    private SocialPerson person() {
        final SocialPerson person = new SocialPerson();
        person.id = personId();
        person.name = mName + " User";
        person.nickname = mName.toLowerCase().replace(" ", "") + "_" + mManager.installId();
        person.profileURL = mProfileHost + person.nickname;
        person.avatarURL = mManager.avatarUrl();
        return person;
    }
}
