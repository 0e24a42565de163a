package com.brivivel.android.app.model.profile;

import java.util.Map;

/**
 * A profile's public card. settings holds switches such as "disable_&lt;social network&gt;".
 */
public class Badge {
    public String id;
    public String rev;
    public Attributes attrs;
    public Map<String, Boolean> settings;

    @Override
    public String toString() {
        return "Badge{id='" + id + "', name='" + (attrs == null ? null : attrs.name) + "'}";
    }
}
