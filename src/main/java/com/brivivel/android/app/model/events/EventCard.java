/*
 * Deserialized description of one event: display details, dates, location and ticketing, plus
 * check-in rules stored as strings that are matched against the constants declared here.
 */
package com.brivivel.android.app.model.events;

import com.brivivel.android.app.model.Ticketing;
import com.brivivel.android.app.model.config.Image;

import java.util.Date;

public class EventCard {
    public static final String VISIBILITY_HIDDEN = "hidden";
    public static final String VISIBILITY_PROTECTED = "protected";
    public static final String VISIBILITY_PUBLIC = "public";

    /**
     * START_CHECKING_DATE and END_CHECKING_DATE hold the same string, so only the field being read
     * tells them apart.
     */
    public static final String START_CHECKING_DATE = "date";
    public static final String START_CHECKING_ON_PUBLISH = "onpublish";

    public static final String END_CHECKING_DATE = "date";
    public static final String END_CHECKING_NEVER = "never";

    public String visibility;
    public String startCheckins;
    public String endCheckins;
    public Date startCheckinsDate;
    public Date endCheckinsDate;
    public int version;

    public Image banner;
    public String about;
    public String address;
    public String eventCode;
    public Date startDate;
    public Date endDate;
    public String header;
    public Image icon;
    public String name;
    public Ticketing ticketing;
    public String venue;
    public double lat;
    public double lng;

    /**
     * No-argument constructor so the object can be created empty and filled field by field.
     */
    public EventCard() {}

    /**
     * Only the presence of ticketing decides this; its contents are not checked.
     */
    public boolean hasEventbrite() {
        return ticketing != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
