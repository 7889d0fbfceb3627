package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.gcm.GCM;

/**
 * 푸시 메시지를 받았을때 발생 하는 Action
 */
public class GCMReceivedAction {
    public GCM gcm;
}
