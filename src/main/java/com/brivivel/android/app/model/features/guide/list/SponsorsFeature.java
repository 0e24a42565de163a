/*
 * Builds a sponsor list and its levels from JSON, then writes a display level name onto each
 * sponsor by looking up that sponsor's level ids. The lookup runs only in the constructor, so
 * later changes to either list do not reach processedLevel. Subclasses reuse this logic by binding
 * their own JSON keys to the same constructor.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SponsorsFeature extends Feature implements BookmarkableFeature<Sponsor>, HasItems<Sponsor> {

    public final List<Sponsor> sponsors;
    public final List<Level> levels;

    @JsonCreator
    public SponsorsFeature(@JsonProperty("sponsors") List<Sponsor> sponsors,
                           @JsonProperty("levels") List<Level> levels) {
        this.sponsors = sponsors;
        this.levels = levels;
        // This call must come after both fields are assigned, because it reads them. It changes
        // the Sponsor objects in place.
        setupSponsorLevels();
    }

    @Override
    public List<Sponsor> getItems() {
        return sponsors;
    }

    @Override
    public List<Sponsor> getBookmarkableItems() {
        return sponsors;
    }

    @SuppressWarnings("ConstantConditions")
    private void setupSponsorLevels() {
        // Without levels there is nothing to resolve against, so every sponsor keeps its current
        // processedLevel.
        if (levels == null) {
            return;
        }
        // Indexes the levels by id. When two levels share an id, the later one wins, and a null id
        // is still a valid HashMap key.
        final Map<String, Level> trackMap = new HashMap<>();
        for (Level level : levels) {
            trackMap.put(level.id, level);
        }
        if (sponsors != null) {
            for (Sponsor sponsor : sponsors) {
                if (sponsor.level == null) {
                    continue;
                }
                // Only the last non-null, known id is kept, e.g. ["a", "b"] leaves b's name in
                // processedLevel.
                for (String levelId : sponsor.level) {
                    if (levelId == null) {
                        continue;
                    }
                    final Level level = trackMap.get(levelId);
                    if (level == null) {
                        continue;
                    }
                    sponsor.processedLevel = level.name;
                }
            }
        }
    }

    /**
     * One sponsor tier read from "levels". Sponsors refer to it by id, and its name is what gets
     * copied onto them.
     */
    public static class Level implements HasPriority {
        public String id;
        public String name;
        public Map<String, Double> priority;
        public String type;

        @Override
        public Map<String, Double> getPriority() {
            return priority;
        }
    }
}
