/*
 * Models one exhibitor as deserialized from JSON and adapts it for bookmarking, ad targeting,
 * priority ordering, search and list display, where the title is the company and the subtitle is
 * the booth. It is Parcelable, so writeToParcel and the private Parcel constructor must write and
 * read the fields in the same order. CREATOR is the entry point Android uses to rebuild an
 * instance.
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

public class Exhibitor implements Parcelable, Bookmarkable, AdsTarget, HasPriority, SearchableItem {

    public String type;

    public String id;

    /**
     * Shown as the title.
     */
    public String company;

    /**
     * Booth identifier string.
     */
    public String booth;

    /**
     * Multiple string keywords. Could be null
     */
    public String[] category;

    /**
     * html
     */
    public String profile;

    public String address;
    public String phone;
    public String email;
    public String website;

    /**
     * Logo image object. Could be null.
     */
    public Image logo;

    public Map<String, Double> priority;

    public List<FileItem> files;

    @Override
    public List<String> searchBy() {
        // The profile HTML is reduced to plain text before search. The other fields go in
        // unchanged, null entries included.
        return Arrays.asList(Utils.htmlToText(profile), phone, address, website, email, company);
    }

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.exhibitor;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Map<String, Double> getPriority() {
        return priority;
    }

    /**
     * The returned list is backed by the array, so writes to it change category. Empty when
     * category is null.
     */
    public List<String> getCategories() {
        return category == null ? Collections.<String>emptyList() : Arrays.asList(category);
    }

    @Override
    public String getTitle() {
        return company;
    }

    @Override
    public String getSubtitle() {
        return booth;
    }

    @Override
    public String getSubsubtitle() {
        // Exhibitors have no third display line.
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor reads profile, phone,
        // address and the rest in the same sequence, so a new field must be added at the same
        // position in both places.
        dest.writeString(this.profile);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.booth);
        dest.writeString(this.type);
        dest.writeString(this.website);
        dest.writeString(this.id);
        dest.writeString(this.email);
        dest.writeString(this.company);
        // The priority map goes through a Utils helper, which must pair with
        // Utils.readMapFromParcel on the read side.
        Utils.saveMapToParcel(this.priority, dest);
        // writeStringArray accepts a null category, and createStringArray returns null for it, so
        // a missing category survives the round trip.
        dest.writeStringArray(this.category);
        dest.writeParcelable(this.logo, 0);
        // Files are written as an array and rebuilt as a fixed-size list on read; no files are
        // written as an empty array.
        FileItem[] fileItems = new FileItem[files == null ? 0 : files.size()];
        if (files != null) files.toArray(fileItems);
        dest.writeParcelableArray(fileItems, 0);
    }

    /**
     * This public no-argument constructor sits beside the private Parcel constructor so that
     * instances can be created empty and filled field by field.
     */
    public Exhibitor() {
    }

    private Exhibitor(Parcel in) {
        this.profile = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.booth = in.readString();
        this.type = in.readString();
        this.website = in.readString();
        this.id = in.readString();
        this.email = in.readString();
        this.company = in.readString();
        this.priority = Utils.readMapFromParcel(in);
        this.category = in.createStringArray();
        this.logo = in.readParcelable(Image.class.getClassLoader());
        // The parcel hands back a Parcelable[], so Arrays.copyOf with FileItem[].class re-types
        // it. Any element that is not a FileItem throws ArrayStoreException.
        final Parcelable[] parcelables = in.readParcelableArray(FileItem.class.getClassLoader());
        final FileItem[] fileItems = Arrays.copyOf(parcelables, parcelables.length, FileItem[].class);
        // Arrays.asList returns a fixed-size list, so calling add or remove on files after
        // unparcelling throws UnsupportedOperationException.
        this.files = Arrays.asList(fileItems);
    }

    /**
     * This is the factory Android requires. createFromParcel delegates to the private constructor,
     * which keeps all reading code in one place.
     */
    public static final Creator<Exhibitor> CREATOR = new Creator<Exhibitor>() {
        public Exhibitor createFromParcel(Parcel source) {
            return new Exhibitor(source);
        }

        public Exhibitor[] newArray(int size) {
            return new Exhibitor[size];
        }
    };
}
