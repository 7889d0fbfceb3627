/*
 * Plain data holder for one game category with name, description, use flag string and creation
 * date.
 */
package com.raltetix.mobizen.gametalk.model;

public class GameCategory extends BaseModel {
    public long game_cate_idx;
    public String game_cate_name;
    public String game_cate_desc;

    public String use_yn;
    public long create_date;
}
