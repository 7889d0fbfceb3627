package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

/**
 * 동영상 생성 콜백 요청의 결과. index is the upload stage it belongs to.
 */
public class PostContentCreateVideoCallbackEvent extends PostUploadEvent {
    private int index;

    public PostContentCreateVideoCallbackEvent(Context context, int index) {
        super(context);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
