package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame around a screen's content that shows the content, a spinner or an error message instead.
 * It starts in CONTENT.
 */
public class ProgressLayout extends FrameLayout {

    public enum State {
        PROGRESS, CONTENT, ERROR
    }

    private ProgressBar mProgressBar;
    private TextView mErrorTextView;
    private State mState = State.CONTENT;

    /**
     * Visibility of each content child when CONTENT was left, so children the screen hid stay
     * hidden when it comes back.
     */
    private final List<Integer> mContentVisibility = new ArrayList<>();

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mErrorTextView = new TextView(getContext());
        mErrorTextView.setGravity(Gravity.CENTER);
        mErrorTextView.setVisibility(GONE);
        addView(mErrorTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void switchState(State state) {
        switchState(state, null);
    }

    /**
     * The message is shown only in ERROR.
     */
    public void switchState(State state, String message) {
        if (state != mState) {
            if (mState == State.CONTENT) {
                mContentVisibility.clear();
            }
            // The spinner and the error text are the first two children; the rest is content.
            for (int i = 2; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (mState == State.CONTENT) {
                    mContentVisibility.add(child.getVisibility());
                    child.setVisibility(GONE);
                } else if (state == State.CONTENT) {
                    child.setVisibility(i - 2 < mContentVisibility.size() ? mContentVisibility.get(i - 2) : VISIBLE);
                }
            }
            mState = state;
        }
        mProgressBar.setVisibility(state == State.PROGRESS ? VISIBLE : GONE);
        mErrorTextView.setText(message);
        mErrorTextView.setVisibility(state == State.ERROR ? VISIBLE : GONE);
    }
}
