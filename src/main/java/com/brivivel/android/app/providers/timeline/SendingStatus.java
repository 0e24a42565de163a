package com.brivivel.android.app.providers.timeline;

/**
 * Send state of a locally created or edited timeline item; FAILED items are offered for retry.
 */
public enum SendingStatus {
    SENDING, SENT, FAILED
}
