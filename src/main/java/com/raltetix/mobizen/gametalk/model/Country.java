/*
 * Plain data holder for one country's name, code, IP-match flag string and default image URL.
 */
package com.raltetix.mobizen.gametalk.model;

public class Country extends BaseModel {

    public String country_name;
    public String country_code;
    public String ip_matched_yn;
    public String default_image_url;

}
