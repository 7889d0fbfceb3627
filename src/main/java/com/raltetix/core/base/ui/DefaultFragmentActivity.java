/*
 * Hosts one fragment chosen by the launching intent: the "fragment.name" and "fragment.args"
 * extras go to loadContentFragment, and Intent.EXTRA_TITLE becomes the action bar title. It also
 * handles giving eggs to a user. procGiftEgg only stores the user, and onResume opens the gift
 * dialog for that user and clears the field. A chosen count is sent through Requestor with an
 * EggGiftEvent tagged with this class name, and onEvent handles only events carrying that tag: it
 * shows a message and, on success, logs analytics and lowers the local egg count.
 */
package com.raltetix.core.base.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.model.User;

public class DefaultFragmentActivity extends BaseActivity {

    /**
     * Pending user set by procGiftEgg and used up in the next onResume.
     */
    private User giftEggUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragment_name = getIntent().getStringExtra("fragment.name");
        Bundle fragment_args = getIntent().getBundleExtra("fragment.args");
        loadContentFragment(fragment_name, fragment_args);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        getSupportActionBar().setElevation(0);

        getSupportActionBar().setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the user after showing it means the dialog opens once per procGiftEgg call.
        if(giftEggUser != null) {
            showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
            giftEggUser = null;
        }

    }

    private void showGiftEggDialog(final long user_idx, final String nick_name) {
        // A zero delay on the main looper runs the dialog after the current onResume work
        // finishes, not during it.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
                giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onGiftEgg(long count) {
                        EggGiftEvent eggGiftEvent = new EggGiftEvent();
                        // The tag lets onEvent recognize the response to this activity's own
                        // request through isMine.
                        eggGiftEvent.tag = DefaultFragmentActivity.class.getName();
                        eggGiftEvent.user_idx = user_idx;
                        eggGiftEvent.nick_name = nick_name;
                        eggGiftEvent.count = count;
                        Requestor.sendEggGift(user_idx, count, eggGiftEvent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            }
        }, 0);

    }

    @Override
    public void procGiftEgg(User user) {
        giftEggUser = user;
    }

    public void onEvent(EggGiftEvent event) {
        // Events without a response are ignored.
        if(event.isMine(DefaultFragmentActivity.class.getName()) && event.response != null) {
            if(event.isSuccess()) {
                showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));
                String action = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
                GameDuckTracker.getInstance().event(
                        getString(R.string.ga_category_egg),
                        getString(R.string.ga_action_egg_gift_user),
                        action, event.count);
                // The local count drops by the number sent, for example 10 eggs minus 3 leaves 7.
                AccountHelper.my_egg_count -= event.count;
                FBAnalytics.getInstance().eventEggGiftToUser(event.count);
            } else {
                // On failure the response message is shown as it is.
                showDialogMsg(event.response.response_message);
            }
        }
    }

    /**
     * Shows the message with a single confirm button that only dismisses the dialog.
     */
    private void showDialogMsg(String msg) {
        final GameDuckDialog gaDialog = new GameDuckDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(
                        R.string.action_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        gaDialog.show();
    }
}
