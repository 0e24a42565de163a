/*
 * Models a named, prioritized group that categorizes items, with two built-in instances: a shared
 * NO_GROUP and an "all" group built on each call from a localized string. Equality and hashing use
 * only id and name, so the ignored UI state in isChecked and iconId never affects them.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.HasPriority;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

public class Group implements HasPriority {
    public static final String ID_ALL = "id_all";

    /**
     * This is one shared mutable instance, so changing its fields changes it for every holder,
     * including each Place that still has the default placeGroup.
     */
    public static final Group NO_GROUP = new Group();
    static {
        NO_GROUP.id = "no_group";
        NO_GROUP.name = "No type";
    }

    /**
     * Returns a new instance on each call. Two such groups are equal whenever the resource string
     * resolves to the same text.
     */
    public static Group all(Context context) {
        final Group groupAll = new Group();
        groupAll.id = Group.ID_ALL;
        groupAll.name = context.getString(R.string.all);
        return groupAll;
    }

    public String name;
    public String id;
    public String type;
    public Map<String, Double> priority;

    @JsonIgnore
    @Deprecated
    public boolean isChecked;
    /**
     * Icon res id.
     */
    @JsonIgnore
    public int iconId = R.drawable.map_pin_venue;

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Map<String, Double> getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Group group = (Group) o;

        if (id != null ? !id.equals(group.id) : group.id != null) return false;
        return name != null ? name.equals(group.name) : group.name == null;

    }

    @Override
    public int hashCode() {
        // The hash combines name and id, the same two fields that equals compares, so equal groups
        // always hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
