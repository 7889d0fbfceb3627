/*
 * Sticker version info; has_update converts update_yn through BaseModel.getStringToBoolean.
 */
package com.raltetix.mobizen.gametalk.model;

public class StickerMeta {

	public int new_ver_idx;
	public String update_yn;

	public boolean has_update() {
		return BaseModel.getStringToBoolean(update_yn);
	}


}
