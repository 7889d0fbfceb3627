/*
 * Egg balance and event links for a user. isAvailAttendEvent is false for a null
 * egg_obtain_event_yn and otherwise uses getStringToBoolean.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserEggInfo extends BaseModel {

    public long egg_idx;
    public int egg_amount;
    public String egg_image_url;

    public String egg_obtain_event_yn;
    public long egg_help_board_id;
    public long egg_obtain_event_id;


    public boolean isAvailAttendEvent()
    {
        return ((egg_obtain_event_yn != null) ? getStringToBoolean(egg_obtain_event_yn) : false);
    }
}
