package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.base.Feature;

/**
 * The events list row of the left menu. Built in code, not from JSON: type, id and priority stay
 * null.
 */
public class EventFeature extends Feature {
    public EventFeature(Context context) {
        super();

        name = context.getString(R.string.events);
        icon = "events";
    }
}
