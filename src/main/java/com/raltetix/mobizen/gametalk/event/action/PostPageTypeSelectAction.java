/*
 * Event carrying a page type and a channel category; both stay null until a sender assigns them.
 */
package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.PostPageType;

public class PostPageTypeSelectAction {

    public PostPageType type;

    public Channel.ChannelCategory channelCategory;

    public PostPageTypeSelectAction() {
    }
}
