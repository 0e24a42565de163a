/*
 * Models one about section with the fixed type "about-section" and a priority map. For search it
 * offers the title and the HTML content, which is first converted to plain text.
 */
package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AboutSection implements HasPriority, SearchableItem {
    public String type = "about-section";
    public String id;
    public String title;
    public String content;
    public Map<String, Double> priority;

    @Override
    public Map<String, Double> getPriority() {
        return priority;
    }

    @Override
    public List<String> searchBy() {
        return Arrays.asList(
                title,
                Utils.htmlToText(content));
    }
}
