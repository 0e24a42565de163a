/*
 * Screen for editing the text of an existing post, or its caption when a photo URI is present.
 * newInstance packs the post id, revision, text, photo URI and attachments into the arguments.
 * onCreate reads them back and rebuilds editable text from the text and its Mention attachments.
 * onViewCreated puts that text into the inherited editor, shows or hides the photo and opens the
 * keyboard. Choosing the send menu item runs editMessage, which checks the text, takes the
 * mentions again from the current text, hands the edit to LocalTimelineManager and closes the
 * fragment.
 */
package com.brivivel.android.app.fragments.create_post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.model.timeline.attachment.Mention;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class EditMessageFragment extends BasePostFragment {

    private static final String PARAM_INITIAL_TEXT = "SendMessageFragment.PARAM_INITIAL_TEXT";
    private static final String PARAM_POST_ID = "SendMessageFragment.PARAM_POST_ID";
    private static final String PARAM_POST_REV = "SendMessageFragment.PARAM_POST_REV";
    private static final String PARAM_ATTACHMENTS = "SendMessageFragment.PARAM_ATTACHMENTS";

    @Inject SocialProvider mSocialProvider;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject LocalTimelineManager mLocalTimelineManager;

    private String mPostId;
    private String mPostRev;

    /**
     * Built in onCreate before any view exists and kept here until onViewCreated can put it into
     * the editor.
     */
    private CharSequence mInitialText;


    public static EditMessageFragment newInstance(Uri photoUri,
                                                  String postId,
                                                  String postRev,
                                                  String text,
                                                  List<Attachment> attachments) {
        Bundle args = new Bundle();
        args.putParcelable("SendMessageFragment.PARAM_PHOTO_URI", photoUri);
        args.putString(PARAM_POST_ID, postId);
        args.putString(PARAM_POST_REV, postRev);
        args.putString(PARAM_INITIAL_TEXT, text);
        // A null list is replaced with an empty one, so onCreate can pass the stored list straight
        // to Observable.from without a null check.
        args.putParcelableArrayList(PARAM_ATTACHMENTS, attachments != null ?
                new ArrayList<>(attachments) : new ArrayList<>());
        EditMessageFragment sendMessageFragment = new EditMessageFragment();
        sendMessageFragment.setArguments(args);
        return sendMessageFragment;
    }

    @Override
    public String getTitle(Context context) {
        // A photo URI means the user is editing a caption, so the caption title is used; otherwise
        // the post title is used.
        if (mPhotoUri != null) {
            return context.getString(R.string.edit_caption);
        } else {
            return context.getString(R.string.edit_post);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mPostId = getArguments().getString(PARAM_POST_ID);
        mPostRev = getArguments().getString(PARAM_POST_REV);
        String text = getArguments().getString(PARAM_INITIAL_TEXT);

        List<Attachment> attachments = getArguments().getParcelableArrayList(PARAM_ATTACHMENTS);

        // Keeps only the Mention attachments and blocks until the list is ready. With no mentions,
        // toList still emits one empty list, so single does not fail.
        List<Mention> mentions = Observable
                .from(attachments)
                .ofType(Mention.class)
                .toList()
                .toBlocking()
                .single();

        mInitialText = new MentionsHelper(getActivity())
                .buildEditableText(text, mentions);

        getBaseActivity().setupTitle(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_send_message, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on first creation; after a restore the editor keeps the user's changed text instead
        // of being reset to the original.
        if (savedInstanceState == null) {
            mEditText.setText(mInitialText);
        }

        // The social checkboxes are hidden because the edit call in editMessage takes no social
        // targets.
        ButterKnife.apply(mSocialCheckboxes, Utils.visibilityAction(View.GONE));

        if (mPhotoUri == null) {
            mPhotoImageView.post(() -> mPhotoImageView.setVisibility(View.GONE));
        } else {
            mPhotoImageView.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(mPhotoUri)
                    .placeholder(R.drawable.placeholder_event)
                    .fit()
                    .transform(new RoundedTransformation(
                            getActivity().getResources().getDimensionPixelSize(R.dimen.round_radius) -
                            getActivity().getResources().getDimensionPixelSize(R.dimen.event_icon_border),
                            getActivity().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                    .into(mPhotoImageView);
        }

        // Posted to run after the view is attached: it moves the cursor to the end of the restored
        // text, focuses the editor and asks for the soft keyboard.
        mEditText.post(() -> {
            mEditText.setSelection(mEditText.getText().length());
            mEditText.requestFocus();

            InputMethodManager imm = (InputMethodManager)getBaseActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send item is consumed here. Any other item goes to the base class, and the base
        // class's result is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.send_send_send:
                editMessage();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public void editMessage() {
        String text = mEditText.getText().toString();
        // Without a photo, text that is empty after trimming is rejected with a toast. With a
        // photo, an empty caption is allowed. For example, "   " with no photo shows the toast and
        // nothing is sent.
        if (mPhotoUri == null && TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(),
                    getString(R.string.message_is_empty),
                    Toast.LENGTH_SHORT).show();
        } else if (sendEnabled) {
            // Cleared before the edit so a second tap cannot send twice. It is not set back,
            // because the fragment closes right after.
            sendEnabled = false;
            // Mentions are read again from the current text, so a mention deleted during editing
            // is not sent. The new attachment list holds only these mentions.
            List<? extends Attachment> mentions = MentionsHelper.findMentions(mEditText.getText());
            ArrayList<Attachment> attachmentsToSend = new ArrayList<>(mentions);

            Toast.makeText(getActivity(),
                    getString(R.string.sending),
                    Toast.LENGTH_SHORT).show();

            // The untrimmed text is sent, and the last argument tells the manager whether the post
            // has a photo. The fragment closes right after this call.
            mLocalTimelineManager.edit(
                    mPostId, mPostRev,
                    text,
                    attachmentsToSend,
                    mPhotoUri != null);
            closeFragment();
        }
    }
}
