/*
 * Event holding a content position, which stays zero until a sender assigns it.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class PostContentLongClick {

    /**
     * 현재 콘텐츠 순서
     */
    public int position;

    public PostContentLongClick() {
    }


}
