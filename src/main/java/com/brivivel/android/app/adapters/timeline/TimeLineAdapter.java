/*
 * Feeds a ListView with timeline entries. For each row it picks a holder class from the entry type
 * and a line position (top, center, bottom or single) that decides which connector lines show.
 * getView rebinds a recycled row whose tag is a TimelineViewHolder; otherwise a new holder's
 * createView inflates, tags and binds the row. swap replaces the whole list, first copying any
 * stored poll vote times into poll entries.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.timeline.ads.AdsViewHolder;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;

import java.util.ArrayList;
import java.util.List;

public class TimeLineAdapter extends BaseSocialContentAdapter {

    protected final SocialAdapterContainer mTimeLineFragment;
    private final LayoutInflater mLayoutInflater;
    /**
     * When true, row 0 is drawn as the start of the line (TOP), and a one-row list as SINGLE. When
     * false, row 0 keeps its top line.
     */
    private final boolean startsWithLine;
    /**
     * swap assigns the caller's list directly, so the adapter reads that same list afterwards.
     */
    private List<? extends TimeLineItem> items = new ArrayList<>();

    public TimeLineAdapter(SocialAdapterContainer socialAdapterContainer,
                           final boolean startsWithLine) {
        super(socialAdapterContainer);
        this.startsWithLine = startsWithLine;
        mTimeLineFragment = socialAdapterContainer;
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public TimeLineItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change after swap.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final TimeLineItem item = getItem(position);

        // decides which of the timeline lines are shown
        final TimelineViewHolder.Position itemPosition;

        // Example: with startsWithLine true and three items, rows 0, 1 and 2 get TOP, CENTER and
        // BOTTOM, and a single item gets SINGLE. With startsWithLine false, a single row gets
        // BOTTOM because position 0 equals getCount() - 1, and row 0 of a longer list gets CENTER.
        if (getCount() == 1 && startsWithLine) {
            itemPosition = TimelineViewHolder.Position.SINGLE;
        } else if (position == 0 && startsWithLine) {
            itemPosition = TimelineViewHolder.Position.TOP;
        } else if (position == getCount() - 1) {
            itemPosition = TimelineViewHolder.Position.BOTTOM;
        } else {
            itemPosition = TimelineViewHolder.Position.CENTER;
        }

        // The holder rebinds the new item and the recomputed position onto its existing views.
        // Rows without such a tag, like the empty layout for hidden polls, are rebuilt on every
        // call.
        if (convertView != null && convertView.getTag() instanceof TimelineViewHolder) {
            TimelineViewHolder viewHolder = (TimelineViewHolder) convertView.getTag();
            viewHolder.bindView(item, mLayoutInflater.getContext(), itemPosition);
            view = convertView;
        } else {
            TimeLineItem.EntryType entryType = item.getTimeLineType();
            // Each case builds a fresh holder tied to this adapter, and createView tags the row
            // with it so later calls can reuse it.
            switch (entryType) {
                case POST:
                    PostViewHolder postViewHolder = new PostViewHolder(this);
                    view = postViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case GROUP:
                    PhotosViewHolder photosViewHolder = new PhotosViewHolder(this);
                    view = photosViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case REPLY_STORY:
                case LIKE_STORY:
                    LikeReplyStoryViewHolder likeReplyStoryViewHolder = new LikeReplyStoryViewHolder(this);
                    view = likeReplyStoryViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case RECENT_ATTENDEES:
                    RecentAttendeesViewHolder recentAttendeesViewHolder = new RecentAttendeesViewHolder(this);
                    view = recentAttendeesViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case RECENT_TWITTER:
                    RecentTwitterViewHolder recentTweetsViewHolder = new RecentTwitterViewHolder(this);
                    view = recentTweetsViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case RECENT_NEWS:
                    RecentNewsViewHolder recentNewsViewHolder = new RecentNewsViewHolder(this);
                    view = recentNewsViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case QUICK_POLL_QUESTION:
                    PollQuestionTimeLineViewHolder pollQuestionTimeLineViewHolder = new PollQuestionTimeLineViewHolder(this);
                    view = pollQuestionTimeLineViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case QUICK_POLL_THANKS:
                    PollThanksTimeLineViewHolder pollThanksTimeLineViewHolder = new PollThanksTimeLineViewHolder(this);
                    view = pollThanksTimeLineViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case QUICK_POLL_RESULT:
                    PollResultsTimeLineViewHolder pollResultsTimeLineViewHolder = new PollResultsTimeLineViewHolder(this);
                    view = pollResultsTimeLineViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case QUICK_POLL_HIDDEN:
                    // Hidden polls get an empty layout with no holder, so the row has no lines,
                    // icon or click handling.
                    view = mLayoutInflater.inflate(R.layout.empty, parent, false);
                    break;
                case MAP:
                    TimelineMapViewHolder timelineMapViewHolder = new TimelineMapViewHolder(this);
                    view = timelineMapViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case LOGIN:
                    TimelineLoginViewHolder timelineLoginViewHolder = new TimelineLoginViewHolder(this);
                    view = timelineLoginViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case ABOUT:
                    TimelineAboutViewHolder timelineAboutViewHolder = new TimelineAboutViewHolder(this);
                    view = timelineAboutViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                case SPONSOR_ADS_SIMPLE:
                case SPONSOR_ADS_SESSION:
                case SPONSOR_ADS_GALLERY:
                    // The three sponsor types share one holder, which receives the entry type to
                    // tell them apart.
                    AdsViewHolder adsViewHolder = new AdsViewHolder(this, entryType);
                    view = adsViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
                    break;
                default:
                    // Any other entry type gets the stub holder.
                    StubViewHolder stubViewHolder = new StubViewHolder(this);
                    view = stubViewHolder.createView(mLayoutInflater, parent, item, itemPosition);
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per EntryType constant, matching the ordinals from getItemViewType.
        // ListView therefore only passes back a convertView built for the same entry type.
        return TimeLineItem.EntryType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getTimeLineType().ordinal();
    }

    /**
     * The list must not be null, since it is iterated here. Poll entries are patched in place
     * before the full redraw.
     */
    public void swap(List<? extends TimeLineItem> items) {
        this.items = items;
        for (TimeLineItem item : items) {
            fixVoteTimeIfPoll(item);
        }
        notifyDataSetChanged();
    }

    public List<? extends TimeLineItem> getItems() {
        return items;
    }

    /**
     * Entries with no stored value keep their own votedAt. A stored value must be a Long, or the
     * cast throws.
     */
    private void fixVoteTimeIfPoll(TimeLineItem item) {
        if (item instanceof QuickPollTimeLineItem) {
            QuickPollTimeLineItem pollItem = (QuickPollTimeLineItem) item;
            Long votedTime = (Long) getCustomStore().get("showCongratsFor:" + pollItem.entry.id);
            if (votedTime != null) {
                pollItem.entry.votedAt = votedTime;
            }
        }
    }
}
