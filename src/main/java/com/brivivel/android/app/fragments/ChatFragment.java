package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.ChatAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.briefcase.ChatReadBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

/**
 * The private conversation with one badge, newest message first, with a box to send a new one.
 * Shown messages are marked read, so push notifications only count later ones.
 */
public class ChatFragment extends BaseAppFragment implements Injectable {

    private static final String PARAM_OTHER_BADGE_ID = "ChatFragment.PARAM_OTHER_BADGE_ID";
    private static final String PARAM_MY_BADGE_ID = "ChatFragment.PARAM_MY_BADGE_ID";
    private static final String PARAM_TITLE = "ChatFragment.PARAM_TITLE";

    @InjectView(R.id.list) StickyListHeadersListView mListView;
    @InjectView(R.id.message_edit_text) EditText mMessageEditText;
    @InjectView(R.id.send_button) View mSendButton;
    @InjectView(R.id.progress_layout) ProgressLayout mProgressLayout;

    @Inject SocialProvider mSocialProvider;
    @Inject ReactiveDataFacade mReactiveDataFacade;

    private String mOtherBadgeId;
    private ChatAdapter mChatAdapter;
    /**
     * The message last marked read. Saving a mark makes the conversation emit again, so a mark
     * is saved only when the newest message changes.
     */
    private String mLastReadId;

    /**
     * Everything travels in the arguments, because ModalEventActivity rebuilds the fragment from
     * its class name and arguments alone.
     */
    public static ChatFragment newInstance(String otherBadgeId, String myBadgeId, String title) {
        Bundle args = new Bundle();
        args.putString(PARAM_OTHER_BADGE_ID, otherBadgeId);
        args.putString(PARAM_MY_BADGE_ID, myBadgeId);
        args.putString(PARAM_TITLE, title);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat;
    }

    @Override
    public String getTitle(Context context) {
        return getArguments().getString(PARAM_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOtherBadgeId = getArguments().getString(PARAM_OTHER_BADGE_ID);
        // The adapter outlives the view, so a recreated view shows the messages at once.
        mChatAdapter = new ChatAdapter(getActivity(), getArguments().getString(PARAM_MY_BADGE_ID));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mChatAdapter);
        if (mChatAdapter.getCount() == 0) {
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        }

        // Emits the cached conversation, then again whenever the chat store or a clear changes.
        // The store keeps the newest first; the adapter takes the oldest first and reverses it.
        unsubscribeOnDestroyView(mReactiveDataFacade.getConversationUpdates(mOtherBadgeId)
                .map(messages -> {
                    List<Message> oldestFirst = new ArrayList<>(messages);
                    Collections.reverse(oldestFirst);
                    return oldestFirst;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    mChatAdapter.swap(messages);
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    markRead(messages);
                }, ex -> {
                    Timber.e(ex, "can not load the conversation with %s", mOtherBadgeId);
                    mProgressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.network_error));
                }));

        // The new page reaches the list through the conversation above.
        unsubscribeOnDestroyView(mReactiveDataFacade.updateChat(null, null, 20)
                .subscribe(RxUtils.nop()));
    }

    /**
     * Stores the newest shown message as read for this conversation. The list is oldest first.
     */
    private void markRead(List<Message> messages) {
        if (messages.isEmpty()) {
            return;
        }
        String newestId = messages.get(messages.size() - 1).id;
        if (!newestId.equals(mLastReadId)) {
            mLastReadId = newestId;
            getBaseActivity().getBriefcaseHelper().saveLocal(
                    new ChatReadBriefcase(getBaseActivity().getBriefcaseEventId(), mOtherBadgeId, newestId));
        }
    }

    @OnClick(R.id.send_button)
    void onSendClick() {
        final String text = mMessageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Utils.showAlert(getActivity(), getString(R.string.message_is_empty));
            return;
        }
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
            return;
        }

        // Disabled while sending, so one tap sends one message.
        mSendButton.setEnabled(false);
        unsubscribeOnDestroyView(mSocialProvider.chatSend(mOtherBadgeId, text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(idRev -> {
                    getBaseActivity().getKeenHelper().reportChatSend(idRev[0]);
                    mMessageEditText.setText(null);
                    mSendButton.setEnabled(true);
                    // The sent message is shown once the chat store has it.
                    unsubscribeOnDestroyView(mReactiveDataFacade.updateChat(null, null, 20)
                            .subscribe(RxUtils.nop()));
                }, ex -> {
                    // The text stays in the box, so the user can send it again.
                    mSendButton.setEnabled(true);
                    Utils.userError(getActivity(), ex, getString(R.string.network_error), "chat send failed");
                }));
    }
}
