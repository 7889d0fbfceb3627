/*
 * Holds a user_idx string and a size count as a BaseModel, with getters that return the two fields
 * unchanged.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data;

import com.raltetix.mobizen.gametalk.model.BaseModel;

public class RecommendedFollower extends BaseModel {
    public String user_idx;
    public int size;

    public String getUserIndex() {
        return user_idx;
    }

    public int getSize() {
        return size;
    }
}
