package com.brivivel.android.app.model.ads;

import android.os.Parcelable;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.items.Company;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A guide item an advertisement can promote. Jackson picks the class from the item's own "type"
 * ("speaker", "sponsor", "company" or "exhibitor"), which is also how a "companies" list of a
 * CompaniesFeature is read as Company items.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
              include = JsonTypeInfo.As.EXISTING_PROPERTY,
              property = "type",
              visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = Speaker.class, name = "speaker"),
        @JsonSubTypes.Type(value = Sponsor.class, name = "sponsor"),
        @JsonSubTypes.Type(value = Company.class, name = "company"),
        @JsonSubTypes.Type(value = Exhibitor.class, name = "exhibitor")
})
public interface AdsTarget extends Parcelable, Bookmarkable, HasPriority, SearchableItem {
    String getTitle();

    String getSubtitle();

    String getSubsubtitle();

    String getIconUrl();

    String getType();
}
