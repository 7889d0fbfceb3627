/*
 * Hosts PostUserPageSelectFragment for the signed-in user and returns the chosen page to the
 * caller. When a UserPageSelectAction arrives while the activity is resumed, the page is
 * serialized to JSON and stored as the result extra under the Page class name. RESULT_OK is then
 * set and the screen closes. The screen slides in from the bottom and slides back out the same
 * way.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.os.Bundle;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.event.action.UserPageSelectAction;
import com.raltetix.mobizen.gametalk.model.Page;

public class PostUserPageSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle();
        // The picker always lists the current account's pages, whatever started this activity.
        args.putLong("user_idx", AccountHelper.getMyIdx());

        loadContentFragment(PostUserPageSelectFragment.class, args);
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
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down_exit);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(R.anim.scale_up_enter, R.anim.slide_out_to_bottom);
    }

    public void onEvent(UserPageSelectAction event) {
        // Selections that arrive while the activity is not resumed are ignored, so no result is
        // set from the background.
        if (isOnResumed()) {
            Intent intent = new Intent();
            String pageJson = Page.gson().toJson(event.page);
            intent.putExtra(Page.class.getName(), pageJson);

            this.setResult(RESULT_OK, intent);

            finish();
        }
    }
}
