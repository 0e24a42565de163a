/*
 * Shows a text post: the base content binding, a hidden overlay, and the message with mentions
 * marked. A pending local edit that has not failed takes precedence over the server text. bindView
 * sets mPost, and getCurrentItemId, buildEditFragment and onClick depend on it. Editing opens
 * EditMessageFragment with the newest local or server version, and a click opens the post details
 * when the network is available.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;

import java.util.List;

public class PostViewHolder extends ContentViewHolder {
    @InjectView(R.id.message) TextView message;
    @InjectView(R.id.hidden_layout) View hiddenLayout;

    /**
     * Set only in bindView, so any method that reads it needs a bind first.
     */
    private TimeLinePost mPost;
    private LocalTimelineManager mLocalTimelineManager;

    public PostViewHolder(BaseSocialContentAdapter scaContainer) {
        super(scaContainer);
        mLocalTimelineManager = scaContainer.mLocalTimelineManager;
    }

    @Override
    public void bindView(TimeLineItem entry, Context context) {
        // The base content is bound before the post-specific views are filled.
        super.bindView(entry, context);
        mPost = (TimeLinePost) entry;

        TimeLinePostContentEntry content = mPost.entry;

        String text = content.attrs.text;
        List<Attachment> attachments = content.attachments;

        final ContentEditAction contentEditAction =
                mLocalTimelineManager.getContentEdit(mPost.id);

        // The overlay shows only when the post's hidden status is true.
        hiddenLayout.setVisibility(((TimeLinePost) entry).entry.hidden.status ?
                View.VISIBLE : View.GONE);

        // a pending local edit takes precedence over the server text
        if (null != contentEditAction && contentEditAction.status != SendingStatus.FAILED) {
            text = contentEditAction.text;
            attachments = contentEditAction.attachments;
        }

        // The attachments chosen above go along with the text, so mentions are marked from the
        // same version as the text.
        CharSequence cs = MentionsHelper.markMentions(
                text,
                attachments,
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
        );
        message.setText(cs);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View root = super.inflateView(inflater, container);

        ViewGroup groupFrame = (ViewGroup) root.findViewById(R.id.content_frame);
        // The message layout goes inside the base layout's content frame.
        inflater.inflate(R.layout.timeline_message, groupFrame, true);

        return root;
    }

    @Override
    protected String getCurrentItemId() {
        return mPost.id;
    }

    @Override
    protected EditMessageFragment buildEditFragment() {
        String rev = mPost.entry.rev;
        String text = mPost.entry.attrs.text;
        List<Attachment> attachments = mPost.entry.attachments;

        final ContentEditAction contentEdit =
                mLocalTimelineManager.getContentEdit(mPost.id);
        // Any local edit is used here, including a failed one, so the editor starts from the last
        // attempted revision and text.
        if (null != contentEdit) {
            rev = contentEdit.rev;
            text = contentEdit.text;
            attachments = contentEdit.attachments;
        }

        // A post has no image, so no Uri is passed, where the photo holder passes the photo's URL.
        return EditMessageFragment.newInstance(
                null,
                mPost.id,
                rev,
                text,
                attachments
        );
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_message;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isNetworkAvailable(v.getContext())) {
            Utils.showAlert(v.getContext(),
                    v.getContext().getString(R.string.alert),
                    v.getContext().getString(R.string.no_internet_connection));
        } else {
            // Opens the details of this post by its id.
            getBaseSocialContentAdapter().getSocialAdapterContainer()
                    .getBaseActivity().switchContent(PostDetailsFragment.newInstance(
                    mPost.id, false));
        }
    }
}
