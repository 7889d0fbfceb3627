/*
 * Event carrying a post content item; the no-argument constructor leaves it null until assigned.
 */
package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostContentMediaEditAction {

    public PostContent postContent;

    public PostContentMediaEditAction() {
    }

}
