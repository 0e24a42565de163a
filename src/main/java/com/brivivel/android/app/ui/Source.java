package com.brivivel.android.app.ui;

/**
 * Where a content switch comes from; LEFT_MENU switches wait for the drawer to close.
 */
public enum Source {
    FRAGMENT,
    LEFT_MENU
}
