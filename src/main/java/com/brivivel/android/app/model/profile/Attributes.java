package com.brivivel.android.app.model.profile;

/**
 * What a badge shows: icon is the avatar URL.
 */
public class Attributes {
    public String name;
    public String company;
    public String position;
    public String icon;
    public String objective;
}
