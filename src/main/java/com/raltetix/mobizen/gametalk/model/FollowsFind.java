/*
 * Serves two shapes of data in one class: a recommendation group (title, description, image, sort
 * order, users, group rule) and a single user entry (user_idx, nick_name, roles, images, badge,
 * follow flags). The constructor sets the group strings to "" and both check flags to false, so a
 * fresh instance has no null title, description or image URL.
 */
package com.raltetix.mobizen.gametalk.model;

import com.raltetix.mobizen.gametalk.controller.user.challenge.MyBadge;

import java.util.ArrayList;

public class FollowsFind extends BaseModel {

    /**
     * Ids 0 to 5 for the kinds of recommendation group.
     */
    public static final int GROUP_TYPE_POPULARITY_KING = 0;
    public static final int GROUP_TYPE_CERTIFICATION_KING = 1;
    public static final int GROUP_TYPE_CONNECTION_KING = 2;
    public static final int GROUP_TYPE_CHATTER_KING = 3;
    public static final int GROUP_TYPE_BELIKE_KING = 4;
    public static final int GROUP_TYPE_PUBLIC_KING= 5;



    public long recommend_group_idx;
    public int sort_order;
    public String title;
    public String description;
    public String image_url;
    public ArrayList<User> users;

    public boolean isCheck;
    /**
     * Separate from description; both start as "".
     */
    public String dscription;
    public boolean isFollowed;

    public MyBadge my_main_badge;

    public String follow_yn;
    public String favorite_yn;

    public RecommendGroup user_recommend_group_rule;

    public long user_idx;
    public String nick_name;
    public ArrayList<Role> roles;
    public ImageMap user_images;

    public Image getProfileThumb() {
        Image image = null;
        // Prefers "user_profile_thumb" and falls back to "user_profile_small", not the
        // "user_profile" key Comment uses; null when user_images is absent.
        if (user_images != null) {
            image = user_images.get("user_profile_thumb");
            if (image == null) {
                image = user_images.get("user_profile_small");
            }
        }
        return image;
    }


    public String getBadgeImageUrl() {
        String imageUrl = "";
        // Gives "" when there is no badge or badge_idx is zero or below; a badge with a positive
        // id passes its current_image_url through even when that is null.
        if (my_main_badge != null && my_main_badge.badge_idx > 0) {
            imageUrl = my_main_badge.current_image_url;
        }
        return imageUrl;
    }

    public FollowsFind() {
        title = "";
        description = "";
        image_url = "";
        isCheck = false;
        dscription = "";
        isFollowed = false;
    }


    public boolean isFollow() {
        // Reaches getStringToBoolean statically through Channel, not through the inherited call
        // is_favorite uses.
        return Channel.getStringToBoolean(follow_yn);
    }

    public boolean is_favorite() {
        return getStringToBoolean(favorite_yn);
    }
}
