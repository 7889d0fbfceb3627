/*
 * API event whose type, fixed at construction, tells whether it reports creating a message room or
 * inviting users into one; two result code strings are declared alongside.
 */
package com.raltetix.mobizen.gametalk.message.invite;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class MessageRoomInviteEvent extends APIEvent {
    public static final int TYPE_CREATE_MEESAGE_ROOM = 100;
    public static final int TYPE_INVITE_MEESAGE_ROOM = 110;

    public static final String CODE_BOLCK_USER = "2947";
    public static final String CODE_ALL_BOLCK_USER = "2948";

    private int type;
    public MessageRoomInviteEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
