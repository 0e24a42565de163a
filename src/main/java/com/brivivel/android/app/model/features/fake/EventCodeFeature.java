/*
 * Feature built in code rather than from JSON, named by the localized event code string with the
 * fixed icon key eventcode.
 */
package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.base.Feature;

public class EventCodeFeature extends Feature {
    public EventCodeFeature(Context context) {
        super();

        name = context.getString(R.string.event_code);
        icon = "eventcode";
    }
}
