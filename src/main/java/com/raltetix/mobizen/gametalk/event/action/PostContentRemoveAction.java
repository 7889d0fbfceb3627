/*
 * Event wrapping a single post content item, stored by reference from the constructor argument
 * without a null check.
 */
package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostContentRemoveAction {

    public PostContent postContent;

    public PostContentRemoveAction(PostContent postContent) {
        this.postContent = postContent;
    }

}
