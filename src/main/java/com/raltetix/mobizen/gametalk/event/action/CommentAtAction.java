package com.raltetix.mobizen.gametalk.event.action;

/**
 * 댓글에서 사용자를 호출(@)할때 발생 하는 Action
 */
public class CommentAtAction {
    public long user_idx;
    public String user_nickname;
}
