package com.brivivel.android.app.model.features.items;

import android.content.Context;

import com.brivivel.android.app.R;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.List;

/**
 * A schedule track; sessions name their tracks by id, color is a "#RRGGBB" string.
 */
public class Track implements SearchableItem {
    public static final String ID_ALL = "id_all";

    public String id;
    public String title;
    public String color;

    /**
     * UI state of the track filter, kept out of JSON.
     */
    @JsonIgnore
    public boolean isChecked;

    /**
     * Builds a fresh pseudo-track each call, with a localized title and the fixed ID_ALL id.
     */
    public static Track all(Context context) {
        final Track trackAll = new Track();
        trackAll.id = ID_ALL;
        trackAll.title = context.getString(R.string.all);
        return trackAll;
    }

    @Override
    public List<String> searchBy() {
        return Arrays.asList(title);
    }

    @Override
    public String toString() {
        return title;
    }
}
