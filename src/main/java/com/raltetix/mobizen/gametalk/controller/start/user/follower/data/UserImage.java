package com.raltetix.mobizen.gametalk.controller.start.user.follower.data;

/**
 * Holds one user image record: index, URL, key, MIME type, width and height, listed in
 * Followers.user_images.
 */
public class UserImage  {

    public int image_idx;
    public String image_url;
    public String image_key;
    public String mime_type;
    public int image_width;
    public int image_height;
}
