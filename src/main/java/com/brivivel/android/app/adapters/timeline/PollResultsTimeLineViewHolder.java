/*
 * Shows a quick poll item the user has already answered. bindView casts the timeline item to a
 * quick poll item, then writes the question, the chosen option and the relative time into the
 * views the injector stored. inflateView supplies the timeline_poll_results layout, and
 * getTypeIconResource supplies the polls icon.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.utils.Utils;

/**
 * A quick poll the user voted on earlier: the question and the option chosen.
 */
public class PollResultsTimeLineViewHolder extends TimelineViewHolder {

    @InjectView(R.id.question_text_view)
    TextView mQuestionTextView;

    @InjectView(R.id.answer_text_view)
    TextView mAnswerTextView;

    @InjectView(R.id.time_text_view)
    TextView mTimeTextView;

    protected PollResultsTimeLineViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    @Override
    protected void bindView(TimeLineItem entry, Context context) {
        // Only QuickPollTimeLineItem entries may reach this holder; any other TimeLineItem throws
        // ClassCastException here.
        QuickPollEntry poll = ((QuickPollTimeLineItem) entry).entry;
        mQuestionTextView.setText(poll.question);

        // voted is one-based, so 3 names the third option. An option the poll no longer has
        // hides the line.
        String answer = poll.voted > 0 && poll.voted <= poll.options.size() ? poll.options.get(poll.voted - 1) : null;
        // With voted 2 and options a, b, c, the line shows the your_answer_s text filled with b;
        // voted 0 or 4 passes null and hides the view.
        Utils.setValueOrHide(answer != null ? context.getString(R.string.your_answer_s, answer) : null, mAnswerTextView);

        // createdAt is read as epoch milliseconds, so a poll without a date throws here.
        mTimeTextView.setText(Utils.getRelativeTimeSpanString(poll.createdAt.getTime(), context));
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.timeline_poll_results, parent, false);
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.polls_icon;
    }
}
