/*
 * Finds the title and description TextViews in the source and assigns them to a ChannelInfoView,
 * and reset nulls both. A missing id makes findRequiredView fail with a message naming the field,
 * so layout_channel_info must declare both ids.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChannelInfoView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.view.channel.ChannelInfoView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_channel_title, "field 'tv_channel_title'");
        target.tv_channel_title = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_channel_desc, "field 'tv_channel_desc'");
        target.tv_channel_desc = (TextView)view;
    }

    public static void reset(com.raltetix.mobizen.gametalk.view.channel.ChannelInfoView target) {
        target.tv_channel_title = null;
        target.tv_channel_desc = null;
    }
}
