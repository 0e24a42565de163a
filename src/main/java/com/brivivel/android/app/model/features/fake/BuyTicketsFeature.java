package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.base.Feature;

/**
 * The dashboard tile that opens the Eventbrite ticket page. Built in code, not from JSON: type, id
 * and priority stay null.
 */
public class BuyTicketsFeature extends Feature {
    public String mEventbriteEventId;

    public BuyTicketsFeature(String eventbriteEventId, Context context) {
        super();

        mEventbriteEventId = eventbriteEventId;
        name = context.getString(R.string.buy_tickets);
        icon = "eventbrite";
    }
}
