/*
 * Holds one user entry as read by FollowerAdapter: counts, nickname, user_idx, follow and favorite
 * flags stored as strings, and role and image lists. The two accessors turn those string flags
 * into booleans through BaseModel's converter.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.data;

import com.raltetix.mobizen.gametalk.model.BaseModel;

import java.util.ArrayList;

public class Followers extends BaseModel {

    public int follow_channel_count;
    public String follow_channel_name;
    public String favorite_yn;
    public int event_count;
    public String follow_yn;
    public int user_idx;
    public String nick_name;
    public int follower_count;
    public int following_count;
    public ArrayList<Roles> roles;
    public ArrayList<UserImage> user_images;

    public boolean is_favorite() {
        return getStringToBoolean(favorite_yn);
    }

    public boolean is_following() {
        return getStringToBoolean(follow_yn);
    }
}
