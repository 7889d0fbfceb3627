package com.raltetix.mobizen.gametalk.event.action;

/**
 * 포스트 본문이 편집 되었을때 발생 하는 Action
 */
public class PostContentTextEditAction {
}
