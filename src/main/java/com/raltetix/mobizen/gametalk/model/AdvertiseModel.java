/*
 * Ad record whose image accessors never return null, because a missing map or key yields an empty
 * Image; toString gives a compact debug line.
 */
package com.raltetix.mobizen.gametalk.model;

public class AdvertiseModel extends BaseModel {
	public long advertise_idx;
	public String title;
	public String link;
	
	public int advertise_image_count;
	public ImageMap advertise_images;
	
	public Image getAdvertise() {
	    return advertise_images != null && advertise_images.get("advertise") != null ? advertise_images.get("advertise") : new Image("");
	}
	
	public Image getThumb() {
        // Same fallback as getAdvertise but for the "advertise_thumb" key, so callers can use the
        // result without a null check.
        return advertise_images != null && advertise_images.get("advertise_thumb") != null ? advertise_images.get("advertise_thumb") : new Image("");
    }
	
	public String toString() {
	    return "title[" + this.title + "] advertise_idx[" + this.advertise_idx + "] advertise_image_count[" + this.advertise_image_count + "]";
	}
	
}
