/*
 * Builds styled text for attendee mentions in both directions. markMentions colors stored mention
 * ranges blue and makes them open that attendee's activity fragment when tapped.
 * mentionForAttendee and buildEditableText turn name ranges into chip images tagged with an
 * AttendeeSpan, and findMentions reads those tags back out of an Editable as Mention start and
 * length values. The instance methods share one lazily inflated chip TextView and a five-entry
 * bitmap cache keyed by name, so a name is rendered again only after it drops out of the cache.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.AttendeeActivityFragment;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.model.timeline.attachment.Mention;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MentionsHelper {

    /**
     * Mark up mentions with blue color and click action logic
     */
    public static CharSequence markMentions(String text,
                                            List<Attachment> attachments,
                                            final BaseAppActivity baseActivity) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        if (attachments != null) {
            for (Attachment attachment : attachments) {
                // Each attachment gets its own try, so a mention whose range falls outside the
                // text makes setSpan throw, gets logged, and the remaining attachments are still
                // marked.
                try {
                    final Resources r = baseActivity.getResources();

                    if (attachment instanceof Mention) {
                        final Mention m = (Mention) attachment;
                        final int start = m.textStart;
                        // End is exclusive: textStart 6 and textLength 4 cover characters 6 to 9.
                        final int end = m.textStart + m.textLength;

                        ssb.setSpan(new ForegroundColorSpan(r.getColor(R.color.brivivel_blue)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The click handler captures this mention's id, so each span opens its own
                        // attendee.
                        ssb.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            baseActivity.switchContent(AttendeeActivityFragment.newInstance(m.id));
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Drops the default link underline, leaving the blue
                                            // color as the only marker.
                                            ds.setUnderlineText(false);
                                        }
                                    },
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    Timber.e(e, "processing attachment fail, %s", attachment);
                }
            }

        }
        return ssb;
    }

    /**
     * Marker span that holds only an attendee id; it sits over a chip's text so findMentions can
     * tell which attendee the range belongs to. The parcel code writes and reads that single
     * string.
     */
    public static class AttendeeSpan implements Parcelable {

        public final String attendeeId;

        private AttendeeSpan(String attendeeId) {
            this.attendeeId = attendeeId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.attendeeId);
        }

        private AttendeeSpan(Parcel in) {
            this.attendeeId = in.readString();
        }

        public static final Parcelable.Creator<AttendeeSpan> CREATOR = new Parcelable.Creator<AttendeeSpan>() {
            @Override
            public AttendeeSpan createFromParcel(Parcel source) {
                return new AttendeeSpan(source);
            }

            @Override
            public AttendeeSpan[] newArray(int size) {
                return new AttendeeSpan[size];
            }
        };
    }

    public static List<Mention> findMentions(Editable editable) {
        // Each AttendeeSpan overlapping the queried range comes back, and the output list keeps
        // the order getSpans returns them in.
        final AttendeeSpan[] spans = editable.getSpans(0,
                editable.length() - 1,
                AttendeeSpan.class);

        final List<Mention> out = new ArrayList<>(spans.length);

        for (AttendeeSpan span : spans) {
            final int mentionStart = editable.getSpanStart(span);
            final int mentionEnd = editable.getSpanEnd(span);
            // Length is taken from the span's current bounds, so it tracks any edits made to the
            // text before the chip.
            final int mentionLength = mentionEnd - mentionStart;
            Timber.d("mention: %s, %d->%d", span.attendeeId, mentionStart, mentionLength);
            out.add(new Mention(span.attendeeId, mentionStart, mentionLength));
        }

        return out;
    }

    private final Context ctx;
    //cache
    private TextView mentionTextView;
    /**
     * Holds five entries by count, since the cache does not override sizeOf.
     */
    private LruCache<String, Bitmap> mentionsCache = new LruCache<>(5);

    public MentionsHelper(Context ctx) {
        this.ctx = ctx;
    }

    // Renders the attendee name as a chip bitmap, reusing cached ones
    private Bitmap getBitmapFor(String name) {
        Bitmap bm = mentionsCache.get(name);
        if (bm != null) {
            Timber.d("mentions cache hit for %s", name);
        } else {
            // The chip view is inflated only once and reused for every name, which is why a bitmap
            // has to be captured before the next setText.
            if (mentionTextView == null) {
                mentionTextView = (TextView) LayoutInflater.from(ctx).inflate(R.layout.mention_chip, null);
                // Inflating without a parent leaves the view without layout params, so
                // wrap-content is set here.
                mentionTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mentionTextView.setText(name);
            bm = Utils.captureView(mentionTextView);

            //cache it
            mentionsCache.put(name, bm);
        }

        return bm;
    }

    /**
     * Build the attendee name text shown as a chip image,
     * tagged with the attendee id.
     */
    public CharSequence mentionForAttendee(String attendeeId, String attendeeName) {
        // The ImageSpan draws the bitmap over the name characters, which stay in the text, so the
        // result is exactly as long as the name.
        final ImageSpan imageSpan = new ImageSpan(ctx, getBitmapFor(attendeeName));
        final SpannableStringBuilder ssb = new SpannableStringBuilder(attendeeName);
        final int end = ssb.length();

        // Both spans cover the same 0 to end range, which lets the chip image and the attendee id
        // be found together.
        ssb.setSpan(imageSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //span for later retrieval
        ssb.setSpan(new AttendeeSpan(attendeeId), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Given the text like "blahblahblah blahblah" and List<Mention>
     * build Editable for display in editor or a test-field
     *
     * @param plainText   raw text whose mentioned ranges are replaced by mention chips
     * @param mentions    abs mentions
     * @return editable
     */
    public CharSequence buildEditableText(String plainText, List<Mention> mentions) {
        // With no mentions the string comes back as it is, without spans.
        if (mentions == null || mentions.isEmpty()) {
            return plainText;
        }

        final SpannableStringBuilder ssb = new SpannableStringBuilder(plainText);

        // Offsets index into plainText. Each chip has the same length as the chunk it replaces, so
        // later offsets stay valid: "Hi Bob and Al" with Bob at 3, length 3, swaps three
        // characters for three, and Al at 11 is still at 11.
        for (Mention m : mentions) {
            //replace appropriate chunks of text with the attendee mention chip
            final int end = m.textStart + m.textLength;
            // substring throws when a mention's range lies outside plainText, and unlike
            // markMentions nothing here catches that.
            final String attendeeName = plainText.substring(m.textStart, end);
            final CharSequence mentionSignature = mentionForAttendee(m.id, attendeeName);
            ssb.replace(m.textStart, end, mentionSignature);
        }

        return ssb;
    }

}
