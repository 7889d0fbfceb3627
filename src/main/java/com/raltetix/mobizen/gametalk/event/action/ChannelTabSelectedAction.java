/*
 * Tab-selection event holding a string tag, which receivers compare through isMine.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class ChannelTabSelectedAction {
    private String tag;

    public ChannelTabSelectedAction(String tag) {
        this.tag = tag;
    }

    /**
     * A null argument never matches, even when the stored tag is also null.
     */
    public boolean isMine(String tag) {
        if(tag != null && tag.equals(this.tag))
            return true;

        return false;
    }

}
