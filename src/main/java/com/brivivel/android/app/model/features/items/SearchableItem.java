package com.brivivel.android.app.model.features.items;

import java.util.List;

/**
 * An item found by search: the query is matched against the texts returned here.
 */
public interface SearchableItem {
    List<String> searchBy();
}
