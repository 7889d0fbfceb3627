/*
 * A view holder that binds nothing: bindItem ignores its item, and the public pager field is not
 * assigned here.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.mobizen.gametalk.view.channel.ChannelPager;

public class DummyViewHolder extends BaseViewHolder<Object> {
    public ChannelPager pager;

    public DummyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(@NonNull Object object) {

    }
}
