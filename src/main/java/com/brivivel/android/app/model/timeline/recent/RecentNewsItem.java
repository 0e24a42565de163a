/*
 * Recent-news row dated by the newest publishedDate; stories whose date is null do not move that
 * date.
 */
package com.brivivel.android.app.model.timeline.recent;

import java.util.List;

/**
 * Recent news stories.
 */
public class RecentNewsItem extends RecentItem<RecentNewsEntry> {
    public RecentNewsItem(List<RecentNewsEntry> news) {
        super(news, story -> story.entry.publishedDate);
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.RECENT_NEWS;
    }
}
