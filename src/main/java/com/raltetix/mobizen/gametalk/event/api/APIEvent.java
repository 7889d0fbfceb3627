package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

import com.raltetix.mobizen.gametalk.api.Response;

public class APIEvent {
    public Context context;
    public Response response;

    /**
     * 결과를 추출하기 위한 객체
     */
    public Object obj;

    /**
     * 이벤트의 결과를 받기 위한 TAG
     */
    public String tag;

    /**
     * A null tag matches every event, so a caller passing null also receives events tagged for
     * other screens.
     */
    public boolean isMine(String tag){
        if(tag == null || tag.equals(this.tag))
            return true;

        return false;
    }

    /**
     * False when no response arrived, and also when the server reports failure.
     */
    public boolean isSuccess() {
        if(response != null && response.is_success())
            return true;

        return false;
    }

    /** 응답 후 수행해야하는 작업 */
    public void doAfterResponse(){};

}
