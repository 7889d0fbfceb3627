/*
 * A named sticker group holding its stickers, counts and group images.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.ArrayList;

public class StickerGroup extends BaseModel {
	
	public long sticker_group_idx;
	public String sticker_group_name;
	public ImageMap sticker_group_images;
	public int sticker_group_image_count;
	public int sticker_data_count;
	
	public ArrayList<Sticker> sticker_data;
	public static final String IMAGE_KEY = "sticker_group";

    /**
     * Looks up IMAGE_KEY in the group images, or returns an Image built from an empty string when
     * the map is null.
     */
    public Image getImage(){
        if(sticker_group_images != null){
            return sticker_group_images.get(IMAGE_KEY);
        }
        else { return new Image(""); }
    }
	
	public StickerGroup(){

	}
}
