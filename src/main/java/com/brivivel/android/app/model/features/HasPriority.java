package com.brivivel.android.app.model.features;

import java.util.Map;

/**
 * Ordering weights by sort key ("manual" or a feature's sorting), read by
 * DataUtils.PriorityComparator.
 */
public interface HasPriority {
    Map<String, Double> getPriority();
}
