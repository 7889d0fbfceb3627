/*
 * Event carrying one confirmation flag, always set from the constructor argument.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class YoutubeChannelConfirmAction {

    public boolean confirmed = false;

    public YoutubeChannelConfirmAction(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
