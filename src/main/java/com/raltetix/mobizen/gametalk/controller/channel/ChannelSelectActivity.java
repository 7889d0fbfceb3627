/*
 * Hosts ChannelSelectFragment in a blank layout with bottom-slide transitions and returns the
 * channel picked there to the caller. When a ChannelSelectAction arrives while the activity is
 * resumed, the channel is serialized to JSON with Channel.gson(). That JSON goes into the result
 * under Channel's class name, and the activity finishes with RESULT_OK.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Intent;
import android.os.Bundle;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.model.Channel;

public class ChannelSelectActivity extends BaseActivity{

    /**
     * Public request code for callers that start this activity for a result.
     */
    public static final int REQ_CODE = 2884;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadContentFragment(ChannelSelectFragment.class,null);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha_90);
    }

    @Override
    protected void setInAnimation() {
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.scale_down_exit);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(R.anim.scale_up_enter,R.anim.slide_out_to_bottom);
    }

    @Override
    protected void setContent() {
        this.setContentView(R.layout.activity_blank);
    }

    public void onEvent(ChannelSelectAction action){
        // The action comes over the default bus, so this check stops an instance that is not in
        // front from finishing on a selection made on another screen.
        if(isOnResumed()){
            Intent intent = new Intent();
            String channelString = Channel.gson().toJson(action.channel);
            intent.putExtra(Channel.class.getName(), channelString);
            setResult(RESULT_OK,intent);
            finish();
        }
    }



}
