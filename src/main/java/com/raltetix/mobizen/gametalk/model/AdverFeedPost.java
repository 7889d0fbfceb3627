/*
 * Feed post variant carrying an ad's video, link, channel, title, slot position and its image
 * list.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.List;

public class AdverFeedPost extends FeedPost {

	public Video video_file;
	public String link;
	public Channel channel;
	public String title;
	
	public int position_index;
	public int advertise_idx;
	public int advertise_image_count;
	public List<Image> advertise_images;
	
}
