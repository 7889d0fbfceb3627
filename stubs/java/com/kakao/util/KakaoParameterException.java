// Stand-in for the Kakao SDK (com.kakao.util.KakaoParameterException): a KakaoLink message that can't be sent.
package com.kakao.util;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
