/*
 * One recommendation group with its index, title, description, image URL and sort order, plus
 * check and follow flags that start false.
 */
package com.raltetix.mobizen.gametalk.model;

public class RecommendGroup extends BaseModel {

    public long recommend_group_idx;

    public String title = "";

    public String description = "";

    public String image_url = "";

    public int sort_order;

    public boolean isCheck = false;
    public boolean isFollowed = false;
    public String dscription = "";
}
