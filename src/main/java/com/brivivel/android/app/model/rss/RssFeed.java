package com.brivivel.android.app.model.rss;

import java.util.Date;
import java.util.List;

/**
 * A news feed as the feed service returns it.
 */
public class RssFeed {
    public List<RssEntry> entries;

    public static class RssEntry {
        public String title;
        public String link;
        /**
         * HTML.
         */
        public String content;
        public String contentSnippet;
        /**
         * May be null.
         */
        public Date publishedDate;
        /**
         * The first image of content, found by NewsQueryFragment.
         */
        public String imageURL;
    }
}
