package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A person taking part in an event, shown through the badge they checked in with. profile carries
 * only the public part of the account (social ids and settings).
 */
public class Attendee implements Bookmarkable, SearchableItem {
    public String id;
    public String rev;
    public Badge badge;
    public Profile profile;
    public boolean checkedIn;
    public boolean isBanned;
    /** When the badge joined the event. */
    public Date createdAt;

    // Kept out of JSON: the mapper would write it as a second "banned" property.
    @JsonIgnore
    public boolean isBanned() {
        return isBanned;
    }

    /**
     * The badge name, or "" when there is none.
     */
    public String getSafeFullName() {
        return badge == null || badge.attrs == null || badge.attrs.name == null ? "" : badge.attrs.name.trim();
    }

    /**
     * The first word of the badge name, as mentions show it; "" when there is no name.
     */
    public String getSafeName() {
        final String fullName = getSafeFullName();
        final int space = fullName.indexOf(' ');
        return space < 0 ? fullName : fullName.substring(0, space);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.attendee;
    }

    @Override
    public List<String> searchBy() {
        if (badge == null || badge.attrs == null) return Arrays.asList();
        return Arrays.asList(badge.attrs.name, badge.attrs.company, badge.attrs.position);
    }

    @Override
    public String toString() {
        return "Attendee{id='" + id + "', name='" + getSafeFullName() + "'}";
    }
}
