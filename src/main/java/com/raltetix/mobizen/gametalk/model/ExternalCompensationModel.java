/*
 * Holds the settings for external compensation: an enabled flag string, intro title and
 * description, and a list of partners with their texts, image and type.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.ArrayList;

public class ExternalCompensationModel extends BaseModel {
    /**
     * Non-static inner class, so each Partner instance belongs to an enclosing model instance; its
     * TYPE constants are the values listed for external_compensation_partner_type.
     */
    public class Partner {
        public static final String TYPE_TAPJOY="TAPJOY";
        public static final String TYPE_NAS="NAS";
        public String external_compensation_partner_title;
        public String external_compensation_partner_description;
        public String external_compensation_partner_image_url;
        public String external_compensation_partner_type; // ("type": "TAPJOY", "NAS");
    }
    public String external_compensation_enabled_yn;
    public String external_compensation_intro_title;
    public String external_compensation_intro_description;
    public ArrayList<Partner> external_compensation_partner_list;

    public boolean isEnable(){
        // A null flag counts as disabled and never reaches getStringToBoolean.
        if(external_compensation_enabled_yn != null){
            return getStringToBoolean(external_compensation_enabled_yn);
        }
        return false;

    }
}
