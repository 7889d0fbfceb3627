/*
 * Hosts FollowFindFragment and runs the egg-gift flow for a user picked on that screen.
 * procGiftEgg only records the chosen user. The next onResume opens GiftEggDialogFragment for that
 * user and clears the record. Confirming the dialog sends a gift request through Requestor with an
 * EggGiftEvent tagged with this class name. onEvent(EggGiftEvent) handles only events carrying
 * that tag: on success it shows a confirmation, records analytics and lowers
 * AccountHelper.my_egg_count, and on failure it shows the server message.
 */
package com.raltetix.mobizen.gametalk.controller.follow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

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

public class FollowFindActivity extends BaseActivity {

    private MenuItem menuDone;
    /**
     * Pending gift recipient: written by procGiftEgg, read and reset to null by onResume, so a
     * null value means no dialog is waiting.
     */
    private User giftEggUser = null;

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameDuckTracker.getInstance().screen(R.string.ga_screen_more_friendfind);
        // Clearing the field after one use keeps later resumes, such as returning from another
        // screen, from opening the gift dialog again.
        if (giftEggUser != null) {
            showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
            giftEggUser = null;
        } // end if
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_follow_find);
    }

    @Override
    public void initViews() {
        // The whole friend-finding list lives in FollowFindFragment; this activity adds only the
        // action bar setup and the gift handling.
        loadContentFragment(FollowFindFragment.class, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.done, menu);
        // The done item from the shared menu is hidden and disabled, so it never shows on this
        // screen.
        menu.findItem(R.id.menu_done).setVisible(false);
        menu.findItem(R.id.menu_done).setEnabled(false);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setTitle(getResources().getString(R.string.find_friend));
        }

        menuDone = menu.getItem(0);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void procGiftEgg(User user) {
        giftEggUser = user;
    } // end procGiftEgg

    public void onEvent(EggGiftEvent event) {
        // Events tagged with another class name are ignored, so a gift started elsewhere never
        // triggers this screen's dialogs or analytics.
        if (!event.isMine(FollowFindActivity.class.getName())) {
            return;
        } // end if

        // A null response ends handling with no dialog and no change to the egg count.
        if (event.response == null) {
            return;
        } // end if

        if (event.isSuccess()) {
            showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));
            String label = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
            GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_gift_user), label, event.count);

            // Adjusts the cached balance locally by the gifted amount, for example 20 eggs minus a
            // gift of 5 leaves 15.
            AccountHelper.my_egg_count -= event.count;
            FBAnalytics.getInstance().eventEggGiftToUser(event.count);
        } else {
            showDialogMsg(event.response.response_message);
        } // end if

    } // end onEvent

    private void showGiftEggDialog(final long user_idx, final String nick_name) {
        // Posting with zero delay on the main looper shows the dialog from a later message, not
        // from inside the onResume call.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
                giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onGiftEgg(long count) {
                        EggGiftEvent event = new EggGiftEvent();
                        // This tag must match the isMine check in onEvent, or the result would be
                        // dropped there.
                        event.tag = FollowFindActivity.class.getName();
                        event.user_idx = user_idx;
                        event.nick_name = nick_name;
                        event.count = count;

                        // The recipient index, nickname and count set on the event above are the
                        // fields onEvent later reads for its message and analytics.
                        Requestor.sendEggGift(user_idx, count, event);
                    } // end onGiftEgg
                });
                giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            } // end run
        }, 0);
    } // end showGiftEggDialog

    /**
     * Shows msg in a GameDuckDialog whose single confirm button only dismisses it.
     */
    private void showDialogMsg(String msg) {
        GameDuckDialog gameDuckDialog = new GameDuckDialog.Builder(this).setMessage(msg)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        gameDuckDialog.show();
    }

}
