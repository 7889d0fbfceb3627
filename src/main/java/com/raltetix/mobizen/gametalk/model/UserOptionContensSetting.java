/*
 * Two option flags stored as strings, for marketing use and image download. Each getter returns
 * false for a null flag and otherwise uses getStringToBoolean.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserOptionContensSetting extends BaseModel {

	public String marketing_use_agree_yn;
	public String use_image_download_yn;

    public boolean getMarketingUseAgree() {
        return ((marketing_use_agree_yn != null) ? getStringToBoolean( marketing_use_agree_yn) : false);
    }

	public boolean getImageDownloadUseAgree() {
		return ((use_image_download_yn != null) ? getStringToBoolean( use_image_download_yn) : false);
	}
}
