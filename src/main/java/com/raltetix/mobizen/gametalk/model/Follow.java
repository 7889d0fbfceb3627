/*
 * Holds one follow link between two user ids; follow_yn starts empty rather than null, and
 * is_following reads it through getStringToBoolean.
 */
package com.raltetix.mobizen.gametalk.model;

public class Follow extends BaseModel {

    public long user_idx;
    public long to_user_idx;
    public String follow_yn = "";


    public boolean is_following() {
        return getStringToBoolean(follow_yn);
    }
}
