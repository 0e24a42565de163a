/*
 * List of news stories, read as the result of recentNews.
 */
package com.brivivel.android.app.model.timeline.recent;

import java.util.List;

/**
 * Answer to recentNews.
 */
public class RecentNewsListResponse {
    public List<RecentNewsEntry> items;
}
