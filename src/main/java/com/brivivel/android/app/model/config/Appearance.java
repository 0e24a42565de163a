package com.brivivel.android.app.model.config;

/**
 * Look of an application stage: color is a name known to Utils.getColor (e.g. "blue"), homeType
 * "list" selects the list dashboard of guide apps, null the grid.
 */
public class Appearance {
    public Image icon;
    public String color;
    public String homeType;
}
