package com.brivivel.android.app.model;

/**
 * Hidden state of a piece of content. by is "owner" when the author hid it, so the author still
 * sees it.
 */
public class Hidden {
    public boolean status;
    public String by;

    /**
     * A fresh, not hidden state, for content created on this device.
     */
    public static Hidden shown() {
        final Hidden hidden = new Hidden();
        hidden.status = false;
        return hidden;
    }

    @Override
    public String toString() {
        return "Hidden{status=" + status + ", by='" + by + "'}";
    }
}
