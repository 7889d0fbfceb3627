package com.raltetix.mobizen.gametalk.controller.channel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.view.channel.ChannelView;

import java.util.ArrayList;
import java.util.List;

/**
 * One large channel card (ChannelView) per page, for the popular-channel pager.
 */
public class ChannelPagerAdapter extends PagerAdapter {

    private ArrayList<Channel> channels;

    public ChannelPagerAdapter(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    /**
     * Replaces the contents of the list this adapter was built with; the caller notifies.
     */
    public void setChannels(List<Channel> channels) {
        if (this.channels != channels) {
            this.channels.clear();
            if (channels != null) {
                this.channels.addAll(channels);
            }
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ChannelView view = new ChannelView(container.getContext());
        view.bindChannel(channels.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every notifyDataSetChanged, so a new list shows at once.
        return POSITION_NONE;
    }
}
