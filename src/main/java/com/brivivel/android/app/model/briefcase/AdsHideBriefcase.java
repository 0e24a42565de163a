package com.brivivel.android.app.model.briefcase;

/**
 * An advertisement the user hid (JSON type "ads-hide"); attrs.targetId is the ad id.
 */
public class AdsHideBriefcase extends Briefcase {
    public AdsHideAttrs attrs;

    public AdsHideBriefcase() {
    }

    public AdsHideBriefcase(String adId) {
        super("ads-hide", null, adId, true);
        attrs = new AdsHideAttrs();
        attrs.targetId = adId;
    }

    public static class AdsHideAttrs {
        public String targetId;
    }
}
