/*
 * An egg item a user owns, with where it can be used, whether it is single-use or time-limited,
 * and its validity window. The helper methods turn these fields into booleans.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserHasEggItem extends BaseModel {

    // 사용가능 범위전체/게시판 [ANYWHERE, POST,CHAT...]
    public static final String TYPE_ANYWHERE = "ANYWHERE";
    public static final String TYPE_POST = "POST";
    public static final String TYPE_CHAT = "CHAT";
    //    사용가능 기간구분[ONCE:1회 사용, IN_PERIOD:기한내 사용]
    public static final String USE_IN_PERIOD = "IN_PERIOD";
    public static final String USE_TYPE_ONCE = "ONCE";

    public long create_date;
    public long item_idx;
    public String name;
    public String description;
    public String item_image_url;
    public int amount;
    public String usable_location;
    public String use_type;
    public String used_yn;
    public long start_date;
    public long end_date;
    public String usage_description;
    public String item_usage_image_url;

    // 사용완료된 아이템이면 true
    public boolean isUsedItem() {
        return getStringToBoolean(used_yn);
    }

    // POST 사용인경우 에...
    public boolean isUsableOnlyPostItem() {
        boolean ret = false;
        if (usable_location != null) {
            // An exact, case-sensitive match with the text of TYPE_POST; ANYWHERE or a null
            // location gives false.
            ret = usable_location.equals("POST");
        }

        return ret;
    }

    public boolean isPeriodItem()
    {
        // Only an exact IN_PERIOD use_type counts; null gives false.
        return use_type != null ? use_type.equals(USE_IN_PERIOD) : false;
    }

    public boolean isUsedPeriodItem()
    {
        // Both bounds are inclusive and compared with System.currentTimeMillis(), so a true result
        // needs start_date and end_date in epoch milliseconds. use_type is not checked here.
        long currentDate = System.currentTimeMillis();
        return currentDate >= start_date && currentDate <= end_date;
    }

}
