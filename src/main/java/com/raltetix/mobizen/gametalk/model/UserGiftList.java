/*
 * Lists the egg amounts a user can gift, each with an image URL, along with the user's egg amount
 * and a per-gift cap. isAvailableDownloadImage checks for local image files and, when every one
 * exists, fills a sorted array of gift amounts.
 */
package com.raltetix.mobizen.gametalk.model;

import android.content.Context;

import com.raltetix.mobizen.gametalk.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UserGiftList extends BaseModel {

    public long egg_amount;
    public long max_gift_amount_at_once; // 한번에 선물 가능한 알의 개수
    public List<GiftList> egg_gift_list;

    /**
     * Filled only by isAvailableDownloadImage, and left unchanged when that method returns false.
     */
    public transient long [] arrGiftEggCount;

    public boolean isAvailableDownloadImage(Context context){
        boolean ret = true;
        if(egg_gift_list == null || egg_gift_list.size() == 0){
            ret = false;
        }
        else {
            // Every item is checked without stopping early, so one missing file makes the result
            // false.
            for (GiftList gitfItem : egg_gift_list) {
                File f = FileUtils.createDownloadSameImageFile(context, gitfItem.gift_image_url);
                if(f == null || !f.exists()){
                    ret = false;
                    // image is non exists
                }
            }
            if(ret){
                arrGiftEggCount = new long[egg_gift_list.size()];

                for(int i = 0 ; i < egg_gift_list.size() ; i++){
                    GiftList gitfItem = egg_gift_list.get(i);
                    arrGiftEggCount[i] = gitfItem.gift_amount;
                }

                // Sorts in ascending order: amounts 100, 10 and 50 become 10, 50, 100.
                Arrays.sort(arrGiftEggCount);
            }
        }
        return ret;
    }


    public class GiftList {

        public long gift_amount;
        public String gift_image_url;
    }
}
