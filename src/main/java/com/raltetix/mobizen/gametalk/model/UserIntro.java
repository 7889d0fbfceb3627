/*
 * Holds a user's introduction. isEmptyIntro is true for null or zero-length text, while
 * whitespace-only text counts as present.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserIntro extends BaseModel {

    public long intro_idx;
    public String introduction;

    /**
     *  자기소개 비어있는지 판단
     */
    public boolean isEmptyIntro(){
        boolean ret = false;
        if(introduction == null || introduction.length() <= 0){
            ret = true;
        }
        return ret;
    }
}
