/*
 * Models one scheduled session with its times, track names, speaker references, files and HTML
 * description, and supplies an id, a priority map and search text. Value equality compares every
 * field, including trackColor, which is not read from JSON, and hashCode folds the same set of
 * fields so that equal sessions hash alike.
 */
package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Session implements Identifiable, HasPriority, SearchableItem {
    public String id;
    public Date startTime;
    public Date endTime;

    /**
     * Track names in String form.
     */
    public List<String> track;

    /**
     * These are plain strings, not Speaker objects, so equality and hashing compare only the
     * strings.
     */
    public List<String> speakers;
    public List<FileItem> files;
    public String location;
    public String title;
    public String type;

    public String description;
    public Map<String, Double> priority;

    /**
     * Track color; 0 when not set.
     */
    @JsonIgnore
    public int trackColor;

    /**
     * Sets 0 explicitly, which matches the default value of an int field.
     */
    public Session() {
        trackColor = 0;
    }

    @Override
    public String toString() {
        return "Session{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", track=" + track +
                ", speakers=" + speakers +
                ", location='" + location + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Session session = (Session) o;

        // The cheap int comparison comes first. Each reference field after it counts null as equal
        // only to null.
        if (trackColor != session.trackColor) return false;
        if (description != null ? !description.equals(session.description) : session.description != null)
            return false;
        if (endTime != null ? !endTime.equals(session.endTime) : session.endTime != null)
            return false;
        // The list fields use List.equals, so order matters: tracks [A,B] and [B,A] make two
        // sessions unequal.
        if (files != null ? !files.equals(session.files) : session.files != null) return false;
        if (id != null ? !id.equals(session.id) : session.id != null) return false;
        if (location != null ? !location.equals(session.location) : session.location != null)
            return false;
        if (priority != null ? !priority.equals(session.priority) : session.priority != null)
            return false;
        if (speakers != null ? !speakers.equals(session.speakers) : session.speakers != null)
            return false;
        if (startTime != null ? !startTime.equals(session.startTime) : session.startTime != null)
            return false;
        if (title != null ? !title.equals(session.title) : session.title != null) return false;
        if (track != null ? !track.equals(session.track) : session.track != null) return false;
        // The double negation returns true only when the types match, and two null types also
        // count as a match.
        return !(type != null ? !type.equals(session.type) : session.type != null);

    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same twelve fields that equals checks. Int overflow simply
        // wraps around, which hashing tolerates.
        int result = startTime != null ? startTime.hashCode() : 0;
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (track != null ? track.hashCode() : 0);
        result = 31 * result + (speakers != null ? speakers.hashCode() : 0);
        result = 31 * result + (files != null ? files.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        // If trackColor changes after a session is stored in a HashSet or used as a HashMap key,
        // its hash changes and the collection can no longer find it.
        result = 31 * result + trackColor;
        return result;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<String> searchBy() {
        // The description HTML is converted to text first, and speakers and tracks are not
        // included in the search.
        return Arrays.asList(
                title,
                Utils.htmlToText(description),
                location
        );
    }

    @Override
    public Map<String, Double> getPriority() {
        return priority;
    }
}
