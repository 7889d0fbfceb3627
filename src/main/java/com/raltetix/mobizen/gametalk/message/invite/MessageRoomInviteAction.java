/*
 * EventBus message for the room invite flow. The action is one of the ACTION_ constants and is
 * fixed at construction; senders may fill roomIdx and capacity before posting.
 */
package com.raltetix.mobizen.gametalk.message.invite;

public class MessageRoomInviteAction {
    public static final int ACTION_SELECT = 100;
    public static final int ACTION_FULL_SELECTED = 101;
    public static final int ACTION_CREATE_ROOM = 102;
    public static final int ACTION_INVITE = 103;
    public static final int ACTION_UPDATE_CAPACITY = 104;

    public long roomIdx;
    public int capacity;
    private int action;

    public MessageRoomInviteAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
