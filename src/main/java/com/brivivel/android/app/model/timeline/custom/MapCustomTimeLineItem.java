package com.brivivel.android.app.model.timeline.custom;

import com.brivivel.android.app.model.timeline.TimeLineItem;

import java.util.Date;

/**
 * A static map of the event's places that opens the map feature featureId; built on the device.
 */
public class MapCustomTimeLineItem extends TimeLineItem {
    private final Date date;
    public final String mapImageUrl;
    public final String featureId;
    public final String eventName;

    public MapCustomTimeLineItem(Date date, String mapImageUrl, String featureId, String eventName) {
        this.date = date;
        this.mapImageUrl = mapImageUrl;
        this.featureId = featureId;
        this.eventName = eventName;
    }

    @Override
    public Date getTimeStamp() {
        return date;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.MAP;
    }
}
