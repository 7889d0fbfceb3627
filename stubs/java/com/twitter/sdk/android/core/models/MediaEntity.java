// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.models.MediaEntity): the fields the app reads.
package com.twitter.sdk.android.core.models;

public class MediaEntity {
    public String url;
    public String mediaUrl;
    public String type;
    public Sizes sizes;
    public VideoInfo videoInfo;

    public static class Sizes {
        public Size small;
    }

    public static class Size {
        public int w;
        public int h;
    }
}
