/*
 * Reads staff into the speaker model, so entries under the JSON key "members" fill the inherited
 * speakers list.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.features.items.Speaker;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class StaffFeature extends SpeakersFeature {

    @Override
    @JsonProperty("members")
    public void setMembers(List<Speaker> speakers) {
        this.speakers = speakers;
    }

}
