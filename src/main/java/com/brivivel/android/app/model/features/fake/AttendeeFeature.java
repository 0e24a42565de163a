/*
 * Feature built in code rather than from JSON, named by the localized people string with the fixed
 * icon key attendee.
 */
package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.base.Feature;

public class AttendeeFeature extends Feature {
    public AttendeeFeature(Context context) {
        super();

        name = context.getString(R.string.people);
        icon = "attendee";
    }
}
