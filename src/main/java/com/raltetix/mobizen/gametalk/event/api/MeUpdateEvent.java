package com.raltetix.mobizen.gametalk.event.api;

/**
 * 로그인 정보 갱신
 */
public class MeUpdateEvent {
}
