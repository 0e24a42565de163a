package com.brivivel.android.app.model.config;

/**
 * A config snapshot of an app or event, as served by hub.snapshot.fetch and kept in preferences;
 * snapshot is its version number.
 */
public class AppStageConfig {
    public int snapshot;
    public ConfigDetails data;

    @Override
    public String toString() {
        return "AppStageConfig{snapshot=" + snapshot + ", data=" + data + '}';
    }
}
