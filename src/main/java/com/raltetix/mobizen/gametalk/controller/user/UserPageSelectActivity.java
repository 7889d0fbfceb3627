/*
 * Lets the signed-in user pick one of their own pages and returns it to the caller. onCreate loads
 * UserPageSelectFragment with the user's own index. When a UserPageSelectAction arrives while the
 * activity is resumed, the chosen Page is sent back as JSON with RESULT_OK and the activity
 * finishes.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.event.action.UserPageSelectAction;
import com.raltetix.mobizen.gametalk.model.Page;

public class UserPageSelectActivity extends BaseActivity {

    /**
     * Public request code for starting this screen for a result.
     */
    public final static int REQ_CODE = 4006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = new Bundle();
        arg.putLong("user_idx", AccountHelper.getMyIdx());
        loadContentFragment(UserPageSelectFragment.class, arg);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha_90);
    }

    @Override
    protected void setInAnimation() {
        // Enters by sliding up from the bottom; setOutAnimation slides it back down on exit.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down_exit);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(R.anim.scale_up_enter, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    public void onEvent(UserPageSelectAction action){
        if(!isOnResumed()) return;

        Intent intent = new Intent();
        // A caller reads the extra under the same Page.class.getName() key and parses it with
        // Page.gson to get the page back.
        String response = Page.gson().toJson(action.page);
        intent.putExtra(Page.class.getName(), response);
        setResult(RESULT_OK, intent);
        finish();
    }

}
