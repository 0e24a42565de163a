package com.brivivel.android.app.adapters.timeline;

import com.brivivel.android.app.activities.base.BaseAppActivity;

/**
 * Screen hosting a social adapter: the timeline, an attendee's activity or a session's polls. Row
 * holders reach the activity through it and pause the screen's swipe-to-refresh while a pager in
 * a row is dragged.
 */
public interface SocialAdapterContainer {

    BaseAppActivity getBaseActivity();

    void disableSwipeToRefresh(boolean disabled);
}
