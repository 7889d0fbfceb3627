package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.Post;

public class AdminManagementEvent extends APIEvent {

    /** 블라인드 실패 : 게시글이 삭제 된 경와*/
    public static final int TYPE_POST_BLIEND_EXISTS = 9000;

    /** 블라인드 성공 : 게시글이 삭제 된 경와*/
    public static final int TYPE_POST_BLIEND = 9001;

    /** 인증 성공 : 권한이 변경 된 경와*/
    public static final int TYPE_POST_AUTH = 9002;

    /** 블라인드 실패 : 댓글이 삭제 된 경우*/
    public static final int TYPE_COMMENT_BLIEND_EXISTS = 9010;

    /** 블라인드 성공 : 댓글이 삭제 된 경우*/
    public static final int TYPE_COMMENT_BLIEND = 9011;

    /** 사용자 차단 실패 : 사용자가 삭제 된 경우*/
    public static final int TYPE_USER_BLOCK_EXISTS = 9020;

    /** 사용자 차단 성공 : 사용자가 삭제 된 경우*/
    public static final int TYPE_USER_BLOCK = 9021;

    /** 블라인드 결과 코드*/
    public static final String CODE_BLINDED = "2505";

    /** 블록 결과 코드*/
    public static final String CODE_BLOCKED = "2503";

    /** 블라인드 해제 결과 코드*/
    public static final String CODE_UNBLINDED = "2506";

    /** 블록 해제 결과 코드*/
    public static final String CODE_UNBLOCKED = "2504";

    /** 채널 관리자 판정 결과 코드 */
    public static final String CODE_AUTHED = "2507";

    /** 채널 관리자 판정 결과 코드*/
    public static final String CODE_AUTH_CANCELED = "2508";

    /** Blind 상태를 변경하려고 시도 처리 했으나 실패 >> 이미 BLIND 중이기 때문 */
    public static final String CODE_ALEADY_BLINDED = "2509";

    /** 사람을 차단하려고 시도 했지만 차단 중인 경우 실패함 */
    public static final String CODE_ALEADY_BLOCKED = "2510";

    /**
     * TYPE_POST_BLIEND : 게시글 블라인드
     * TYPE_COMMENT_BLIEND : 댓글 블라인드
     */
    public int type = 0;

    public Post post;
    public Comment comment;

    /**
     * This is the only constructor, so the type initializer of 0 is always replaced.
     */
    public AdminManagementEvent(int type) {
        this.type = type;
    }


    /**
     * True only for CODE_ALEADY_BLINDED, not for CODE_BLINDED; a null response gives false.
     */
    public boolean isBlinded() {

        if(response != null && CODE_ALEADY_BLINDED.equals(response.response_code))
            return true;

        return false;
    }

    /**
     * True only for CODE_ALEADY_BLOCKED, not for CODE_BLOCKED; a null response gives false.
     */
    public boolean isBlocked() {

        if(response != null && CODE_ALEADY_BLOCKED.equals(response.response_code))
            return true;

        return false;
    }

    /**
     * Matches CODE_AUTHED only; a cancel code is reported by isAuthCancel instead, and a null
     * response gives false.
     */
    public boolean isAuthed() {

        if(response != null && CODE_AUTHED.equals(response.response_code))
            return true;

        return false;
    }

    /**
     * Matches CODE_AUTH_CANCELED only; a null response gives false.
     */
    public boolean isAuthCancel() {

        if(response != null && CODE_AUTH_CANCELED.equals(response.response_code))
            return true;

        return false;
    }
}
