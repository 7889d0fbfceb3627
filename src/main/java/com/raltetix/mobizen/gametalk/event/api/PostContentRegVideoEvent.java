package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

/**
 * 동영상 콘텐츠 등록 요청의 결과. index is the upload stage it belongs to.
 */
public class PostContentRegVideoEvent extends PostUploadEvent {
    private int index;

    public PostContentRegVideoEvent(Context context, int index) {
        super(context);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
