/*
 * A role attached to a user, with its index, name and image; it is not a BaseModel.
 */
package com.raltetix.mobizen.gametalk.model;

public class Role {
    public long role_idx;
    public String role_name;
    public Image role_image;
}
