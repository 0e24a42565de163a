/*
 * Shows a quick-poll question with up to five option buttons, of which at most one is checked, and
 * submits the chosen option as a vote. bindView fills and resets the buttons, then restores the
 * earlier choice from the adapter's custom store under "poll:" plus the poll id. It does this by
 * calling itemClicked, which checks the button and writes the store back. submit checks the
 * network, runs the vote inside loginedAction and, on success, records the vote on the entry,
 * stores a "showCongratsFor:" timestamp and asks the adapter to update.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.QuickPollButton;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PollQuestionTimeLineViewHolder extends TimelineViewHolder {
    @InjectView(R.id.question_text_view) TextView mQuestionTextView;
    @InjectView(R.id.time_text_view) TextView mTimeTextView;

    @InjectViews({R.id.poll_option_1, R.id.poll_option_2, R.id.poll_option_3, R.id.poll_option_4, R.id.poll_option_5})
    List<QuickPollButton> mButtons;
    /**
     * Index of the checked option, from 0 to 4, or -1 when none is checked; submit sends nothing
     * while it is -1.
     */
    private int selected = -1;
    private QuickPollEntry mQuickPollEntry;

    protected PollQuestionTimeLineViewHolder(BaseSocialContentAdapter scaContainer) {
        super(scaContainer);
    }

    @Override
    protected void bindView(TimeLineItem entry, Context context) {
        QuickPollTimeLineItem quickPollTimeLineItem = (QuickPollTimeLineItem) entry;
        mQuickPollEntry = quickPollTimeLineItem.entry;
        mQuestionTextView.setText(quickPollTimeLineItem.entry.question);

        List<String> options = quickPollTimeLineItem.entry.options;

        // There are always five buttons, and options past the fifth are not shown. Example: with 3
        // options, buttons 3 and 4 are hidden.
        for (int i = 0; i < 5; i++) {
            QuickPollButton b = mButtons.get(i);

            if (i < options.size()) {
                b.setVisibility(View.VISIBLE);
                b.setText(options.get(i));
            } else {
                mButtons.get(i).setVisibility(View.GONE);
            }

            // Every button is unchecked first, because a recycled holder may still show another
            // poll's choice.
            b.setChecked(false);
        }

        // restore the option selected before the view was recycled
        selected = -1;
        // The stored value is a button index. Passing that button to itemClicked checks it, sets
        // selected and stores the index again.
        Integer pos = (Integer) getBaseSocialContentAdapter().getCustomStore()
                .get("poll:" + mQuickPollEntry.id);

        if (pos != null) {
            itemClicked(mButtons.get(pos));
        }

        mTimeTextView.setText(Utils.getRelativeTimeSpanString(
                quickPollTimeLineItem.entry.createdAt.getTime(),
                context));
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.timeline_poll_question, container, false);
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.polls_icon;
    }

    @OnClick({R.id.poll_option_1, R.id.poll_option_2, R.id.poll_option_3, R.id.poll_option_4, R.id.poll_option_5})
    protected void itemClicked(View v) {
        // Checks only the clicked button and unchecks the rest, so at most one option is checked.
        for (int i = 0; i < mButtons.size(); i++) {
            QuickPollButton b = mButtons.get(i);

            if (v == b) {
                selected = i;
                b.setChecked(true);

                // Saved per poll id so the choice survives the view being recycled and bound
                // again.
                getBaseSocialContentAdapter().getCustomStore().put("poll:" + mQuickPollEntry.id, i);
            } else {
                b.setChecked(false);
            }
        }
    }

    @OnClick(R.id.submit_button)
    protected void submit() {
        final Context c = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();

        if (!Utils.isNetworkAvailable(c)) {
            Utils.showAlert(c, c.getString(R.string.alert), c.getString(
                    R.string.no_internet_connection));
        } else {
            // The vote is sent only from within the adapter's loginedAction callback.
            getBaseSocialContentAdapter().loginedAction(new Action0() {
                @Override
                public void call() {
                    // Captured here so the success and error handlers report and record the poll
                    // and option chosen at submit time.
                    final QuickPollEntry capturedEntry = mQuickPollEntry;
                    final int capturedSelected = selected;

                    // Nothing is sent when no option is checked.
                    if (capturedSelected < 0) {
                        return;
                    }

                    // Results are handled on the main thread, where the entry is updated and the
                    // adapter is asked to refresh.
                    getBaseSocialContentAdapter().mSocialProvider.vote(mQuickPollEntry.id, selected)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String[]>() {
                        @Override
                        public void call(String[] status) {
                            // Reports the vote with the user's attendee id, which it gets by
                            // blocking for the first item of the attendee updates.
                            getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                                    .getKeenHelper().reportUserVote(capturedEntry.id,
                                    ((Attendee) getBaseSocialContentAdapter().mReactiveDataFacade
                                            .getMyAttendeeUpdates().toBlocking().first()).id);
                            // voted is one-based: the option at index 2 is stored as 3.
                            capturedEntry.voted = capturedSelected + 1;
                            long time = System.currentTimeMillis();
                            capturedEntry.votedAt = time;
                            // The vote time is stored under "showCongratsFor:" plus the poll id,
                            // and requestUpdate then rebinds the list.
                            getBaseSocialContentAdapter().getCustomStore()
                                    .put("showCongratsFor:" + capturedEntry.id, time);
                            getBaseSocialContentAdapter().requestUpdate();

                            Timber.d("Submited quick poll item %d for %s", capturedSelected, capturedEntry.id);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            Timber.e(error, "Error while voting for %s with selected item %d", capturedEntry.id, capturedSelected);
                            Utils.showAlert(getBaseSocialContentAdapter().getContext(),
                                    getBaseSocialContentAdapter().getContext().getString(R.string.failed));
                        }
                    });
                }
            });
        }
    }
}
