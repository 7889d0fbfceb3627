/*
 * Holds one video entry: its id, title, description, view count, published time and three
 * thumbnail URLs. It also carries a type code that picks one of six list row kinds.
 */
package com.raltetix.mobizen.gametalk.model;

public class YoutubePost extends BaseModel {
    public String id;
    public String title;
    public String description;
    public long viewCount;
    public long publishedDate;
    public ImageUrl thumbnailSmall;
    public ImageUrl thumbnailMedium;
    public ImageUrl thumbnailHigh;

    public static class ImageUrl extends BaseModel {
        public String url;
    }

    public static final int TYPE_YOUTUBE_LIST_ITEM = 0;
    public static final int TYPE_EMPTY_ITEM = 1;
    public static final int TYPE_CHANNEL_HEADER_ITEM = 2;
    public static final int TYPE_MAIN_HEADER_ITEM = 3;
    public static final int TYPE_YOUTUBE_EMPTY_LIST_ITEM = 4;
    public static final int TYPE_YOUTUBE_FIRST_LIST_ITEM = 5;

    /**
     * Every new instance starts as an ordinary video row; headers, empty rows and first rows must
     * set this field themselves.
     */
    public int type = TYPE_YOUTUBE_LIST_ITEM;
    /**
     * These fields are transient, so default Java serialization leaves them out of the saved form
     * and they come back as null or false.
     */
    public transient String channel_id;
    public transient String channel_name;
    public transient String thumb_url;
    public transient boolean isFrist = false;
    public transient boolean isFristOfFirst = false;
}
