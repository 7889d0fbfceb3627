/*
 * Holds one notice board entry with subject, content, URL, popup image, publish window, file id
 * and flags; has_url turns url_use_yn into a boolean through getStringToBoolean.
 */
package com.raltetix.mobizen.gametalk.model;

public class Notice extends BaseModel {

    public long board_idx;
    public String board_subject;
    public String board_content;
    public String board_url;
    public String popup_image_url;
    public String url_use_yn;
    public int board_num;
    public long publish_start_date;
    public long publish_end_date;
    public long create_date;
    public int file_idx;
    public String use_yn;
    public int push_sended_count;
    public boolean has_url(){
        return getStringToBoolean(url_use_yn);
    }
}
