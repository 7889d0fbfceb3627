/*
 * Dictionary unit entry holding an id, a display name and a main image URL.
 */
package com.raltetix.mobizen.gametalk.model;

public class ChannelDicModel extends BaseModel {

	public long unit_id;
	public String name;
	public String main_image_url;

	public ChannelDicModel(long id, String name, String url) {
		unit_id = id;
		this.name = name;
		main_image_url = url;
	}
}
