/*
 * Holds one topic code type entry with its index, option value, names, numeric value and style.
 */
package com.raltetix.mobizen.gametalk.model;

/**
 * Topic Code Type 정보
 */
public class PostPageType extends BaseModel {

    public long code_type_idx;
    public String code_option_value;
    public String code_name;
    public String code_name_en;
    public long code_value;

    public String style_name;
}
