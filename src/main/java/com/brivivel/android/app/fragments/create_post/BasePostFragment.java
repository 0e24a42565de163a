/*
 * Composes a post with a 140-character counter, an optional photo, social checkboxes and in-text
 * mentions. Typing '@' at the start or after a space, tapping the add-mention button, or moving
 * the cursor onto an attendee span opens MentionsFragment with this fragment as target. Its result
 * arrives in onActivityResult, is kept in mUpdateBundle, and is written into the text by a
 * Runnable posted to the edit text in onViewCreated. mIsOpeningMentionsFragment is set while that
 * screen opens, so the keyboard stays up and the selection listener stands down, and it is cleared
 * when the view is created again.
 */
package com.brivivel.android.app.fragments.create_post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.MentionsFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.widget.BrivivelEditText;
import com.brivivel.android.app.widget.ProgressLayout;

import java.util.List;

import javax.inject.Inject;

import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;

import timber.log.Timber;

public class BasePostFragment extends BaseAppFragment implements Injectable {
    /**
     * Same code checked in onActivityResult; both mention entry points pass it to
     * setTargetFragment.
     */
    private static final int REQUEST_ADD_MENTION = 1;

    /**
     * These keys only carry values from onActivityResult to the posted Runnable, within this
     * fragment.
     */
    private static final String KEY_UPDATE_BUNDLE_TEXT = "UpdateBundle.KEY_UPDATE_BUNDLE_TEXT";
    private static final String KEY_UPDATE_BUNDLE_ATTENDEE_ID = "UpdateBundle.KEY_UPDATE_BUNDLE_ATTENDEE_ID";
    private static final String KEY_UPDATE_BUNDLE_IS_MENTION = "UpdateBundle.KEY_UPDATE_BUNDLE_IS_MENTION";
    private static final String KEY_UPDATE_BUNDLE_IS_EDITED = "UpdateBundle.KEY_UPDATE_BUNDLE_IS_EDITED";

    @InjectView(R.id.message_edit_text) BrivivelEditText mEditText;
    @InjectView(R.id.chars_left_text_view) TextView mCharLeftTextView;
    @InjectView(R.id.new_photo_image_view) ImageView mPhotoImageView;
    @InjectView(R.id.progress_layout) ProgressLayout mProgressLayout;
    @InjectViews({R.id.twitter_checkbox, R.id.facebook_checkbox, R.id.linked_in_checkbox})
    List<CheckBox> mSocialCheckboxes;
    @Inject ReactiveDataFacade mReactiveDataFacade;

    protected Uri mPhotoUri;
    /**
     * Read by onPrepareOptionsMenu to show or hide the send item; starts true.
     */
    protected boolean sendEnabled = true;
    private boolean mIsOpeningMentionsFragment = false;
    // Result of the mentions screen, applied once the edit text is laid out again
    private Bundle mUpdateBundle;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_send_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing photo key just leaves mPhotoUri null.
        mPhotoUri = getArguments().getParcelable("SendMessageFragment.PARAM_PHOTO_URI");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared because the flag is still true from opening the mentions screen when the view is
        // rebuilt on return.
        mIsOpeningMentionsFragment = false;

        // Passing true makes the observable emit the current text at once, so the counter is
        // filled before any typing; the subscription ends with the view.
        unsubscribeOnDestroyView(
                WidgetObservable.text(mEditText, true).subscribe(
                        new Action1<OnTextChangeEvent>() {
                            @Override
                            public void call(final OnTextChangeEvent onTextChangeEvent) {
                                // No lower bound: 150 characters gives -10, which is still passed
                                // as the plural quantity and format argument.
                                int leftCount = 140 - onTextChangeEvent.text().length();
                                String n =
                                        getResources().getQuantityString(R.plurals.d_symbols_left,
                                                leftCount, leftCount);
                                mCharLeftTextView.setText(n);
                            }
                        }));

        final MentionsHelper mentionsHelper = new MentionsHelper(getActivity());
        // Posting defers this work until the edit text has been laid out. Listeners are attached
        // only after the pending result is applied, so those edits cannot reopen the mentions
        // screen.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                if (mUpdateBundle != null) {
                    String text = mUpdateBundle.getString(KEY_UPDATE_BUNDLE_TEXT);
                    String attendeeId = mUpdateBundle.getString(KEY_UPDATE_BUNDLE_ATTENDEE_ID);
                    boolean isResultMention = mUpdateBundle.getBoolean(KEY_UPDATE_BUNDLE_IS_MENTION);
                    boolean isEdited = mUpdateBundle.getBoolean(KEY_UPDATE_BUNDLE_IS_EDITED);
                    Editable editable = mEditText.getText();
                    // A fresh mention came from a typed '@', so the single character before the
                    // cursor (that '@') is removed; for "hi @" with the cursor at 4, chars 3..4
                    // go, leaving "hi ".
                    if (!isEdited) {
                        editable.delete(mEditText.getSelectionEnd() - 1, mEditText
                                .getSelectionEnd());
                    } else {
                        // The cursor sat on an existing span, so an image or attendee span with
                        // start <= cursor <= end is found and its text removed; for a span 3..8,
                        // cursors 3 to 8 match and 9 does not.
                        Object[] spansToRemove = editable.getSpans(0, editable.length(),
                                Object.class);
                        // editStart and editEnd keep the bounds of the image or attendee span
                        // under the cursor, and that range is what gets deleted below.
                        int start = 0, end = 0, cursor = mEditText.getSelectionEnd();
                        int editStart = 0, editEnd = 0;
                        for (Object span : spansToRemove) {
                            if (span instanceof ImageSpan ||
                                    span instanceof MentionsHelper.AttendeeSpan) {
                                start = editable.getSpanStart(span);
                                end = editable.getSpanEnd(span);
                                if (cursor < end + 1 && cursor > start - 1) {
                                    editable.removeSpan(span);
                                    editStart = start;
                                    editEnd = end;
                                }
                            }
                        }
                        // If several spans match, the last one found wins; if none match, this
                        // deletes the empty range 0..0 and changes nothing.
                        editable.delete(editStart, editEnd);
                    }
                    // Plain text is inserted as is; a mention is first turned by MentionsHelper
                    // into a sequence carrying the attendee span.
                    if (!isResultMention) {
                        editable.insert(mEditText.getSelectionEnd(), text);
                    } else {
                        CharSequence str = mentionsHelper.mentionForAttendee(attendeeId, text);
                        editable.insert(mEditText.getSelectionEnd(), str);
                        // A trailing space follows the mention unless an edited mention left the
                        // cursor before the end of the text; then the cursor jumps to the end
                        // instead.
                        if (!(isEdited && mEditText.getSelectionEnd() != mEditText.getText().length())) {
                            editable.insert(mEditText.getSelectionEnd(), " ");
                        } else {
                            mEditText.setSelection(editable.length());
                        }
                    }

                    // Cleared so the result is applied once and not again on a later post.
                    mUpdateBundle = null;
                }

                mEditText.setOnSelectionChangedListener(
                        new BrivivelEditText.OnSelectionChangedListener() {
                            @Override
                            public void onSelectionChanged(final int selStart, final int selEnd) {
                                // Skipped while the mentions screen is already opening, so one
                                // cursor move cannot open it twice.
                                if (!mIsOpeningMentionsFragment) {
                                    Editable editable = mEditText.getText();
                                    MentionsHelper.AttendeeSpan[] spans = editable.getSpans(
                                            0, editable.length(),
                                            MentionsHelper.AttendeeSpan.class);
                                    int start = 0, end = 0, cursor = mEditText.getSelectionEnd();
                                    for (MentionsHelper.AttendeeSpan span : spans) {
                                        start = editable.getSpanStart(span);
                                        end = editable.getSpanEnd(span);
                                        // Same inclusive test as above: a cursor at either edge of
                                        // an attendee span counts, and that span's text is passed
                                        // to MentionsFragment for editing; break stops at the
                                        // first match.
                                        if (cursor < end + 1 && cursor > start - 1) {
                                            mIsOpeningMentionsFragment = true;
                                            MentionsFragment mentionsFragment = MentionsFragment.newInstance(getTitle(getActivity()), editable.subSequence(start, end).toString());
                                            mentionsFragment.setTargetFragment(BasePostFragment.this, REQUEST_ADD_MENTION);
                                            getBaseActivity().switchContent(mentionsFragment);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                );


                mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence charSequence, final int i,
                                                  final int i1, final int i2) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence text, final int start,
                                              final int before,
                                              final int count) {
                        Timber.d("onTextChanged: " + text + ", start: " + start +
                                ", before: " + before + ", count: " + count);
                        // count > 0 limits this to insertions, and start indexes the first
                        // inserted character; for "hi @" start is 3 and the previous char is a
                        // space, so the screen opens, while "a@" does not.
                        if (text.length() > 0 && count > 0 && text.charAt(start) == '@') {
                            if (start == 0 || text.charAt(start - 1) == ' ') {
                                mIsOpeningMentionsFragment = true;
                                MentionsFragment mentionsFragment = MentionsFragment.newInstance
                                        (getTitle(getActivity()));
                                mentionsFragment.setTargetFragment(BasePostFragment.this,
                                        REQUEST_ADD_MENTION);
                                getBaseActivity().switchContent(mentionsFragment);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(final Editable editable) {

                    }
                });
            }
        });
    }

    /**
     * The keyboard stays up while the app moves to the mentions screen, and is hidden on every
     * other pause.
     */
    @Override
    protected boolean hideKeyboardOnPause() {
        return !mIsOpeningMentionsFragment;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the text untouched.
        if (requestCode == REQUEST_ADD_MENTION && resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("MentionsFragment.RESULT_TEXT");
            boolean isMentions = data.getBooleanExtra("MentionsFragment.RESULT_IS_ATTENEE", false);
            boolean isEdited = data.getBooleanExtra("MentionsFragment.RESULT_IS_EDITED", false);
            String attendeeId = data.getStringExtra("MentionsFragment.RESULT_ATTENDEE_ID");
            // No edit happens here; the values wait in the bundle for the Runnable posted in
            // onViewCreated, which clears it after use.
            mUpdateBundle = new Bundle();
            mUpdateBundle.putString(KEY_UPDATE_BUNDLE_TEXT, text);
            mUpdateBundle.putString(KEY_UPDATE_BUNDLE_ATTENDEE_ID, attendeeId);
            mUpdateBundle.putBoolean(KEY_UPDATE_BUNDLE_IS_MENTION, isMentions);
            mUpdateBundle.putBoolean(KEY_UPDATE_BUNDLE_IS_EDITED, isEdited);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The send item is hidden whenever sendEnabled is false.
        menu.findItem(R.id.send_send_send).setVisible(sendEnabled);
    }

    /**
     * Simulates key presses instead of editing the text directly, so the '@' reaches the
     * TextWatcher and follows the same path as typing it. A space is typed first when the previous
     * character is not one, as the watcher needs; "hi" with the cursor at 2 becomes "hi @", while
     * an empty field gets only "@".
     */
    @OnClick(R.id.add_mention_button)
    protected void onAddMention() {
        int selectionStart = mEditText.getSelectionStart();
        if (selectionStart > 0 && mEditText.getText().charAt(selectionStart - 1) != ' ') {
            mEditText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_SPACE, 0));
            mEditText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_SPACE, 0));
        }
        mEditText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_AT, 0));
        mEditText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_AT, 0));
    }
}
