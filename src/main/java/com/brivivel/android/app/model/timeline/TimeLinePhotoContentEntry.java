package com.brivivel.android.app.model.timeline;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The content of a photo (JSON type "photo"). A photo made on this device keeps its local Uri
 * until it is uploaded and url is set.
 */
public class TimeLinePhotoContentEntry extends AbstractTimeLineContentEntry {
    public PhotoAttrs attrs;

    public TimeLinePhotoContentEntry() {
        type = "photo";
    }

    public static class PhotoAttrs {
        public String title;
        public String url;
        @JsonIgnore
        public Uri localImageUri;

        public PhotoAttrs() {
        }
    }
}
