/*
 * Hosts the main-game selection fragment in a blank layout with no action bar setup, fading in
 * when opened and fading out when closed.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

public class UserMainGameSelectActivity extends BaseActivity{

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // The fragment is loaded with no arguments. It reads the "click" extra from this
        // activity's intent instead.
        loadContentFragment(UserMainGameSelectFragment.class, null);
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
