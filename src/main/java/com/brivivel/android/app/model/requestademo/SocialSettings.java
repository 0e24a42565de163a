package com.brivivel.android.app.model.requestademo;

/**
 * Social switches of the app, set in the builder: which networks can log in, share and connect,
 * and which recent blocks the timeline shows. All off by default.
 */
public class SocialSettings {
    public boolean twitterLogin;
    public boolean facebookLogin;
    public boolean googleLogin;
    public boolean linkedinLogin;

    public boolean twitterSharing;
    public boolean facebookSharing;
    public boolean linkedinSharing;

    public boolean twitterConnections;
    public boolean linkedinConnections;

    public boolean recentTweets;
    public boolean recentNews;

    public SocialSettings() {
    }
}
