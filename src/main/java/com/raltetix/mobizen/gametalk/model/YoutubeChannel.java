/*
 * A YouTube channel header (id, texts, three thumbnail sizes, follow flag) and its list of posts.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.List;

public class YoutubeChannel extends BaseModel {

    // head
    public String id;
    public String title;
    public String description;

    public ImageUrl thumbnailHigh;
    public ImageUrl thumbnailMedium;
    public ImageUrl thumbnailSmall;

    public String follow_yn;

    // body
    public List<YoutubePost> youtubePosts;

    /**
     * Transient flags that both start false; nothing in this class sets them.
     */
    public transient boolean isEmptyVideos = false;
    public transient boolean isLoadVideos = false;

    public class ImageUrl extends BaseModel {
        public String url;
    }

    /**
     * Converts follow_yn with BaseModel.getStringToBoolean.
     */
    public boolean isSubscribe() {
        return BaseModel.getStringToBoolean(follow_yn);
    }
}
