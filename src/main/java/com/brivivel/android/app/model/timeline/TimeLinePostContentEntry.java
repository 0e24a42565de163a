package com.brivivel.android.app.model.timeline;

/**
 * The content of a post (JSON type "post").
 */
public class TimeLinePostContentEntry extends AbstractTimeLineContentEntry {
    public PostAttrs attrs;

    public TimeLinePostContentEntry() {
        type = "post";
    }

    public static class PostAttrs {
        public String text;

        public PostAttrs() {
        }
    }
}
