package com.brivivel.android.app.model.ads;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;
import java.util.List;

/**
 * A sponsored timeline entry promoting a guide item (targetId). type is "ads.app", "ads.banner",
 * "ads.ecommerce", "ads.gallery", "ads.document" or "ads.session". It shows from scheduledAt, or at
 * once when publish is "now".
 */
public class Advertisement extends TimeLineItem {
    public String id;
    public String rev;
    public String type;
    public String targetId;
    public String publish;
    public ScheduledAt scheduledAt;
    public Hidden hidden;
    public AdAttrs attrs;
    public Entities entities;

    /**
     * Drawable shown while the target's icon loads; -1 for none. Set on the device.
     */
    @JsonIgnore
    public int targetPlaceholderIcon = -1;

    public static class ScheduledAt {
        public Date time;
    }

    /**
     * target is the guide item the ad promotes, found in the config by targetId; when it is not
     * there, the copy of it the server embeds (defaultTargetNode) is used.
     */
    public static class Entities {
        public AdsTarget target;
        public JsonNode defaultTargetNode;
    }

    public static class AdAttrs {
        public String caption;
        public String button;
        public String url;
        public String googlePlay;
        public String fileurl;
        public Image image;
        public List<Image> images;
        public String sessionId;
        /**
         * The session of sessionId, found in the config; null when it is not there.
         */
        @JsonIgnore
        public Session session;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Date of an ad published "now" without a schedule: when this device first dated it, so that
     * sorting sees the same date every time.
     */
    @JsonIgnore
    private Date firstShown;

    @Override
    public Date getTimeStamp() {
        if (scheduledAt != null && scheduledAt.time != null) return scheduledAt.time;
        if (firstShown == null) firstShown = new Date();
        return firstShown;
    }

    @Override
    public EntryType getTimeLineType() {
        if ("ads.gallery".equals(type)) return EntryType.SPONSOR_ADS_GALLERY;
        if ("ads.session".equals(type)) return EntryType.SPONSOR_ADS_SESSION;
        return EntryType.SPONSOR_ADS_SIMPLE;
    }

    @Override
    public String toString() {
        return "Advertisement{id='" + id + "', type='" + type + "', targetId='" + targetId + "'}";
    }
}
