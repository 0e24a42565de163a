/*
 * Lists the replies of a timeline entry in the comments_item layout, binding the avatar, text,
 * author name and relative time into a ReplyViewHolder. Taps on the avatar or on the reply body go
 * to an optional ReplyActionListener, together with the position and the reply. getItem mirrors
 * positions, so position 0 maps to the last reply in the list.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.utils.Utils;

import java.util.List;

public class RepliesAdapter extends ImmutableListCustomViewAdapter<TimelineDetails.Reply, RepliesAdapter.ReplyViewHolder> {
    public static class ReplyViewHolder {
        ImageView icon;

        TextView message;

        TextView author;

        TextView time;

        View replyLayout;
    }

    public RepliesAdapter(Context context, List<TimelineDetails.Reply> list, ReplyActionListener listener) {
        super(context, R.layout.comments_item, list, ReplyViewHolder.class);
        mListener = listener;
    }

    @Override
    protected void bindView(final ReplyViewHolder holder, final TimelineDetails.Reply item, final int position, View convertView, ViewGroup parent) {
        // The owner's badge attributes are read with no null checks, so each reply needs an owner
        // that has a badge with attributes.
        Utils.loadAvatarOrDefault(getContext(), item.owner.badge.attrs.icon, holder.icon);
        holder.message.setText(item.text);
        holder.author.setText(item.owner.badge.attrs.name);
        holder.time.setText(Utils.getRelativeTimeSpanString(item.createdAt.getTime(), getContext()));

        holder.icon.setOnClickListener(v -> {
            // The listener may be null, and then taps are ignored.
            if(mListener != null) {
                mListener.onIconClicked(position, item);
            }
        });
        holder.replyLayout.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onTextClicked(position, item);
            }
        });
    }

    @Override
    public TimelineDetails.Reply getItem(int position) {
        // Positions are mirrored: with 5 replies, position 0 returns index 4 and position 4
        // returns index 0.
        return super.getItem(getCount()-position-1);
    }

    public interface ReplyActionListener {
        void onIconClicked(int position, TimelineDetails.Reply item);
        void onTextClicked(int position, TimelineDetails.Reply item);
    }
    public final ReplyActionListener mListener;

}
