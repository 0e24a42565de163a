package com.brivivel.android.app.model;

/**
 * Networks an account can be linked with. The order is that of the switches in
 * SocialPanelFragment, and name() is the key used in Profile.social, Profile.settings
 * ("&lt;name&gt;_metadata") and Badge.settings ("disable_&lt;name&gt;").
 */
public enum SocialNetwork {
    brivivel, twitter, facebook, google, linkedin
}
