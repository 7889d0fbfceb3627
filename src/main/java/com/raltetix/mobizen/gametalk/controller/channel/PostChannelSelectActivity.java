/*
 * Hosts the channel picker fragment in a blank layout that slides up from the bottom and shrinks
 * back on exit. When a ChannelSelectAction arrives while the screen is resumed, it serializes the
 * chosen channel with Channel.gson(), returns it as RESULT_OK data and closes.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Intent;
import android.os.Bundle;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.model.Channel;

public class PostChannelSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadContentFragment(PostChannelSelectFragment.class, null);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha_90);
    }

    @Override
    protected void setInAnimation() {
        overridePendingTransition(
                R.anim.slide_in_from_bottom,
                R.anim.scale_down_exit);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(
                R.anim.scale_up_enter,
                R.anim.slide_out_to_bottom);
    }

    /**
     * 채녈을 클릭했을 때에 이를 가지고 다시 등록화면으로 가야 한다.
     */
    public void onEvent(ChannelSelectAction action) {
        // Actions that arrive while the activity is not resumed are dropped, so a background
        // screen never sets a result or finishes.
        if (isOnResumed()) {
            Intent data = new Intent();
            String channelString = Channel.gson().toJson(action.channel);
            // The extra key is Channel's fully qualified class name, so the caller must read it
            // with that key and parse the JSON with Channel.gson().
            data.putExtra(Channel.class.getName(), channelString);

            setResult(RESULT_OK, data);
            finish();
        }
    }
}
