package com.raltetix.mobizen.gametalk.event.action;

import android.view.View;

/**
 * 채팅 메시지의 버튼(삭제 100, 재전송 101, 메뉴 102)이 눌렸을때 발생 하는 Action
 */
public class ChatButtonAction {
    public int action;
    public long messageIdx;
    public long roomIdx;
    public String message;
    public View view;
}
