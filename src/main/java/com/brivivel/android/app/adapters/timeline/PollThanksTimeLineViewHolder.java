package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.utils.Utils;

/**
 * Shown in place of a quick poll the user has just voted on: the question and a thank-you line,
 * timed from the vote.
 */
public class PollThanksTimeLineViewHolder extends TimelineViewHolder {

    @InjectView(R.id.question_text_view)
    TextView mQuestionTextView;

    @InjectView(R.id.time_text_view)
    TextView mTimeTextView;

    protected PollThanksTimeLineViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    @Override
    protected void bindView(TimeLineItem entry, Context context) {
        QuickPollTimeLineItem pollItem = (QuickPollTimeLineItem) entry;
        mQuestionTextView.setText(pollItem.entry.question);
        // votedAt is the local vote time the question row stored after a successful vote.
        mTimeTextView.setText(Utils.getRelativeTimeSpanString(pollItem.entry.votedAt, context));
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.timeline_poll_thanks, parent, false);
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.polls_icon;
    }
}
