package com.brivivel.android.app.adapters.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.model.timeline.TimeLineItem;

/**
 * Lists the quick polls of one session. The poll rows are the timeline's own holders, built
 * without the timeline's left line and type icon.
 */
public class SessionPollsAdapter extends TimeLineAdapter {

    public SessionPollsAdapter(boolean startsWithLine, SocialAdapterContainer socialAdapterContainer) {
        super(socialAdapterContainer, startsWithLine);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TimeLineItem item = getItem(position);
        // Without the line the position is never used, so every row binds as CENTER.
        if (convertView != null && convertView.getTag() instanceof TimelineViewHolder) {
            ((TimelineViewHolder) convertView.getTag()).bindView(item, getContext(), TimelineViewHolder.Position.CENTER);
            return convertView;
        }

        final TimelineViewHolder holder;
        switch (item.getTimeLineType()) {
            case QUICK_POLL_QUESTION:
                holder = new PollQuestionTimeLineViewHolder(this);
                break;
            case QUICK_POLL_THANKS:
                holder = new PollThanksTimeLineViewHolder(this);
                break;
            case QUICK_POLL_RESULT:
                holder = new PollResultsTimeLineViewHolder(this);
                break;
            default:
                // hidden polls and anything else are built as on the timeline
                return super.getView(position, convertView, parent);
        }
        // Must be set before createView, which picks the container from it.
        holder.setShowLeftLine(false);
        return holder.createView(LayoutInflater.from(getContext()), parent, item, TimelineViewHolder.Position.CENTER);
    }
}
