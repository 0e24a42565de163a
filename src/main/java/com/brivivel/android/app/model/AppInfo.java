package com.brivivel.android.app.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Metadata of a studio app. Read by JsonUtils' deserializer through parseApp, so its JSON names
 * are the ones parseApp looks up.
 */
public class AppInfo {
    public String apiKey;
    public String name;
    public String splashUrl;
    public boolean isSocial;
    public boolean isMulti;
    public Settings settings;

    /**
     * Missing text fields give null, missing flags false.
     */
    public static AppInfo parseApp(JsonNode node) {
        final AppInfo info = new AppInfo();
        info.apiKey = node.path("apiKey").asText(null);
        info.name = node.path("name").asText(null);
        info.splashUrl = node.path("splashUrl").asText(null);
        info.isSocial = node.path("isSocial").asBoolean();
        info.isMulti = node.path("isMulti").asBoolean();

        final JsonNode s = node.path("settings");
        if (s.isObject()) {
            info.settings = new Settings(s.path("passwordProtection").asBoolean(),
                    s.path("username").asText(null),
                    s.path("password").asText(null),
                    s.path("email").asText(null));
        }
        return info;
    }

    /**
     * Access gate of the app: username and password are hashes (Utils.hashPassword), email is
     * where help requests go.
     */
    public static class Settings {
        public boolean passwordProtection;
        public String username;
        public String password;
        public String email;

        public Settings(boolean passwordProtection, String username, String password, String email) {
            this.passwordProtection = passwordProtection;
            this.username = username;
            this.password = password;
            this.email = email;
        }
    }
}
