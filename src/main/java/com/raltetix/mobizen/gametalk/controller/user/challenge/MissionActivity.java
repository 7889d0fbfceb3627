/*
 * Hosts the mission screen with the blank activity layout and adds nothing to the base initViews.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

public class MissionActivity extends BaseActivity {

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }
}
