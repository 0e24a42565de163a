/*
 * Reads a companies payload into the sponsor model: the "companies" and "categories" JSON keys
 * feed SponsorsFeature's constructor, which then resolves each entry's category names.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.features.items.Sponsor;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CompaniesFeature extends SponsorsFeature {

    @JsonCreator
    public CompaniesFeature(@JsonProperty("companies") List<Sponsor> sponsors,
                            @JsonProperty("categories") List<Level> levels) {
        super(sponsors, levels);
    }
}
