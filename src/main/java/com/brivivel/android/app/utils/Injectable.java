package com.brivivel.android.app.utils;

/**
 * Marker for fragments that BaseAppFragment.onAttach injects from the activity's object graph.
 */
public interface Injectable {
}
