/*
 * Compact channel header that inflates layout_channel_cover into itself, injects its title view
 * and shows a channel's name when bound.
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

public class ChannelCoverView extends LinearLayout implements ChannelBindable {

    public ChannelCoverView(Context context) {
        super(context);
        inflateXml();
    }

    @InjectView(R.id.tv_channel_title)
    TextView tv_channel_title;

    /**
     * Orientation and gravity are set before inflating, so the attached children stack vertically
     * and sit at the bottom centre. Injection must follow the inflate, because the title view
     * exists only afterwards.
     */
    private void inflateXml(){
        this.setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_cover, this, true);

        ButterKnife.inject(this);

    }

    @Override
    public void bindChannel(Channel c) {
        // A null channel is ignored, so the title keeps whatever text it showed before.
        if(c != null){
            tv_channel_title.setText(c.channel_name);
        }
    }
}
