package com.brivivel.android.app.model.timeline.recent;

import java.util.List;

import twitter4j.Status;

/**
 * Answer to recentTweets: tweets in Twitter's own JSON, which JsonUtils' twitter module reads.
 */
public class RecentTweetsListResponse {
    public List<Status> items;
}
