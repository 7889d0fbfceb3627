package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

/**
 * 동영상 변환 완료 확인 요청의 결과. index is the upload stage it belongs to.
 */
public class PostContentVideoTransCodedEvent extends PostUploadEvent {
    public int noti_id;
    public String noti_title;

    private int index;

    public PostContentVideoTransCodedEvent(Context context, int index) {
        super(context);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
