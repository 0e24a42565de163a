/*
 * Renders one timeline story row for a like or a comment. The row holds a sentence built from a
 * localized template with the target owner's name spliced in as a link, plus a relative time.
 * Tapping the name opens that attendee's activity; tapping the rest of the sentence, or the row
 * itself, opens the post or photo details. bindView sets mStory and mTargetType, which the click
 * handlers and getTypeIconResource read, so it must run before them.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.utils.Utils;

/**
 * Story view for a like or a comment on a post or a photo
 */
public class LikeReplyStoryViewHolder extends TimelineViewHolder implements View.OnClickListener {

    @InjectView(R.id.content_text_view)
    TextView mContentTextView;

    @InjectView(R.id.time_text_view)
    TextView mTimeTextView;

    private AbstractStory mStory;

    // 1 for a post target, 2 for a photo target
    private int mTargetType;

    public LikeReplyStoryViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    @Override
    public void bindView(TimeLineItem entry, Context context) {
        mStory = (AbstractStory) entry;
        final TimelineDetails.LikeOrReply like = mStory.entry.object;
        mTimeTextView.setText(Utils.getRelativeTimeSpanString(like.createdAt.getTime(), context));

        // Any target that is not a post is treated as a photo here.
        mTargetType = (mStory.entry.target instanceof TimeLinePostContentEntry) ? 1 : 2;

        // The name shown and linked is the owner of the liked or commented target, taken from its
        // badge.
        final String userName = mStory.entry.target.owner.badge.attrs.name;

        setBadgeNameOnTextView(mContentTextView, userName, this);

        // Tappable ClickableSpans need LinkMovementMethod on the TextView.
        mContentTextView.setLinksClickable(true);
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setBadgeNameOnTextView(TextView tv, String badgeName, final View.OnClickListener listener) {

        // Span over the name: drawn in the link color without an underline, and opens the owner's
        // attendee page.
        final ClickableSpan openAttendeeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAttendee();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        // Verb "like" picks a "liked" template; any other verb picks a "commented" one. E.g. a
        // non-like verb on a photo target selects commented_s_photo.
        final int intentText = mStory.entry.verb.equals("like") ?
                ((mTargetType == 1) ? R.string.liked_s_post : R.string.liked_s_photo) :
                ((mTargetType == 1) ? R.string.commented_s_post : R.string.commented_s_photo);
        final SpannableStringBuilder text = new SpannableStringBuilder(getBaseSocialContentAdapter().getContext().getString(intentText));

        // Each template must contain %s; its position splits the sentence into the text before and
        // after the name.
        final int nameIndex = text.toString().indexOf("%s");

        // Spans on the words around the name forward taps to the row's click listener, so tapping
        // them opens the target just like tapping the row.
        class ClickPropagationSpan extends ClickableSpan {

            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }

        // For a template "A %s B", with %s at index 2, the spans cover [0,2) and [4,length),
        // leaving the placeholder itself uncovered.
        text.setSpan(new ClickPropagationSpan(), 0, nameIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new ClickPropagationSpan(), nameIndex + 2, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder name = new SpannableStringBuilder(badgeName);
        name.setSpan(openAttendeeSpan, 0, badgeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextUtils.replace inserts the name spannable with its attendee span in place of %s; the
        // surrounding forwarding spans still cover the rest of the text.
        final CharSequence constructedText = TextUtils.replace(text, new String[]{"%s"}, new CharSequence[]{name});

        tv.setText(constructedText);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.adapter_item_story, parent, false);
        // The whole row shares this holder's onClick, which opens the target's details.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected int getTypeIconResource() {
        // Reflects the target type from the most recent bindView.
        return mTargetType == 1 ?
                R.drawable.ic_timeline_icon_message :
                R.drawable.ic_timeline_icon_photo;
    }

    @Override
    public void onClick(View v) {
        final BaseAppActivity baseActivity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
        final AbstractTimeLineContentEntry target = mStory.entry.target;
        // Targets that are neither posts nor photos produce no navigation.
        if (target instanceof TimeLinePostContentEntry) {
            final TimeLinePostContentEntry item = (TimeLinePostContentEntry) target;
            baseActivity.switchContent(PostDetailsFragment.newInstance(item.id, false));
        } else if (target instanceof TimeLinePhotoContentEntry) {
            final TimeLinePhotoContentEntry item = (TimeLinePhotoContentEntry) target;
            // The photo details screen is given a one-element id array and starts at index 0.
            baseActivity.switchContent(PhotoDetailsFragment.newInstance(new String[]{item.id}, 0));
        }
    }

    private void openAttendee() {
        // Opens the target's owner, the same person whose name is linked in the sentence.
        final String userId = mStory.entry.target.owner.id;
        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(AttendeeActivityFragment.newInstance(userId));
    }
}
