package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.YoutubeChannel;

/**
 * 유튜브 채널 목록에서 항목이 눌렸을때 발생 하는 Action (100, 101)
 */
public class YoutubeChannelAction {
    public int action;
    public YoutubeChannel youtubeChannel;
}
