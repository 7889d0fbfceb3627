/*
 * List event that carries a tag, and for range updates a positionStart and itemCount. isMine
 * matches only when the stored tag equals the given one, so an event built with a null tag matches
 * nothing.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class RecommendedFollowerEvent extends APIListEvent {

    public  int positionStart;
    public int itemCount;

    private String tag;


    public RecommendedFollowerEvent(boolean is_new, String tag) {
        super(is_new);
        this.tag = tag;
    }

    /**
     * Calls the superclass's no-argument constructor, so no is_new flag is passed for range
     * events.
     */
    public RecommendedFollowerEvent(String tag, int positionStart, int itemCount) {
        this.tag = tag;
        this.positionStart = positionStart;
        this.itemCount = itemCount;


    }


    @Override
    public boolean isMine(String tag) {
        return this.tag != null && this.tag.equals(tag);
    }

}
