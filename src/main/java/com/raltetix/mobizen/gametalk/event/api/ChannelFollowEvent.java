package com.raltetix.mobizen.gametalk.event.api;

public class ChannelFollowEvent extends APIEvent {

    /**
     * follw : 현재 상태가 팔로우 안한 상색 >> 즉 버튼을 누르면 follow 된다.
     * unfollow : 현재 상태가 follow 인 상태 >> 즉 버튼을 누르면 unfollow 된다.
     */
    public String reqFollow;

    /**
     * reqFollow stays null until the sender assigns it.
     */
    public ChannelFollowEvent() {
    }
}
