package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.Post;

/**
 * Egg 수령 관련 Popup 이 실행 된 뒤에 불리는 액션.
 */
public class EggGiftAction {
    /**
     * Null until the sender assigns it.
     */
    public Post post;
}
