/*
 * Keeps the Eventbrite ticket holder across screens and app runs: it is stored as JSON under one
 * preferences key through the given ObjectMapper, and passed between components as a Parcelable.
 * readFromPrefs, saveToPrefs and removeFromPrefs all use that same key, so a save overwrites the
 * attendee stored before and, after a remove, the next read returns null.
 */
package com.brivivel.android.app.model.eventbrite;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;

import timber.log.Timber;

/**
 * A ticket holder found on Eventbrite; the server checks in with email, orderId and barcode. It is
 * kept in preferences as JSON.
 */
public class EventbriteAttendee implements Parcelable {
    private static final String PREFS_KEY = "eventbrite_attendee";

    public String email;
    public String orderId;
    public String barcode;
    public String name;

    public EventbriteAttendee() {
    }

    /**
     * Null when none is stored or it can not be read.
     */
    public static EventbriteAttendee readFromPrefs(SharedPreferences prefs, ObjectMapper mapper) {
        final String json = prefs.getString(PREFS_KEY, null);
        if (json == null) return null;
        // Any failure to map the stored JSON is logged and reported as null, the same as no stored
        // attendee, so callers have only one case to handle.
        try {
            return mapper.readValue(json, EventbriteAttendee.class);
        } catch (Exception e) {
            Timber.e(e, "can not read eventbrite attendee");
            return null;
        }
    }

    public void saveToPrefs(SharedPreferences prefs, ObjectMapper mapper) {
        try {
            // edit() is called before the JSON is built, but a serialization failure skips
            // putString and apply, so the value stored before stays in place.
            prefs.edit().putString(PREFS_KEY, mapper.writeValueAsString(this)).apply();
        } catch (Exception e) {
            Timber.e(e, "can not save eventbrite attendee");
        }
    }

    public static void removeFromPrefs(SharedPreferences prefs) {
        prefs.edit().remove(PREFS_KEY).apply();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four strings in this same order; changing one side
        // alone would swap fields such as orderId and barcode.
        dest.writeString(this.email);
        dest.writeString(this.orderId);
        dest.writeString(this.barcode);
        dest.writeString(this.name);
    }

    private EventbriteAttendee(Parcel in) {
        this.email = in.readString();
        this.orderId = in.readString();
        this.barcode = in.readString();
        this.name = in.readString();
    }

    public static final Creator<EventbriteAttendee> CREATOR = new Creator<EventbriteAttendee>() {
        public EventbriteAttendee createFromParcel(Parcel source) {
            return new EventbriteAttendee(source);
        }

        public EventbriteAttendee[] newArray(int size) {
            return new EventbriteAttendee[size];
        }
    };
}
