// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.models.TweetEntities): the fields the app reads.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class TweetEntities {
    public List<MediaEntity> media;
}
