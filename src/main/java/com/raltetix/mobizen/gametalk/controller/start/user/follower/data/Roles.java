package com.raltetix.mobizen.gametalk.controller.start.user.follower.data;

/**
 * Holds one role entry, its index, name and image string, listed in Followers.roles.
 */
public class Roles  {

    public int role_idx;
    public String role_name;
    public String role_image;
}
