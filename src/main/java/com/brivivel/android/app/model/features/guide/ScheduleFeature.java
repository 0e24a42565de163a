/*
 * Schedule feature built by Jackson from tracks, days and settings. During construction each
 * session gets a display colour parsed from the first of its tracks whose colour parses. Days are
 * exposed as the items, and every session across all days as the bookmarkable items.
 */
package com.brivivel.android.app.model.features.guide;

import android.graphics.Color;

import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.FlattenOperator;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Model for <code>feature-schedule</code>.
 *
 * @see com.brivivel.android.app.model.features.guide.page base feature pages
 * @see com.brivivel.android.app.model.features.guide.list base feature lists
 */
public class ScheduleFeature extends Feature implements BookmarkableFeature<Session>,
                                                        HasItems<Day> {
    public final List<Track> tracks;
    public final List<Day> days;
    public final Settings settings;

    @JsonCreator
    public ScheduleFeature(@JsonProperty("tracks") List<Track> tracks,
                           @JsonProperty("days") List<Day> days,
                           @JsonProperty("settings") Settings settings) {
        this.tracks = tracks;
        this.days = days;
        this.settings = settings;

        setupTrackColor();
    }

    @Override
    public List<Day> getItems() {
        return days;
    }

    @Override
    public List<Session> getBookmarkableItems() {
        // Each day is mapped to its session list and FlattenOperator merges those lists, so the
        // result holds the sessions of all days.
        return RxUtils.traverse(days, daysObs -> daysObs.map(d -> d.sessions)
                                                        .lift(new FlattenOperator<>()));
    }

    private void setupTrackColor() {
        // Past this check, days and each day's sessions must be non-null, since both are iterated
        // unguarded.
        if(tracks == null) return;

        /*map all tracks by id*/
        Map<String, Track> trackMapping = new HashMap<>();
        for(Track track : tracks) {
            trackMapping.put(track.id, track);
        }

        for(Day day : days) {
            for(Session session : day.sessions) {
                if(session.track != null) {
                    for (String sessionTrackId : session.track) {
                        // An unknown track id or an unparsable colour throws, gets logged, and the
                        // loop tries the next id; the first success sets trackColor and breaks.
                        // For ids t1, t2 with t1 unknown and t2 coloured #FF0000, the result is
                        // 0xFFFF0000; if none succeed, trackColor is left unchanged.
                        try {
                            session.trackColor = Color.parseColor(trackMapping.get(sessionTrackId).color);
                            break;
                        } catch (Exception e) {
                            String color = Utils.nullSafe(() -> trackMapping.get(sessionTrackId).color);
                            Timber.e("can not parse color '%s'", color);
                        }
                    }
                }
            }
        }
    }

    /**
     * Nested object read from the schedule's settings property.
     */
    public static class Settings {
        public String timeZone;
        public boolean multiTrack;
    }
}
