/*
 * Config variant for a single event, chosen when the JSON type is event; its icon comes from the
 * card and it never counts as single.
 */
package com.brivivel.android.app.model.config;

import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.utils.Utils;

public class EventConfigDetails extends ConfigDetails {
    public final AppStageType type = AppStageType.event;

    public EventCard card;
    public String event;

    @Override
    public AppStageType getType() {
        return type;
    }

    @Override
    public String getEventIcon() {
        return Utils.nullSafe(() -> card.icon.getURL());
    }

    @Override
    public boolean isSingle() {
        return false;
    }
}
