/*
 * Holds one language code and name with a filter-set flag; isSelected reads that flag through
 * getStringToBoolean.
 */
package com.raltetix.mobizen.gametalk.model;

public class Language extends BaseModel {
    public String language_code;
    public String language_name;
    public String filter_set_yn;

    public Language(){};

    /**
     * Copies the three field references from diff; a null diff throws NullPointerException.
     */
    public Language(Language diff){
        language_code = diff.language_code;
        language_name = diff.language_name;
        filter_set_yn = diff.filter_set_yn;
    }


    public boolean isSelected() {
        return getStringToBoolean(filter_set_yn);
    }
}
