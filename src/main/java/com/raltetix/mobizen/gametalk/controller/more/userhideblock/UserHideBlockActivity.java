/*
 * Settings screen with two entries, hidden users and blocked message senders. Each entry starts
 * the generic DefaultFragmentActivity host and passes it a title and a fragment class in intent
 * extras. setContent supplies the layout, and the generated injector connects the two text views
 * to the click methods.
 */
package com.raltetix.mobizen.gametalk.controller.more.userhideblock;

import android.content.Intent;

import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.more.MessageBlockListFragment;
import com.raltetix.mobizen.gametalk.controller.user.UserHideListFragment;

/**
 * 사용자 숨김/차단 관리 화면.
 */
@Deprecated
public class UserHideBlockActivity extends BaseActivity {
    @Override
    protected void setContent() {
        setContentView(R.layout.activity_setting_user_hide_block);
    }

    /**
     * Package-private so the generated injector in the same package can call it.
     */
    @OnClick(R.id.tv_user_hide)
    void onUserHideSetting() {
        Intent intentUserHide = new Intent(getApplicationContext(), DefaultFragmentActivity.class);
        intentUserHide.putExtra(Intent.EXTRA_TITLE, getString(R.string.setting_user_hide_cancel_manage));
        // The fragment class is passed by its fully qualified name under the "fragment.name" key,
        // and the title goes in EXTRA_TITLE.
        intentUserHide.putExtra("fragment.name", UserHideListFragment.class.getName());
        startActivity(intentUserHide);
    }

    @OnClick(R.id.tv_message_block_list)
    void onMessageBlockList() {
        Intent intentMessageBlocklist = new Intent(getApplicationContext(), DefaultFragmentActivity.class);
        intentMessageBlocklist.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_message_block_setting));
        // Same pattern as onUserHideSetting; only the title string and the fragment class differ.
        intentMessageBlocklist.putExtra("fragment.name", MessageBlockListFragment.class.getName());
        startActivity(intentMessageBlocklist);
    }
}
