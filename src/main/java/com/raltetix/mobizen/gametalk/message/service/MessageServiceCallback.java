/*
 * Callbacks the message service delivers to a registered listener. MessageRoomManager adds its
 * listener on connect and removes it on unbind.
 */
package com.raltetix.mobizen.gametalk.message.service;

public interface MessageServiceCallback {
    void onBind();

    boolean onReceiveMessage(long messageRoomIdx, long fromUserIdx, long chatIdx);
    void onMessageSend(long chatIdx, long messageRoomIdx, int resultState);

    void onMessageRoomOpen(long messageRoomIdx, boolean isTeamChat);
    void onUnBind();
    void onLoadMoreMessage(long messageRoomIdx, int loadType, boolean isSucess);
    void onMQTTInfo(int msg);
}
