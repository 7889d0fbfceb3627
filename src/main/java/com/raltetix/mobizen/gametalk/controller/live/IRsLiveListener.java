package com.raltetix.mobizen.gametalk.controller.live;

/**
 * 라이브 방송 리스너
 *
 */
public interface IRsLiveListener {

    /**
     * 라이브 방송 에러 이벤트
     */
    void onError();
}
