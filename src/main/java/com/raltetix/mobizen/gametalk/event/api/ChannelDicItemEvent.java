package com.raltetix.mobizen.gametalk.event.api;

/**
 * 채널 사전의 상세 정보를 가져오기 위한 이벤트이다.
 */
public class ChannelDicItemEvent extends APIListEvent {

    /**
     * Uses the no-argument constructor, so is_new stays true.
     */
    public ChannelDicItemEvent() {
    }
}
