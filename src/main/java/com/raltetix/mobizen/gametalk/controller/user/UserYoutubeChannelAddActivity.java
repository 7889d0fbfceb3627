/*
 * Shows UserYoutubeChannelAddFragment on a blank layout without any action bar setup, sliding in
 * from the bottom and back out to the bottom.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

public class UserYoutubeChannelAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded with null arguments, so the fragment gets no user or channel data from the
        // intent.
        loadContentFragment(UserYoutubeChannelAddFragment.class, null);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void setInAnimation() {
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down_exit);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(R.anim.scale_up_enter, R.anim.slide_out_to_bottom);
    }
}
