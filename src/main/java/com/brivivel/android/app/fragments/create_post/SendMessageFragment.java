/*
 * Screen for writing a text post or a photo post, built by newInstance with an optional photo URI.
 * When the view is created, it shows or hides the share checkboxes from the social settings stream
 * and loads or hides the photo. It then opens the keyboard after a short delay. Ticking a share
 * checkbox first logs in to that network and leaves the box ticked only if login succeeds. The
 * send menu item collects the text, mentions and ticked networks, hands them to the local timeline
 * manager and closes the screen.
 */
package com.brivivel.android.app.fragments.create_post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.R;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.model.timeline.attachment.Mention;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class SendMessageFragment extends BasePostFragment {
    private static final String PARAM_PHOTO_URI =
            "SendMessageFragment.PARAM_PHOTO_URI";

    @Inject
    SocialProvider mSocialProvider;
    @Inject
    ObjectMapper mObjectMapper;
    @Inject
    FlowUtils mFlowUtils;
    @Inject
    LocalTimelineManager mLocalTimelineManager;

    /**
     * Created in onViewCreated and read by getSocialNetworkByIndex, so it must exist before any
     * checkbox handling or sending.
     */
    private SocialNetworkManager mSocialNetworkManager;
    /**
     * Runs the delayed keyboard task; its queue is cleared in onPause.
     */
    private Handler mHandler = new Handler();
    /**
     * True only while socialButtonChanged re-checks a box itself, so that programmatic check does
     * not start a second login.
     */
    private boolean mIgnoreSocialChange;


    /**
     * A null URI makes a text post; getTitle, onViewCreated and sendMessage all branch on it.
     */
    public static SendMessageFragment newInstance(Uri photoUri) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_PHOTO_URI, photoUri);

        SendMessageFragment sendMessageFragment =
                new SendMessageFragment();
        sendMessageFragment.setArguments(args);

        return sendMessageFragment;
    }


    @Override
    public String getTitle(Context context) {
        return mPhotoUri != null ? context.getString(R.string.photo) : context.getString(R.string.message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The URI is read back from the arguments, which the system keeps when it recreates the
        // fragment, and it is set before setupTitle so getTitle sees it.
        mPhotoUri = getArguments().getParcelable(PARAM_PHOTO_URI);
        getBaseActivity().setupTitle(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_send_message, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subscription ends in onDestroyView, and null settings are dropped before any view is
        // touched on the main thread.
        unsubscribeOnDestroyView(
                mReactiveDataFacade.getSocialSettings()
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(RxUtils.notNull)
                        .subscribe(o -> {
                                SocialSettings socialSettings = (SocialSettings) o;
                                // Indices 0, 1 and 2 of mSocialCheckboxes are taken as Twitter,
                                // Facebook and LinkedIn, the same order getSocialNetworkByIndex
                                // uses.
                                mSocialCheckboxes.get(0).setVisibility(socialSettings.twitterSharing ? View.VISIBLE : View.GONE);
                                mSocialCheckboxes.get(1).setVisibility(socialSettings.facebookSharing ? View.VISIBLE : View.GONE);
                                mSocialCheckboxes.get(2).setVisibility(socialSettings.linkedinSharing ? View.VISIBLE : View.GONE);
                        }));

        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);

        if(mPhotoUri == null) {
            // hide the image view once the layout is posted
            mPhotoImageView.post(() -> {
                    mPhotoImageView.setVisibility(View.GONE);
            });
        } else {
            mPhotoImageView.setVisibility(View.VISIBLE);
            // The rounded transform receives the round radius minus the border width, then the
            // border width; skipMemoryCache makes Picasso neither read nor store this image in its
            // memory cache.
            Picasso.with(getActivity())
                    .load(mPhotoUri)
                    .fit()
                    .transform(new RoundedTransformation(
                            getActivity().getResources().getDimensionPixelSize(R.dimen.round_radius) - getActivity().getResources().getDimensionPixelSize(R.dimen.event_icon_border),
                            getActivity().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                    .skipMemoryCache()
                    .into(mPhotoImageView);
        }


        // show the keyboard with a short delay after the view is created
        mHandler.postDelayed(() -> {
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT is not a direct user request, so the system may choose not to show
                // the keyboard.
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removing every pending message keeps the 200 ms keyboard task from running after the
        // fragment leaves the foreground.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.send_send_send:
                sendMessage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void sendMessage() {
        // With no network only an alert is shown and nothing is posted.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
        } else {
            unsubscribeOnDestroyView(
                    mFlowUtils.loginedAction(() -> {
                        Editable editable = mEditText.getText();
                        String text = editable.toString();

                        // A photo post may have empty text, but a text post needs at least one
                        // non-whitespace character, so text of "  " only shows the empty-message
                        // toast.
                        if (mPhotoUri == null && TextUtils.isEmpty(text.trim())) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.message_is_empty),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        } else if(sendEnabled) {
                            // disable the button to avoid accidentally sending twice
                            sendEnabled = false;

                            // Mentions are found in the Editable rather than the plain string and
                            // then copied into a new attachments list.
                            List<Mention> mentions =
                                    MentionsHelper.findMentions(editable);
                            List<Attachment> attachments =
                                    new ArrayList(mentions);

                            List<SocialNetwork> shareTo = new ArrayList<>();
                            // Each ticked box adds its network by list index; with Twitter and
                            // LinkedIn ticked, indices 0 and 2 give a two-item shareTo list.
                            for (int i = 0; i< mSocialCheckboxes.size(); i++) {
                                if (mSocialCheckboxes.get(i).isChecked()) {
                                    SocialNetwork socialNetwork = getSocialNetworkByIndex(i);
                                    shareTo.add(socialNetwork);
                                }
                            }

                            if(mPhotoUri == null) {
                                mLocalTimelineManager.createPost(text, attachments, shareTo);
                            } else {
                                mLocalTimelineManager.createPhoto(text, mPhotoUri, attachments, shareTo);
                            }
                            // The screen closes and the options menu is rebuilt right after the
                            // post is handed off, without waiting for any result; the keyboard is
                            // then hidden using the edit text's window token.
                            closeFragment();
                            getBaseActivity().supportInvalidateOptionsMenu();

                            InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                        }

                    }, getBaseActivity())
            );
        }
    }


    /**
     * Only a box becoming checked starts a login; an uncheck, or the re-check done below while
     * mIgnoreSocialChange is set, does nothing.
     */
    protected void socialButtonChanged(final CheckBox checkBox, boolean isChecked) {
        if (isChecked && !mIgnoreSocialChange) {

            // The box's position in mSocialCheckboxes picks the network.
            final int buttonIndex = mSocialCheckboxes.indexOf(checkBox);
            final SocialNetwork socialNetwork = getSocialNetworkByIndex(buttonIndex);

            // Progress covers the screen during login; finallyDo restores the content after both
            // success and error and hides the photo view again for text posts.
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

            // uncheck the box until the login to the social network succeeds
            checkBox.setChecked(false);
            // Unchecking the box just above re-enters this method with false, which returns
            // without doing anything.
            unsubscribeOnDestroyView(
                    SocialManagerUtils.loginObservable(socialNetwork)
                            .finallyDo(() -> {
                                mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                                if(mPhotoUri == null) {
                                    mPhotoImageView.setVisibility(View.GONE);
                                }
                            })
                            .subscribe(
                                    o -> {
                                        // The flag is raised around setChecked(true) so the
                                        // re-entrant call skips login; a check routine for the
                                        // network then starts, bound to the fragment's whole life
                                        // rather than its view.
                                        mIgnoreSocialChange = true;
                                        checkBox.setChecked(true);
                                        mIgnoreSocialChange = false;
                                        unsubscribeOnDestroy(
                                                SocialManagerUtils.startSNcheckRoutine(getActivity(),
                                                socialNetwork, mReactiveDataFacade, mSocialProvider, mObjectMapper));
                                    },
                                    e -> {
                                        // On failure the box stays unchecked, so a failed Facebook
                                        // login leaves index 1 off and shareTo will not include
                                        // Facebook.
                                        Toast.makeText(getActivity(), R.string.can_not_connect_to_sn, Toast.LENGTH_SHORT)
                                                .show();
                                        Timber.e(e, "Can not connect to social network");
                                    })
            );
        }
    }


    /**
     * Maps a list index to a network: 0 Twitter, 1 Facebook, 2 LinkedIn; any other index yields
     * null.
     */
    private SocialNetwork getSocialNetworkByIndex(int index) {
        SocialNetwork socialNetwork = null;
        switch(index) {
            case 0: socialNetwork = mSocialNetworkManager.getTwitterSocialNetwork(); break;
            case 1: socialNetwork = mSocialNetworkManager.getFacebookSocialNetwork(); break;
            case 2: socialNetwork = mSocialNetworkManager.getLinkedInSocialNetwork(); break;
        }
        return socialNetwork;
    }

}
