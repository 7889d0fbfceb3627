/*
 * Holds one comment as delivered by the server, turning its yes/no flag strings into booleans
 * through getStringToBoolean and looking images up by key in two ImageMaps. Comment pictures and
 * stickers come from comment_images, the author's avatar from user_images, and the role or badge
 * icon from roles with my_main_badge as fallback. Equality and hashing use only comment_idx, so
 * two instances with the same id count as one in sets and maps whatever their other fields hold.
 */
package com.raltetix.mobizen.gametalk.model;

import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.controller.user.challenge.MyBadge;

import java.util.ArrayList;

public class Comment extends BaseModel {

    public long comment_idx;
    public long comment_type_idx;
    public long create_date;
    public long updated_date;
    public long device_type_idx;
    public long event_idx;
    public long step_idx;
    public long user_idx;
    public int board_num;
    public String comment_text;
    public String enable_yn;
    public String favorite_yn;
    public String editable_yn;
    public String delete_yn;
    public ImageMap comment_images;
    public int comment_image_count;
    public String sticker_yn;
    public String follow_yn;
    public int like_count;
    public String like_yn;
    public ImageMap user_images;
    public int user_image_count;
    public int like_type_idx;

    public int report_count;
    public ArrayList<Role> roles;

    public int rate;
    public String supply_name;

    public String nick_name;
    public long comment_file_idx;
    public String comment_block_yn;
    public String user_block_yn;
    public String comment_name;
    public MyBadge my_main_badge;

    public boolean is_following() {
        return getStringToBoolean(follow_yn);
    }

    public boolean is_favorite() {
        return getStringToBoolean(favorite_yn);
    }

    public boolean is_liked() {
        return getStringToBoolean(like_yn);
    }


    @Deprecated
    public boolean canDelete() {
        return getStringToBoolean(delete_yn);
    }

    public boolean canEdit() {
        return getStringToBoolean(editable_yn);
    }

    public Image getImage() {
        // Null when comment_images is absent; otherwise whatever the map holds under the "comment"
        // key.
        return comment_images != null ? comment_images.get("comment") : null;
    }

    public Image getSticker() {

        Image image = null;
        // Prefers the "sticker" entry and falls back to "sticker_group"; null when the map is
        // absent or neither key gives an image.
        if (comment_images != null) {
            image = comment_images.get("sticker");
            if (image == null) {
                image = comment_images.get("sticker_group");
            }
        }

        return image;
    }

    public Image getUserThumb() {

        Image image = null;
        // Prefers the "user_profile_thumb" entry and falls back to "user_profile"; null when
        // user_images is absent.
        if (user_images != null) {
            image = user_images.get("user_profile_thumb");
            if (image == null) {
                image = user_images.get("user_profile");
            }
        }

        return image;
    }

    public boolean isSticker() {
        return getStringToBoolean(sticker_yn);
    }

    public Image getRolesImage() {
        // The first role in list order with a non-null role_image wins. Only when no role has one
        // is the main badge used, wrapped in a new Image at original size from its
        // current_image_url; a missing badge or a null or empty URL gives null.
        if (roles != null) {
            for (Role role : roles) {
                if (role.role_image != null) {
                    return role.role_image;
                }
            }
        }

        return (my_main_badge != null && !TextUtils.isEmpty(my_main_badge.current_image_url)) ?
                new Image(my_main_badge.current_image_url) : null;
    }

    public boolean isAdmin() {
        boolean isAmdmin = false;
        // Scans every role without stopping early; the match on "Admin" is case-sensitive and
        // roles with a null name are skipped.
        if (roles != null) {
            for (Role role : roles) {
                if (role.role_name != null && role.role_name.equals("Admin")) {
                    isAmdmin = true;
                }
            }
        }

        return isAmdmin;
    }

    public boolean isManager() {
        boolean isManager = false;
        if (roles != null) {
            for (Role role : roles) {
                // Same scan as isAdmin, matching "Manager" exactly.
                if (role.role_name != null && role.role_name.equals("Manager")) {
                    isManager = true;
                }
            }
        }

        return isManager;
    }


    @Override
    public boolean equals(Object diff) {
        // instanceof already rejects null, and only comment_idx is compared.
        return diff != null && diff instanceof Comment && comment_idx == ((Comment) diff).comment_idx;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same mix as
        // Long.hashCode; e.g. comment_idx 5 gives 5, and equal ids always give equal hashes,
        // matching equals.
        return (int) (comment_idx ^ (comment_idx >>> 32));
    }

    /**
     * Separate holder for one report's reason, date and yes/no flag; it shares no state with the
     * enclosing Comment.
     */
    public static class CommentReport {
        public long report_reason_type_idx;
        public String report_reason_desc;
        public long report_date;
        public String report_yn;
    }
}
