package com.brivivel.android.app.model.requestademo;

/**
 * App-wide settings of the builder.
 */
public class CommonSettings {
    public boolean showPoweredBy;
}
