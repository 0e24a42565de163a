package com.brivivel.android.app.widget.controller.base;

import android.os.Handler;
import android.view.View;

import com.brivivel.android.app.persistance.BriefcaseHelper;

/**
 * Shared state of the bookmark controllers: a row's front view and the back panel swapped in for
 * it, and a handler for the delayed flips back.
 */
public abstract class BaseBookmarkController {

    /**
     * Told once a bookmark change has been saved, so bookmark marks can be redrawn.
     */
    public interface OnBookmarksNeedInvalidateListener {
        void onBookmarksNeedInvalidate();
    }

    protected final BriefcaseHelper mBriefcaseHelper;
    protected final String mEventID;
    protected View mFrontView;
    protected View mBackView;
    protected final Handler mHandler = new Handler();
    protected OnBookmarksNeedInvalidateListener mOnBookmarksNeedInvalidateListener;

    public BaseBookmarkController(BriefcaseHelper briefcaseHelper, String eventId) {
        mBriefcaseHelper = briefcaseHelper;
        mEventID = eventId;
    }

    public void setOnBookmarksNeedInvalidateListener(OnBookmarksNeedInvalidateListener onBookmarksNeedInvalidateListener) {
        mOnBookmarksNeedInvalidateListener = onBookmarksNeedInvalidateListener;
    }
}
