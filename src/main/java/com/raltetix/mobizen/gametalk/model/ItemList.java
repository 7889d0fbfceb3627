/*
 * Holds one purchasable item: price, discount rate, sale window, amount and days, images, usage
 * texts and a push limit.
 */
package com.raltetix.mobizen.gametalk.model;

public class ItemList extends BaseModel {
    public long item_idx;
    public String name;
    public String type;
    public int amount;
    public int amount_days;
    public long price;
    public double discount_rate;
    public long start_date;
    public long end_date;
    public String description;
    public String item_image_url;
    public String item_usage_image_url;
    public long created_date;

    public String usage_description;
    public String usable_location;

    public String used_yn;

    public String use_type;
    public int user_push_limit;

    /**
     * Marked transient, so default Java serialization skips them; view_type starts at 1 and
     * discounted_price at 0 until assigned.
     */
    public transient int view_type = 1;
    public transient long discounted_price;

}
