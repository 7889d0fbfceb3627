/*
 * Video metadata: index, thumbnail and video URLs defaulting to empty, MIME type, play count and
 * size.
 */
package com.raltetix.mobizen.gametalk.model;

public class Video extends BaseModel {

    public int video_idx;
    public String thumbnail_url = "";
    public String video_url = "";
    public String mime_type;
    public long play_count;
    public int video_width;
    public int video_height;
}
