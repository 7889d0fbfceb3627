/*
 * Plain event, not an API event, that carries a list position to scroll to.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class ScrollAction {
    public int position = 0;

    public ScrollAction(int position) {
        this.position = position;
    }
}
