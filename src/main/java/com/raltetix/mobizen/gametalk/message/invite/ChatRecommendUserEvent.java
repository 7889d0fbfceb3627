/*
 * API list event for recommended chat users; is_new is passed unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.message.invite;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class ChatRecommendUserEvent extends APIListEvent {
    public ChatRecommendUserEvent(boolean is_new) {
        super(is_new);
    }
}
