// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.models.VideoInfo): the fields the app reads.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class VideoInfo {
    public List<Variant> variants;

    public static class Variant {
        public String url;
    }
}
