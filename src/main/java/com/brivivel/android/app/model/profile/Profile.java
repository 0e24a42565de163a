package com.brivivel.android.app.model.profile;

import java.util.Map;

/**
 * The signed-in account. social maps a SocialNetwork name to that network's user id; settings holds
 * string values such as "disable_messaging" ("true"/"false") and "&lt;network&gt;_metadata" (a JSON
 * object with "nickname" and "profileURL").
 */
public class Profile {
    public String id;
    public boolean isBanned;
    public Map<String, String> social;
    public Map<String, String> settings;

    @Override
    public String toString() {
        return "Profile{id='" + id + "', social=" + social + '}';
    }
}
