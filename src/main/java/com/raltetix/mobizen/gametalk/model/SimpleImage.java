/*
 * An image linked to a target user or channel by index; toTarget hands target_idx to IntentUtils
 * according to image_type.
 */
package com.raltetix.mobizen.gametalk.model;

import android.content.Context;

import com.raltetix.mobizen.gametalk.util.IntentUtils;

public class SimpleImage extends BaseModel {

    public static final int TYPE_USER = 1;
    public static final int TYPE_CHANNEL = 2;
    public static final int TYPE_TEAM_EMBLEM = 3;

    public int image_type;
    public long image_idx;
    public long target_idx;
    public String image_url;

    /**
     * Starts a blank image of the given type with zero indices and an empty URL.
     */
    public SimpleImage(int type) {
        image_type = type;
        target_idx = 0;
        image_idx = 0;
        image_url = "";
    }

    public SimpleImage(){
    }



    /**
     * Team emblem images and any other type value do nothing. The channel branch passes an empty
     * string as the third argument.
     */
    public void toTarget(Context _context) {
        switch(image_type){
            case TYPE_USER:
                IntentUtils.toUserProfile(_context, target_idx);
                break;

            case TYPE_CHANNEL:
                IntentUtils.toChannelByTargetID( _context, target_idx, "");
                break;
        }
    }
}
