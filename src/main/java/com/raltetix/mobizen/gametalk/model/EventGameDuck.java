/*
 * Plain data holder for one event: its id, date range, title, channel ids, image URL and video
 * rules (a flag, a minimum count and a length limit).
 */
package com.raltetix.mobizen.gametalk.model;

public class EventGameDuck extends BaseModel {

    public long id;

    public long start_date;

    public long end_date;

    public String title;

    public String[] channel_ids;

    public String image_url;

    public String contain_video_yn;

    public int video_min_count;

    public int video_length_limit;
}
