/*
 * Hosts the fragment named by the fragment.name intent extra, built with the fragment.args bundle,
 * and titles the action bar from EXTRA_TITLE; FollowFindGridAdapter.showGroupFollow fills all
 * three. It also runs the egg gift flow. procGiftEgg stores the chosen user, and onResume then
 * opens the gift dialog for that user. The dialog's send goes through Requestor with an
 * EggGiftEvent tagged with this class's name, which onEvent matches to report the result.
 */
package com.raltetix.mobizen.gametalk.controller.follow;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.model.User;

public class FollowGroupListFragmentActivity extends BaseActivity {

    private User giftEggUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragment_classname = getIntent().getStringExtra("fragment.name");
        Bundle args = getIntent().getBundleExtra("fragment.args");
        loadContentFragment(fragment_classname, args);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        getSupportActionBar().setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pending user is cleared after the dialog is scheduled, so the dialog opens once per
        // procGiftEgg call rather than on every resume.
        if(giftEggUser != null) {
            showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
            giftEggUser = null;
        }
    }

    private void showGiftEggDialog(final long user_idx, final String nick_name) {

        Handler handler = new Handler(getMainLooper());
        // A zero delay still defers the dialog to a later pass of the main loop instead of showing
        // it inside onResume itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftEggDialogFragment dialog = new GiftEggDialogFragment();
                dialog.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onGiftEgg(long giftEggCount) {
                        EggGiftEvent event = new EggGiftEvent();
                        // The tag lets onEvent pick out replies to gifts sent from this activity.
                        event.tag = FollowGroupListFragmentActivity.class.getName();
                        event.user_idx = user_idx;
                        event.nick_name = nick_name;
                        event.count = giftEggCount;
                        Requestor.sendEggGift(user_idx, giftEggCount, event);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            }
        }, 0);
    }

    @Override
    public void procGiftEgg(User user) {
        this.giftEggUser = user;
    }

    public void onEvent(EggGiftEvent event) {
        // Only replies tagged by this activity and carrying a response are handled; a failed reply
        // shows the server's message in a dialog.
        if(event.isMine(FollowGroupListFragmentActivity.class.getName()) && event.response != null) {
            if(event.isSuccess()) {
                showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));
                String remark = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);

                GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg),
                        getString(R.string.ga_action_egg_gift_user),
                        remark,
                        event.count);

                // Lowers the cached egg count by the amount sent, only on success: 50 eggs and a
                // gift of 10 leave 40.
                AccountHelper.my_egg_count -= event.count;

                FBAnalytics.getInstance().eventEggGiftToUser(event.count);
            } else {
                showDialogMsg(event.response.response_message);
            }
        }
    }

    /**
     * Shows a dialog with a single confirm button that dismisses it when pressed.
     */
    private void showDialogMsg(String message) {
        final GameDuckDialog dialog = new GameDuckDialog.Builder(FollowGroupListFragmentActivity.this)
                .setMessage(message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }
}
