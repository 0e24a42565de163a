/*
 * Carries a person's name, company, position and icon URL between screens as a Parcelable, filled
 * from a social-network profile or from an Eventbrite attendee. writeToParcel and the private
 * Parcel constructor must handle the same four strings in the same order, because a parcel is read
 * back by position. CREATOR is what Android calls to rebuild the bundle from a parcel.
 */
package com.brivivel.android.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.drasanex.lib.SocialPerson;

/**
 * What is known of a person before a badge exists, used to prefill a new badge. Every field may be
 * null.
 */
public class ProfileDataBundle implements Parcelable {
    public String name;
    public String company;
    public String position;
    public String iconUrl;

    public ProfileDataBundle() {
    }

    public static ProfileDataBundle fromSocialPerson(SocialPerson person) {
        final ProfileDataBundle bundle = new ProfileDataBundle();
        bundle.name = person.name;
        bundle.company = person.company;
        bundle.position = person.position;
        // The person's avatarURL is the only field stored under a different name.
        bundle.iconUrl = person.avatarURL;
        return bundle;
    }

    /**
     * An Eventbrite ticket gives only the holder's name.
     */
    public static ProfileDataBundle fromEventbriteAttendee(EventbriteAttendee attendee) {
        final ProfileDataBundle bundle = new ProfileDataBundle();
        bundle.name = attendee.name;
        return bundle;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives null back, so absent fields survive the
        // round trip.
        dest.writeString(this.name);
        dest.writeString(this.company);
        dest.writeString(this.position);
        dest.writeString(this.iconUrl);
    }

    private ProfileDataBundle(Parcel in) {
        this.name = in.readString();
        this.company = in.readString();
        this.position = in.readString();
        this.iconUrl = in.readString();
    }

    public static final Creator<ProfileDataBundle> CREATOR = new Creator<ProfileDataBundle>() {
        public ProfileDataBundle createFromParcel(Parcel source) {
            return new ProfileDataBundle(source);
        }

        // Android uses this for arrays of bundles; the entries start out null.
        public ProfileDataBundle[] newArray(int size) {
            return new ProfileDataBundle[size];
        }
    };
}
