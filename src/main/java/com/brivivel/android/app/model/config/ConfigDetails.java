/*
 * Polymorphic root of the loaded configuration: Jackson reads the type property and builds
 * AppConfigDetails for application or EventConfigDetails for event. Both variants share the id and
 * the feature list, which Jackson fills through setFeatures and Utils.filterNotNull. Lookups by id
 * or by class and the combined event or single check live here, while each subclass supplies type,
 * single flag and icon.
 */
package com.brivivel.android.app.model.config;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AppConfigDetails.class, name = "application"),
        @JsonSubTypes.Type(value = EventConfigDetails.class, name = "event")
})
public abstract class ConfigDetails {
    public List<Feature> features;

    public String id;

    public enum AppStageType {
        event, application
    }

    public abstract AppStageType getType();

    public abstract boolean isSingle();

    public abstract String getEventIcon();

    @JsonProperty("features")
    public void setFeatures(List<Feature> feature) {
        this.features = Utils.filterNotNull(feature);
    }

    // Linear scan that returns the first feature whose id equals featureId, or null when nothing
    // matches or features is null; featureId must be non-null once the list has entries.
    public Feature getFeatureById(String featureId) {
        if (features == null) {
            return null;
        }
        for(Feature feature : features) {
            if(featureId.equals(feature.id)) return feature;
        }

        return null;
    }

    // True for any event config, and for an application config whose capacity is single.
    public boolean isEventOrSingleEvent() {
        return getType() == AppStageType.event || isSingle();
    }

    /**
     * Collects all {@link com.brivivel.android.app.model.features.base.Feature}s which are type
     * of T
     *
     * @param clazz to collect
     * @return list of collected features
     */
    public <T extends Feature> List<T> getFeaturesByClass(Class<T> clazz) {
        final List<T> mathed = new ArrayList<>();

        if(features == null) return mathed;

        for(Feature f : features) {
            if(clazz.isInstance(f)) {
                //noinspection unchecked
                mathed.add((T) f);
            }
        }

        return mathed;
    }

    // An application config counts when its ticketing is set; any other config is cast to
    // EventConfigDetails and asks its card, so card must be non-null there.
    public boolean hasEventbrite() {
        return this instanceof AppConfigDetails
                ? ((AppConfigDetails)this).ticketing != null
                : ((EventConfigDetails)this).card.hasEventbrite();
    }
}
