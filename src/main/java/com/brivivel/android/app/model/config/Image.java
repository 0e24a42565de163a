package com.brivivel.android.app.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded image; origin holds the URL of its cropped original.
 */
public class Image implements Parcelable {
    public Origin origin;

    /**
     * Null when there is no origin.
     */
    public String getURL() {
        return origin == null ? null : origin.cropUrl;
    }

    public static class Origin {
        public String cropUrl;
    }

    public Image() {
    }

    @Override
    public String toString() {
        return getURL();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null origin is written as a null URL and read back as no origin.
        dest.writeString(getURL());
    }

    private Image(Parcel in) {
        final String url = in.readString();
        if (url != null) {
            origin = new Origin();
            origin.cropUrl = url;
        }
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
