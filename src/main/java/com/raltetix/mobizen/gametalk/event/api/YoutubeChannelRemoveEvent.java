/*
 * YoutubeEvent carrying the YoutubeChannel to remove, with is_new left true.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.YoutubeChannel;

public class YoutubeChannelRemoveEvent extends YoutubeEvent {

    public YoutubeChannel youtubeChannel;

}
