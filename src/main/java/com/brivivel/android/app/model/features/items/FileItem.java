/*
 * A name and URL pair that moves in parcels along with its owner and compares by value, so file
 * lists from two separate reads of the same data compare equal.
 */
package com.brivivel.android.app.model.features.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A downloadable document attached to a session, speaker, sponsor or exhibitor.
 */
public class FileItem implements Parcelable {
    public String name;
    public String url;

    public FileItem() {
    }

    @Override
    public String toString() {
        return name;
    }

    // Session.equals compares its files, so two reads of the same config must compare equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileItem fileItem = (FileItem) o;

        // Two null names match, and a null name never matches a non-null one; the URL on the next
        // line follows the same rule.
        if (name != null ? !name.equals(fileItem.name) : fileItem.name != null) return false;
        return url != null ? url.equals(fileItem.url) : fileItem.url == null;
    }

    @Override
    public int hashCode() {
        // Mixes the two field hashes with the multiplier 31, counting null as 0, so items that are
        // equal by equals also get the same hash.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads name and then url; both sides must keep this order.
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    private FileItem(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source);
        }

        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
