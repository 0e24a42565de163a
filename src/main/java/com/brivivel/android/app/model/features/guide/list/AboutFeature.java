/*
 * Exposes a feature-about's sections through HasItems, so code that walks a feature's children
 * reads them without knowing this type; getItems hands back the list itself, null included.
 */
package com.brivivel.android.app.model.features.guide.list;

import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.AboutSection;

import java.util.List;

/**
 * Model for <code>feature-about</code>: sections of static text.
 */
public class AboutFeature extends Feature implements HasItems<AboutSection> {
    public List<AboutSection> sections;

    @Override
    public List<AboutSection> getItems() {
        return sections;
    }
}
