package com.brivivel.android.app.model.timeline.recent;

import com.brivivel.android.app.model.rss.RssFeed;

/**
 * A news story of the event's feeds.
 */
public class RecentNewsEntry {
    public RssFeed.RssEntry entry;
}
