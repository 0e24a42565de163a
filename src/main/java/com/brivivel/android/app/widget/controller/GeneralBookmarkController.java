package com.brivivel.android.app.widget.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.base.BaseBookmarkController;

/**
 * Bookmarks any Bookmarkable from a view built on adapter_item_bookmarkable_container: a long
 * press swaps the item for a yes/no question, and yes saves a FollowBriefcase once the
 * confirmation has shown.
 */
public class GeneralBookmarkController extends BaseBookmarkController {

    private final Bookmarkable mItem;

    /**
     * Puts the item layout into a bookmark container, replacing what the container held, and
     * returns the container's root.
     */
    public static View initializeRootView(Context context, ViewGroup container, int itemLayoutRes) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        container.removeAllViews();
        final View rootView = inflater.inflate(R.layout.adapter_item_bookmarkable_container, container, false);
        final ViewGroup contentFrame = (ViewGroup) rootView.findViewById(R.id.main);
        contentFrame.addView(inflater.inflate(itemLayoutRes, contentFrame, false));
        container.addView(rootView);
        return rootView;
    }

    public GeneralBookmarkController(BriefcaseHelper briefcaseHelper, String eventId, Bookmarkable item, View rootView) {
        super(briefcaseHelper, eventId);
        mItem = item;

        final View mainView = rootView.findViewById(R.id.main);
        final View questionPanel = rootView.findViewById(R.id.bookmark_panel);
        final TextView questionTextView = (TextView) rootView.findViewById(R.id.bookmark_question_text_view);
        final TextView doneTextView = (TextView) rootView.findViewById(R.id.bookmark_done_text_view);

        // A recycled row may be left mid-animation, so it starts again from the item.
        mainView.setVisibility(View.VISIBLE);
        mainView.setAlpha(1);
        questionPanel.setVisibility(View.GONE);
        doneTextView.setVisibility(View.GONE);

        // The long press goes on the root, not on main: a long-clickable main would take the taps
        // that the row's click listener on the root waits for.
        rootView.setOnLongClickListener(view -> {
            final boolean bookmarked = mBriefcaseHelper.isBookmarked(mItem);
            questionTextView.setText(bookmarked ? R.string.remove_bookmark_question : R.string.bookmark_question);
            doneTextView.setText(bookmarked ? R.string.bookmark_removed : R.string.bookmarked);
            Utils.crossfade(questionPanel, mainView);

            // flip back to the item if the user made no choice
            mHandler.postDelayed(() -> {
                if (mainView.getVisibility() != View.VISIBLE) {
                    Utils.crossfade(mainView, questionPanel);
                }
            }, 3000L);
            return true;
        });

        rootView.findViewById(R.id.bookmark_no).setOnClickListener(view -> {
            mHandler.removeCallbacksAndMessages(null);
            Utils.crossfade(mainView, questionPanel);
        });

        // Yes shows the confirmation, waits a second, fades back to the item and only then saves.
        rootView.findViewById(R.id.bookmark_yes).setOnClickListener(view -> {
            mHandler.removeCallbacksAndMessages(null);
            final boolean bookmark = !mBriefcaseHelper.isBookmarked(mItem);
            Utils.crossfade(doneTextView, questionPanel, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mHandler.postDelayed(() -> Utils.crossfade(mainView, doneTextView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation1) {
                            setBookmark(bookmark);
                            Utils.nullSafe(() -> mOnBookmarksNeedInvalidateListener.onBookmarksNeedInvalidate());
                        }
                    }), 1000L);
                }
            });
        });
    }

    /**
     * Removing is saved as the same briefcase made inactive, so it replaces the earlier one.
     */
    protected void setBookmark(boolean isActive) {
        mBriefcaseHelper.saveLocal(new FollowBriefcase(mEventID, mItem.getId(), mItem.getBookmarkType(), isActive));
    }
}
