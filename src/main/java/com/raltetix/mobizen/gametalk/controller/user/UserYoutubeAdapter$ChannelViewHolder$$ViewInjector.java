/*
 * Fills ChannelViewHolder's channel name TextView from the source view and nulls it on reset.
 * Because the lookup is optional, a layout without that id leaves the field null instead of
 * failing.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

/**
 * Stub class for butterknife
 */
public class UserYoutubeAdapter$ChannelViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, com.raltetix.mobizen.gametalk.controller.user.UserYoutubeAdapter.ChannelViewHolder target, Object source) {
        View view;
        
        view = finder.findOptionalView(source, R.id.tv_channel_name);
        target.tv_channel_name = (TextView) view;
    }

    public static void reset(com.raltetix.mobizen.gametalk.controller.user.UserYoutubeAdapter.ChannelViewHolder target) {
        target.tv_channel_name = null;
    }
}
