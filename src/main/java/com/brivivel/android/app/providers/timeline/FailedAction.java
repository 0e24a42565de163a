package com.brivivel.android.app.providers.timeline;

import rx.functions.Action0;

/**
 * A failed send shown as a row on the timeline: its text, and what retry and cancel do.
 */
public class FailedAction {
    public final String text;
    public final Action0 retry;
    public final Action0 cancel;

    public FailedAction(String text, Action0 retry, Action0 cancel) {
        this.text = text;
        this.retry = retry;
        this.cancel = cancel;
    }
}
