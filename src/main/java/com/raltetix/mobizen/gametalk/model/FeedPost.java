/*
 * Holds one activity feed entry: its type_name, the acting user and a user count, the post,
 * comment text or follow it concerns, a read flag string and four timestamps. The String constants
 * name kinds of feed entry.
 */
package com.raltetix.mobizen.gametalk.model;

public class FeedPost extends BaseModel {

    public static final String TYPE_NEW_POST = "new_post";
    public static final String TYPE_FOLLOW = "follow_user";

    public static final String TYPE_LIKE = "like";
    public static final String TYPE_MARK = "book_mark";

    public String type_name;

    public User from_user;
    public String feed_name;
    public int from_user_count;
    public Post type_event;
    public String type_comment;
    public String read_yn;

    public Follow type_follow;

    public long update_date;
    public long user_idx;
    public long create_date;
    public long publish_date;

}
