/*
 * Contract for views that fill their content from a Channel object.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import com.raltetix.mobizen.gametalk.model.Channel;

public interface ChannelBindable {
    public void bindChannel(Channel c);
}
