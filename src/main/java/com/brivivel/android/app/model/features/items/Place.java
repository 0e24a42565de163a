/*
 * Models a map place that can be bookmarked, ordered by priority and searched. Its JSON "group"
 * array is reduced to a single groupId, while placeGroup is a separate Group that is never filled
 * from JSON and starts as NO_GROUP.
 */
package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Place implements Bookmarkable, HasPriority, SearchableItem {
    public String id;
    public String name;
    public String address;
    public String description;

    public Map<String, Double> priority;

    public String type;

    /**
     * Main group of the place.
     */
    @JsonIgnore
    public Group placeGroup = Group.NO_GROUP;

    @JsonProperty("group")
    private void serializeGroup(String[] groupIds) {
        this.groupId = groupIds != null && groupIds.length > 0 ? groupIds[0] : null;
    }

    @JsonProperty("group")
    private String[] serializeGroup() {
        return new String[]{groupId};
    }

    /**
     * Because these are primitive doubles, a payload without coordinates leaves them at 0.0.
     */
    public double lat;
    public double lng;

    @JsonIgnore
    public String groupId;

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.mapPlace;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Map<String, Double> getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "Place{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public List<String> searchBy() {
        // Null fields stay in the list as null entries.
        return Arrays.asList(
          address,
                Utils.htmlToText(description),
                name
        );
    }
}
