package com.raltetix.mobizen.gametalk.event.api;

/**
 * 게시물/유저 신고사유 이벤트
 */
public class ReportReasonEvent extends APIEvent {
}
