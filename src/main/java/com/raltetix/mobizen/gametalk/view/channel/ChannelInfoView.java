/*
 * Channel info block that inflates layout_channel_info into itself, injects a title view and a
 * description view, and fills both from a bound Channel.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Channel;

public class ChannelInfoView extends LinearLayout implements ChannelBindable {

    public ChannelInfoView(Context context) {
        super(context);
        inflateXml();
    }

    @InjectView(R.id.tv_channel_title)
    TextView tv_channel_title;
    @InjectView(R.id.tv_channel_desc)
    TextView tv_channel_desc;

    /**
     * Layout setup comes before inflation and injection comes after it, because the injected
     * fields refer to children that only exist once layout_channel_info is attached to this view.
     */
    private void inflateXml(){
        this.setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_info, this, true);
        ButterKnife.inject(this);
    }

    @Override
    public void bindChannel(Channel c) {
        // A null channel changes nothing, so the previous name and description stay visible.
        if(c != null){
            tv_channel_title.setText(c.channel_name);
            tv_channel_desc.setText(c.channel_desc);
        }
    }
}
