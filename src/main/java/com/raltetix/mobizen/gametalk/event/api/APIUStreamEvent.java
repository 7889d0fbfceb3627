package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.api.ResponseUStream;

/**
 * Has no isSuccess helper, so callers must check the response themselves.
 */
public class APIUStreamEvent {

    public ResponseUStream response;

    /**
     * 결과를 추출하기 위한 객체
     */
    public Object obj;

    /**
     * 이벤트의 결과를 받기 위한 TAG
     */
    public String tag;

    /**
     * Same rule as APIEvent: a null tag matches every event.
     */
    public boolean isMine(String tag){
        if(tag == null || tag.equals(this.tag))
            return true;

        return false;
    }

    /** 응답 후 수행해야하는 작업 */
    public void doAfterResponse(){};

}
