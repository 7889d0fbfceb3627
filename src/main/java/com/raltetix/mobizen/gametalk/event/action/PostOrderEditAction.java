/*
 * Event carrying a single position index given to its constructor.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class PostOrderEditAction {

    public int position;

    public PostOrderEditAction(int position) {
        this.position = position;
    }

}
