/*
 * Models one speaker and serves it to the guide screens through its Bookmarkable, AdsTarget,
 * HasPriority and SearchableItem views. The title joins the first and last names, position and
 * company fill the two lower lines, and search matches the names, company, position and the plain
 * text of the HTML description. A bookmark of a speaker is a follow of kind speaker, keyed by id.
 */
package com.brivivel.android.app.model.features.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Speaker or staff member (JSON type "speaker"). scheduleSessions lists the ids of the sessions
 * the speaker talks at, the same link Session.speakers gives from the other side. Parceled by
 * hand, so writeToParcel and the Parcel constructor must keep the same order.
 */
public class Speaker implements Parcelable, Bookmarkable, AdsTarget, HasPriority, SearchableItem {

    public String type;

    public String id;
    public String firstName;
    public String lastName;
    public String company;
    public String position;

    /**
     * html
     */
    public String description;
    public String email;
    public String phone;

    /**
     * Could be null.
     */
    public Image photo;

    public List<FileItem> files;
    public List<String> scheduleSessions;

    /**
     * Ids of the feature's groups the speaker belongs to. Could be null.
     */
    public String[] group;

    public Map<String, Double> priority;

    /**
     * Empty when the speaker is in no group.
     */
    public List<String> getGroup() {
        // Arrays.asList wraps the array without copying it, so the list has a fixed size and
        // writes go through to group.
        return group == null ? Collections.<String>emptyList() : Arrays.asList(group);
    }

    @Override
    public List<String> searchBy() {
        // Null fields stay in the list as null entries; the description is converted from HTML to
        // text first, so markup is not matched against the query.
        return Arrays.asList(firstName, lastName, company, position, Utils.htmlToText(description));
    }

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.speaker;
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
    public String getTitle() {
        // Missing names become empty strings and trim drops the spare space, e.g. first name "Ada"
        // with no last name gives "Ada", not "Ada "; with both missing the result is an empty
        // string.
        return String.format("%s %s", firstName != null ? firstName : "", lastName != null ? lastName : "").trim();
    }

    @Override
    public String getSubtitle() {
        return position;
    }

    @Override
    public String getSubsubtitle() {
        return company;
    }

    @Override
    public String getIconUrl() {
        // Image.getURL is null when the photo has no origin, and the call runs inside nullSafe
        // because photo itself may be null.
        return Utils.nullSafe(() -> photo.getURL());
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Speaker{id='" + id + "', firstName='" + firstName + "', lastName='" + lastName + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.company);
        dest.writeString(this.position);
        dest.writeString(this.description);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        // Image writes only its URL, so a photo without an origin is read back as an Image whose
        // origin is null, not as a null photo.
        dest.writeParcelable(this.photo, 0);
        // Typed lists keep a null list null.
        dest.writeTypedList(this.files);
        dest.writeStringList(this.scheduleSessions);
        dest.writeStringArray(this.group);
        // The priority map is written last through the Utils helper, so readMapFromParcel must
        // stay the last read in the constructor.
        Utils.saveMapToParcel(this.priority, dest);
    }

    public Speaker() {
    }

    private Speaker(Parcel in) {
        this.type = in.readString();
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.company = in.readString();
        this.position = in.readString();
        this.description = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        // Image's class loader is passed so that the Image class can be resolved to find its
        // CREATOR.
        this.photo = in.readParcelable(Image.class.getClassLoader());
        this.files = in.createTypedArrayList(FileItem.CREATOR);
        this.scheduleSessions = in.createStringArrayList();
        this.group = in.createStringArray();
        this.priority = Utils.readMapFromParcel(in);
    }

    public static final Creator<Speaker> CREATOR = new Creator<Speaker>() {
        public Speaker createFromParcel(Parcel source) {
            return new Speaker(source);
        }

        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };
}
