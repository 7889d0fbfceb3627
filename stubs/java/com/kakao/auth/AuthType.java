// Stand-in for the Kakao SDK (com.kakao.auth.AuthType): how a session is opened.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK
}
