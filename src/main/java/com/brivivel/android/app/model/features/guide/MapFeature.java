/*
 * Map feature built by Jackson from places, groups and the sorting key. The constructor gives each
 * group a pin icon, links each place to its group by id, sorts groups by name with NO_GROUP last
 * and sorts places by priority under the sorting key. The places are then exposed both as
 * bookmarkable items and as items.
 */
package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.DataUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func2;

import timber.log.Timber;

/**
 * Model for <code>feature-maps</code>.
 *
 * @see com.brivivel.android.app.model.features.guide.page base feature pages
 * @see com.brivivel.android.app.model.features.guide.list base feature lists
 */
public class MapFeature extends Feature implements BookmarkableFeature<Place>,
                                                   HasItems<Place> {
    public final Place[] places;
    public final List<Group> groups;

    /**
     * NO_GROUP on the left yields 1 and on the right yields -1, pushing it to the end; any other
     * pair compares names, so groups named A and B give a negative result and A comes first.
     */
    public static final Func2<Group, Group, Integer> GROUPS_SORT_FUNC =
            (Group lhs, Group rhs) -> lhs == Group.NO_GROUP ?
                    1 : rhs == Group.NO_GROUP ?
                        -1 : lhs.name.compareTo(rhs.name);

    @SuppressWarnings("unchecked")
    @JsonCreator
    public MapFeature(@JsonProperty("places") Place[] places,
                      @JsonProperty("groups") List<Group> groups,
                      @JsonProperty("sorting") String sorting) {
        this.places = places;
        this.groups = groups;
        // Assigned here because the creator consumes the sorting property, and sortPlaces below
        // reads it.
        this.sorting = sorting;

        setupGroupIcons();
        setupGroups();
        sortGroups();
        sortPlaces();
    }

    private void sortPlaces() {
        if(places != null)
            Arrays.sort(places, new DataUtils.PriorityComparator(sorting));
    }

    /*groups are sorted by name, NO_GROUP goes last
    for example, input:
    [Group(NO_GROUP), Group(some_group),  Group(some_another_group)]

    output:
    [Group(some_another_group), Group(some_group), Group(NO_GROUP)]
     */
    private void sortGroups() {
        if(groups != null) {
            Collections.sort(groups, GROUPS_SORT_FUNC::call);
        }
    }

    private void setupGroupIcons() {
        if(groups == null) return;
        
        for(Group group : groups) {
            group.iconId = DataUtils.getPinDrawableFromGroup(group);
        }
    }

    private void setupGroups() {
        try {
            if(groups == null || places == null) return;

            // Ids map to groups, so with duplicate ids the later group wins; a place whose group
            // id has no match gets a null placeGroup, and one with no group id keeps its current
            // value.
            Map<String, Group> groupsMapping = new HashMap<>();
            for(Group group : groups) {
                groupsMapping.put(group.id, group);
            }

            for(Place place : places) {
                if(place.getGroupId() != null) {
                    place.placeGroup = groupsMapping.get(place.getGroupId());
                }
            }
        } catch (Exception e) {
            // The failure is only logged, so construction still goes on to sort groups and places.
            Timber.e(e, "can not setup groups for places");
        }
    }

    @Override
    public List<Place> getBookmarkableItems() {
        // Gives an empty list when places is null, whereas getItems gives null then; both lists
        // are fixed-size views backed by the places array.
        return places == null ? Collections.emptyList() : Arrays.asList(places);
    }

    @Override
    public List<Place> getItems() {
        return places == null ? null : Arrays.asList(places);
    }
}
