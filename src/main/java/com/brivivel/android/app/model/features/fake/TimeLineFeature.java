package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.base.Feature;

/**
 * The timeline row of the left menu. Built in code, not from JSON: type, id and priority stay null.
 */
public class TimeLineFeature extends Feature {
    public TimeLineFeature(Context context) {
        super();

        name = context.getString(R.string.timeline);
        icon = "timeline";
    }
}
