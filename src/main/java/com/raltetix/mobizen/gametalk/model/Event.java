/*
 * Holds one event board entry with its publish window and yes/no flag strings; is_url_used and
 * is_ing turn those flags into booleans through getStringToBoolean.
 */
package com.raltetix.mobizen.gametalk.model;

import com.raltetix.mobizen.gametalk.util.StringUtils;

public class Event extends BaseModel {


    public long board_idx;
    public int board_num;

    public String board_subject;
    public String board_content;
    public String board_url;
    public String url_use_yn;
    public long publish_start_date;
    public long publish_end_date;
    public long create_date;
    public String use_yn;
    public String ing_yn;
    public int push_sended_count;


    public boolean is_url_used(){
        return getStringToBoolean(url_use_yn);
    }


    public boolean is_ing(){
        return getStringToBoolean(ing_yn);
    }

    /**
     * Formats publish_start_date and publish_end_date with StringUtils.timeStringForBoard and
     * joins them with " ~ ", giving "start ~ end"; the dates go in as stored, with no check that
     * start precedes end.
     */
    public String getPeriod(){
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.timeStringForBoard(publish_start_date));
        builder.append(" ~ ");
        builder.append(StringUtils.timeStringForBoard(publish_end_date));
        return builder.toString();
    }

}
