package com.raltetix.mobizen.gametalk.event.action;

import com.bumptech.glide.request.FutureTarget;

import java.io.File;

/**
 * 동영상 커버 이미지 다운로드를 백그라운드에서 기다리기 위한 Action
 */
public class VideoCoverDownloadAction {
    public FutureTarget<File> future;

    public VideoCoverDownloadAction(FutureTarget<File> future) {
        this.future = future;
    }
}
