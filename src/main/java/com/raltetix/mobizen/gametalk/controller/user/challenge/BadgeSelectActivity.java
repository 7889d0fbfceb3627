/*
 * Hosts the badge picker: an Android activity that shows a blank container layout and loads
 * BadgeSelectFragment into it with no arguments. It skips action bar setup, fades in on entry and
 * fades out on exit.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

/**
 * 배지 선택 Activity
 */
public class BadgeSelectActivity extends BaseActivity {

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initActionBar() {
        // no action
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadContentFragment(BadgeSelectFragment.class, null);
    }

    @Override
    protected void setInAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.none);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }
}
