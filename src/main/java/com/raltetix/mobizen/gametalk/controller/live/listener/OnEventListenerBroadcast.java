/*
 * Declares two callbacks that receive an APIListEvent, one also taking an int streaming value.
 */
package com.raltetix.mobizen.gametalk.controller.live.listener;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public interface OnEventListenerBroadcast {
    void onEvent(APIListEvent event);
    void onEvent(APIListEvent event, int streaming);
}
