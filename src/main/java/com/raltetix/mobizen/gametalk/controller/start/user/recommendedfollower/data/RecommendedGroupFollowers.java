/*
 * Holds one recommended group; the adapter reads image_url, title and description to fill a row.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data;

import com.raltetix.mobizen.gametalk.model.BaseModel;

public class RecommendedGroupFollowers extends BaseModel {
    public int sort_order;

    public int recommend_group_idx;
    public String image_url;
    public String title;
    public String description;

}
