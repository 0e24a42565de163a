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
 * Sponsor entry (JSON type "sponsor"); level holds the ids of its levels. Parceled by hand, so
 * writeToParcel and the Parcel constructor must keep the same order.
 */
public class Sponsor implements Parcelable, Bookmarkable, AdsTarget, HasPriority, SearchableItem {

    public String type;

    public String id;

    /**
     * Shown as the title.
     */
    public String company;

    /**
     * html
     */
    public String profile;

    public String website;
    public String email;
    public String phone;

    /**
     * Level ids. Could be null.
     */
    public String[] level;

    /**
     * Name of the sponsor's level, set by SponsorsFeature.
     */
    public String processedLevel;

    /**
     * Could be null.
     */
    public Image logo;

    public List<FileItem> files;

    public Map<String, Double> priority;

    /**
     * Empty when the sponsor has no level.
     */
    public List<String> getLevels() {
        return level == null ? Collections.<String>emptyList() : Arrays.asList(level);
    }

    // The setters below are not bound by the field-only mapper; Company binds them to its own
    // JSON names.
    public void setName(String name) {
        company = name;
    }

    public void setDescription(String description) {
        profile = description;
    }

    public void setCategory(String[] category) {
        level = category;
    }

    @Override
    public List<String> searchBy() {
        return Arrays.asList(company, Utils.htmlToText(profile), website, email, phone);
    }

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.sponsor;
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
        return company;
    }

    /**
     * The level name is shown under the sponsor name; there is no third line.
     */
    @Override
    public String getSubtitle() {
        return processedLevel;
    }

    @Override
    public String getSubsubtitle() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return Utils.nullSafe(() -> logo.getURL());
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Sponsor{id='" + id + "', company='" + company + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.company);
        dest.writeString(this.profile);
        dest.writeString(this.website);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeStringArray(this.level);
        dest.writeString(this.processedLevel);
        dest.writeParcelable(this.logo, 0);
        // A typed list keeps a null list null.
        dest.writeTypedList(this.files);
        Utils.saveMapToParcel(this.priority, dest);
    }

    public Sponsor() {
    }

    private Sponsor(Parcel in) {
        this.type = in.readString();
        this.id = in.readString();
        this.company = in.readString();
        this.profile = in.readString();
        this.website = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.level = in.createStringArray();
        this.processedLevel = in.readString();
        this.logo = in.readParcelable(Image.class.getClassLoader());
        this.files = in.createTypedArrayList(FileItem.CREATOR);
        this.priority = Utils.readMapFromParcel(in);
    }

    public static final Creator<Sponsor> CREATOR = new Creator<Sponsor>() {
        public Sponsor createFromParcel(Parcel source) {
            return new Sponsor(source);
        }

        public Sponsor[] newArray(int size) {
            return new Sponsor[size];
        }
    };
}
