/*
 * Finds tv_channel_title inside the given source and stores it on a ChannelCoverView, and reset
 * clears that field again. findRequiredView fails with an error naming the field when the id is
 * absent from the inflated layout.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChannelCoverView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.view.channel.ChannelCoverView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_channel_title, "field 'tv_channel_title'");
        target.tv_channel_title = (TextView)view;

    }

    public static void reset(com.raltetix.mobizen.gametalk.view.channel.ChannelCoverView target) {
        target.tv_channel_title = null;
    }
}
