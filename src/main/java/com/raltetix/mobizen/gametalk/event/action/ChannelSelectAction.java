package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.Channel;

/**
 * 채널이 선택 되었을때 발생 하는 Action
 */
public class ChannelSelectAction {
    public Channel channel;
    public int position;
    public int type;
}
