/*
 * Carries a state code and an optional payload to the editor listener. Each constructor sets the
 * int fields it isn't given to -1 and the text to null, and none of them sets obj.
 */
package com.raltetix.mediaeditorlibrary.util;

public class MessageData {
    // 상태코드. MediaEditorCode
    public int what;
    // 기본 전송 메세지
    public int message;
    // 기본 전송 메세지 2
    public int message2;
    // 전송 메세지
    public String message3;
    // 기타 데이터
    public Object obj;

    public MessageData(int whatCode, String msg) {
        what = whatCode;
        message = -1;
        message2 = -1;
        message3 = msg;
    }

    public MessageData(int whatCode, int msg, int msg2) {
        what = whatCode;
        message = msg;
        message2 = msg2;
        message3 = null;
    }

    public MessageData(int whatCode, int msg) {
        what = whatCode;
        message = msg;
        message2 = -1;
        message3 = null;
    }

    public MessageData(int whatCode) {
        what = whatCode;
        message = -1;
        message2 = -1;
        message3 = null;
    }
}
