/*
 * One sticker's index, name and image map, plus storage keys and post and comment type codes.
 */
package com.raltetix.mobizen.gametalk.model;

public class Sticker extends BaseModel {
	
	public long sticker_idx;
	public String sticker_name;
	public ImageMap sticker_images;
	public int sticker_image_count;
	
	public static final int TYPE_IDX_POST = 1;
    public static final int TYPE_IDX_COMMENT = 2;
	
	public static final String KEY_STICKER_DATA = "gameduck::sticker.response.";
    public static final String KEY_STICKER_STORAGE = "gameduck::sticker";

	public Sticker() {

	}

    public static final String IMAGE_KEY = "sticker";

    /**
     * Falls back to an Image built from an empty string when sticker_images is null. The lookup
     * text is the same as IMAGE_KEY.
     */
    public Image getImage(){
        if(sticker_images != null){
            return sticker_images.get("sticker");
        }
        else { return new Image(""); }
    }
}
