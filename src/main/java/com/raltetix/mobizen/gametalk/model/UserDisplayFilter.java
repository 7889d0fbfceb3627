/*
 * Holds a user's feed display filter: country scope, follow scope, an extra-language flag and a
 * selected language code. The filter starts at local country and all feeds.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserDisplayFilter extends BaseModel {

    //0ALL    1로컬
    public static final int COUNTRY_FILTER_ALL = 0;
    public static final int COUNTRY_FILTER_MY_LOCAL = 1;

    //0ALL    1팔로우
    public static final int FEED_FOLLOW_FILTER_ALL = 0;
    public static final int FEED_FOLLOW_FILTER_FOLLOWING = 1;


    public static final int FILTER_ALIGN_RECENT = 0;
    public static final int FILTER_ALIGN_POPULAR = 1;


    public long user_id;
    public int country_filter = COUNTRY_FILTER_MY_LOCAL;
    public int feed_follow_filter = FEED_FOLLOW_FILTER_ALL;
    //추가사용자 선호 언어 존재
    public boolean addtional_language_filters = false;
    public String selectLanguageCode ="";

    /**
     * Compares the two filter scopes, the language flag and the language code, ignoring user_id
     * and letter case, so "KO" and "ko" match. First it replaces a null selectLanguageCode with an
     * empty string on both this object and the other, so null and empty count as equal.
     */
    public boolean equals(Object o) {
        if (o instanceof UserDisplayFilter) {
            UserDisplayFilter data = (UserDisplayFilter) o;
            if(selectLanguageCode == null){
                selectLanguageCode = "";
            }
            if(data.selectLanguageCode == null){
                data.selectLanguageCode = "";
            }

            return (data.country_filter == country_filter &&
                    data.feed_follow_filter == feed_follow_filter &&
                    data.addtional_language_filters == addtional_language_filters &&
                    selectLanguageCode.equalsIgnoreCase(data.selectLanguageCode));
        }
        else {
            return false;
        }
    }

}
