/*
 * Plain record of one traded egg item: indices, names, description, image URL and used date.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserEggItemTradeModel extends BaseModel {

    public long event_idx;
    public long item_idx;
    public String supply_name;
    public String name;
    public String description;
    public String item_image_url;
    public long used_date;
}
