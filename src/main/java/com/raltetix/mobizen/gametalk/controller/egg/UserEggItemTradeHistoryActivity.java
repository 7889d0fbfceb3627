/*
 * Presents two pages, egg trade history and item trade history, in a ViewPager whose position
 * stays in step with a two-button RadioGroup, and lets the user gift eggs to another user. The
 * pages are created 300 ms after initViews; until then adapter is null and button changes send no
 * screen tracking. A gift target handed in through procGiftEgg is held until onResume, which opens
 * the gift dialog. Choosing an amount sends a request whose EggGiftEvent reply arrives in onEvent,
 * which shows the result and lowers the local egg count.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.model.User;

public class UserEggItemTradeHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.rg_toggle)
    RadioGroup rg_toggle;

    @InjectView(R.id.btn_egg_history)
    RadioButton btn_egg_history;

    @InjectView(R.id.btn_item_history)
    RadioButton btn_item_history;

    @InjectView(R.id.pager)
    ViewPager pager;

    private BaseFragmentPagerAdapter adapter;

    /**
     * These are page indices, in the order in which initPages adds the pages.
     */
    public static final int POS_EGG_HISTORY = 0;
    public static final int POS_ITEM_HISTORY = 1;

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_user_egg_item_history);
    }

    @Override
    protected void initViews() {
        super.initViews();
        rg_toggle.setOnCheckedChangeListener(this);

        // The Handler is bound to the looper of the thread running initViews; initPages runs on it
        // 300 ms later, and any code that touches adapter before then sees null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPages();
            }
        }, 300);

    }

    private void initPages() {

        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this);

        BaseFragmentPagerAdapter.Page notifications = new BaseFragmentPagerAdapter.Page(UserEggTradeHistoryFragment.class.getName(), null, UserEggTradeHistoryFragment.class, null);
        BaseFragmentPagerAdapter.Page messages = new BaseFragmentPagerAdapter.Page(UserItemTradeHistoryFragment.class.getName(), null, UserItemTradeHistoryFragment.class, null);

        adapter.addPage(notifications);
        adapter.addPage(messages);
        pager.setAdapter(adapter);
        // With two pages the limit is 1, so both fragments stay created while the other one is
        // shown.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        pager.setOnPageChangeListener(this);
        // If the egg button was not already checked, checking it runs onCheckedChanged, which sets
        // selected_position to POS_EGG_HISTORY. Otherwise selected_position is still at its
        // initial 0, so the next line opens the egg page either way.
        rg_toggle.check(R.id.btn_egg_history);

        pager.setCurrentItem(selected_position, true);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Maps the page the user swiped to onto its button; any unknown position falls back to the egg
     * button.
     */
    @Override
    public void onPageSelected(int position) {

        int checked_id;
        switch (position) {
            case POS_EGG_HISTORY:
                checked_id = R.id.btn_egg_history;
                break;
            case POS_ITEM_HISTORY:
                checked_id = R.id.btn_item_history;
                break;
            default:
                checked_id = R.id.btn_egg_history;
        }

        // RadioGroup.check with the id that is already checked fires no callback. Otherwise
        // onCheckedChanged runs and calls setCurrentItem for the page already showing.
        if (rg_toggle != null) {
            rg_toggle.check(checked_id);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Holds the last page chosen through the buttons; initPages reads it when it first shows the
     * pager.
     */
    private int selected_position = 0;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any id other than the two buttons keeps the previous position.
        switch (checkedId){
            case R.id.btn_egg_history:
                selected_position = POS_EGG_HISTORY;
                break;
            case R.id.btn_item_history:
                selected_position = POS_ITEM_HISTORY;
                break;
            default:
                break;
        }

        pager.setCurrentItem(selected_position);

        // Screen tracking is sent only once the pages exist, and the cast requires every page
        // fragment to be a BaseFragment.
        if(adapter != null){
            BaseFragment baseFragment = (BaseFragment)adapter.getFragmentItem(selected_position);
            sendGAScreen(baseFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The target is cleared after use so that a later resume does not reopen the dialog.
        if(giftEggUser != null){
            showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
            giftEggUser = null;
        }
    }

    private void sendGAScreen(BaseFragment f) {
        if (f != null) {
            GameDuckTracker.getInstance().screen(f.getScreenName());
        }
    }

    /**
     * Posting with zero delay to the main looper shows the dialog after the current callback, such
     * as onResume, has returned.
     */
    private void showGiftEggDialog(final long user_idx, final String nick_name) {
        Handler h = new Handler(getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
                giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onGiftEgg(long count) {
                        EggGiftEvent event = new EggGiftEvent();
                        // The tag is this class's name so that onEvent can pick out replies to its
                        // own request.
                        event.tag = UserEggItemTradeHistoryActivity.class.getName();
                        event.user_idx = user_idx;
                        event.nick_name = nick_name;
                        event.count = count;
                        Requestor.sendEggGift(user_idx, count, event);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());

            }
        }, 0);
    }

    private User giftEggUser = null;
    @Override
    public void procGiftEgg(User user) {
        giftEggUser = user;
    }

    public void onEvent(EggGiftEvent event){

        // Replies tagged for another screen, and replies with no response, are ignored.
        if(!event.isMine(UserEggItemTradeHistoryActivity.class.getName()))   return;

        if (event.response == null) return;

        if (event.isSuccess()) {
            showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));

            String label = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
            GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_gift_user), label, event.count);

            // The local balance drops by the gifted amount here without a new fetch; for example,
            // 10 eggs minus a 3-egg gift leaves 7.
            AccountHelper.my_egg_count = AccountHelper.my_egg_count - event.count;

            //FB Analytics 선물하기
            FBAnalytics.getInstance().eventEggGiftToUser(event.count);

        } else {
            // On failure the server's response_message is shown as it is.
            showDialogMsg(event.response.response_message);
        }
    }

    /**
     * Shows a single-button message dialog whose confirm button only dismisses it.
     */
    private void showDialogMsg(String msg) {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setMessage(msg)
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
