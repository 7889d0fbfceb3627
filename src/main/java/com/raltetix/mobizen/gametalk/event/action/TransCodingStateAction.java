package com.raltetix.mobizen.gametalk.event.action;

/**
 * 동영상 변환 결과 푸시를 받았을때 발생 하는 Action
 */
public class TransCodingStateAction {
    public String target_id;
    public boolean isSuccess;
}
