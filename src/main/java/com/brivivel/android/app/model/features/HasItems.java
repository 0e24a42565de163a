package com.brivivel.android.app.model.features;

import java.util.List;

/**
 * A feature or item listing children of type T.
 */
public interface HasItems<T> {
    List<T> getItems();
}
