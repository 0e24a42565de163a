package com.brivivel.android.app.data;

/**
 * Anything with a server id; streams sort and merge items by it.
 */
public interface Identifiable {
    String getId();
}
