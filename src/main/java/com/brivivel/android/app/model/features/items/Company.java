/*
 * Lets company JSON fill the Sponsor model: the overridden setters send "name", "description" and
 * "category" into the inherited company, profile and level fields.
 */
package com.brivivel.android.app.model.features.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Company extends Sponsor {

    @Override
    @JsonProperty("name")
    public void setName(String name) {
        super.company = name;
    }

    @Override
    @JsonProperty("description")
    public void setDescription(String description) {
        super.profile = description;
    }

    @Override
    @JsonProperty("category")
    public void setCategory(String[] cats) {
        super.level = cats;
    }

}
