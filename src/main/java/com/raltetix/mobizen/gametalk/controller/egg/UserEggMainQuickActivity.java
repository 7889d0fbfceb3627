/*
 * Shows the user's egg count, a daily egg reward button, an optional reward banner and a paged
 * list of owned egg items, and reloads them on pull-to-refresh. A refresh first requests the egg
 * state and the external reward info. The reward reply then requests page one of the items, and
 * scrolling to the bottom requests later pages, while is_loading keeps a single list load in
 * flight. Server replies arrive through the onEvent methods, most of them filtered by the
 * activity's class-name tag. Tapping the daily egg starts a Handler-driven frame animation that
 * loops until the apply reply sets a done or fail flag, and two preference flags remember whether
 * the daily icon and the store guide popup should show.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.QuickDummySpecReturnHelper;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.action.EggFirstPopupDismissAction;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.EggBuyItemEvent;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.ExternalCompensationEvent;
import com.raltetix.mobizen.gametalk.event.api.NoticeEvent;
import com.raltetix.mobizen.gametalk.event.api.NotificationCloudEvent;
import com.raltetix.mobizen.gametalk.event.api.UserDailyEventApply;
import com.raltetix.mobizen.gametalk.event.api.UserEggHasItemListEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEggInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEggItemUse;
import com.raltetix.mobizen.gametalk.model.ExternalCompensationModel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.model.UserDailyEventApplyModel;
import com.raltetix.mobizen.gametalk.model.UserEggInfo;
import com.raltetix.mobizen.gametalk.model.UserHasEggItem;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserEggMainQuickActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerScrollListenable {

    /**
     * Preference file shared by both flags below. PREF_KEY records whether the store guide popup
     * may still appear, and PREF_KEY_DAILY_ANI records whether the daily egg icon may stay visible
     * on resume. Both read as true when never written.
     */
    public static final String PREF_NAME = "user_egg_main";
    public static final String PREF_KEY = "go_to_store_guide";
    public static final String PREF_KEY_DAILY_ANI = "is_avail_play_daily_ani";

    @InjectView(R.id.swipe_layout) SwipeRefreshLayout swipe_layout;
    @InjectView(R.id.egg_main_header) RelativeLayout egg_main_header;

    // 헤더
    @InjectView(R.id.btn_egg_item_shop) ImageButton btn_egg_item_shop;
    @InjectView(R.id.btn_egg_history) ImageButton btn_egg_history;
    @InjectView(R.id.tv_egg_cnt) TextView tv_egg_cnt;
    @InjectView(R.id.iv_wait_obtain) ImageView iv_wait_obtain;
    @InjectView(R.id.popup_egg_item_shop) LinearLayout popup_egg_item_shop;

    // 리스트
    @InjectView(R.id.recycler_view) ScrollDetectRecyclerView recycler_view;

    // 상단 배너
    @InjectView(R.id.layout_egg_alba_banner) RelativeLayout layout_egg_alba_banner;
    @InjectView(R.id.tv_egg_alba_banner_title) TextView tv_egg_alba_banner_title;
    @InjectView(R.id.tv_egg_alba_banner_desc) TextView tv_egg_alba_banner_desc;

    /**
     * Holds the last successful egg state reply and stays null until one arrives. While it is
     * null, tapping the daily egg does nothing.
     */
    private UserEggInfo userEggInfo;
    private Notice eggHelpNotice;

    // flag
    private boolean is_new = false;

    /**
     * Page number of the item list, starting at 1. It is reset to 1 on refresh, raised before each
     * next-page request, and lowered again when that request fails.
     */
    private int current_page = 1;
    /**
     * Page size sent with each item request. A reply holding fewer items than this is treated as
     * the last page.
     */
    private int REQ_PAGECOUNT = 10;

    // loading
    protected boolean is_loading = false;
    /**
     * Set once a short or empty page arrives, and it stops the scroll listener from asking for
     * more pages. It is cleared only by onRefresh.
     */
    protected boolean is_last_reached = false;

    // recycler
    private UserEggItemAdapter adapter;
    private GridLayoutManager layoutManager;

    //데이터
    private ArrayList<UserHasEggItem> userHasEggItems = new ArrayList<UserHasEggItem>();

    public QuickDummySpecReturnHelper quickReturnHelper;

    private MenuItem eggHelpMenu = null;

    private AnimationDrawable animationDrawable = null;
    private boolean DONE_STOP_ANIMATION = false;    // 통신 성공해서 애니메이션 그만 돌리기 할때
    private boolean FAIL_STOP_ANIMATION = false;    // 통신 실패했을때
    private final int DELAY_FRAME_ANIMATION = 500;
    /**
     * Drives the daily egg frame animation. The codes 500 to 3000 each show one frame and queue
     * the next code after DELAY_FRAME_ANIMATION ms, and code 0 ends the animation. Starting at
     * 500, frames 01 to 06 show over 3 s. At 3000 the chain jumps back to 2500, so frames 05 and
     * 06 alternate every 500 ms until a flag is set.
     */
    private Handler hUserDailyEventViewHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // If the view is gone or not on screen, the message is dropped and no next frame is
            // queued, so the animation chain stops here.
            if(iv_wait_obtain == null)
                return;

            if(iv_wait_obtain != null && !iv_wait_obtain.isShown())
                return;

            iv_wait_obtain.setEnabled(false);   // 애니메이션 진행 중에는 클릭 막기

            switch (msg.what) {
                case 0:
                    iv_wait_obtain.setEnabled(true);
                    iv_wait_obtain.setVisibility(View.GONE);
                    // Removes any still-queued message with the same code, so at most one message
                    // per code stays pending.
                    removeMessages(msg.what);
                    // This step is reached only after DONE_STOP_ANIMATION was set, and it uses the
                    // amount stored by the apply reply.
                    ShowEggDailyObtainDialog(egg_obtain_amount);
                    break;
                case 500:
                    iv_wait_obtain.setImageResource(R.drawable.img_ani_egg_day_01);
                    removeMessages(msg.what);
                    sendEmptyMessageDelayed(1000, DELAY_FRAME_ANIMATION);
                    break;
                case 1000:
                    iv_wait_obtain.setImageResource(R.drawable.img_ani_egg_day_02);
                    removeMessages(msg.what);
                    sendEmptyMessageDelayed(1500, DELAY_FRAME_ANIMATION);
                    break;
                case 1500:
                    iv_wait_obtain.setImageResource(R.drawable.img_ani_egg_day_03);
                    removeMessages(msg.what);
                    sendEmptyMessageDelayed(2000, DELAY_FRAME_ANIMATION);
                    break;
                case 2000:
                    iv_wait_obtain.setImageResource(R.drawable.img_ani_egg_day_04);
                    removeMessages(msg.what);
                    sendEmptyMessageDelayed(2500, DELAY_FRAME_ANIMATION);
                    break;
                case 2500:
                    iv_wait_obtain.setImageResource(R.drawable.img_ani_egg_day_05);
                    removeMessages(msg.what);
                    sendEmptyMessageDelayed(3000, DELAY_FRAME_ANIMATION);
                    break;
                case 3000:
                    iv_wait_obtain.setImageResource(R.drawable.img_ani_egg_day_06);
                    removeMessages(msg.what);

                    // On failure the waiting icon and its looping drawable come back so the user
                    // can tap again, and the preference keeps the icon visible after a resume.
                    if(FAIL_STOP_ANIMATION) // 계란 보상 받기 실패했을때
                    {
                        setPreferenceDailyAni(true);

                        iv_wait_obtain.setVisibility(View.VISIBLE);
                        iv_wait_obtain.setEnabled(true);
                        iv_wait_obtain.setImageResource(R.drawable.ani_egg_daily_wait);

                        animationDrawable = (AnimationDrawable) iv_wait_obtain.getDrawable();
                        animationDrawable.start();
                    }
                    else if(DONE_STOP_ANIMATION)
                        sendEmptyMessageDelayed(0, DELAY_FRAME_ANIMATION);
                    else
                        sendEmptyMessageDelayed(2500, DELAY_FRAME_ANIMATION);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Eggs granted by the last successful daily apply. It is read when the animation reaches code
     * 0.
     */
    private int egg_obtain_amount = 0;
    private EggDailyObtainDialog eggDailyObtainDialog = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_egg_help, menu);
        eggHelpMenu = menu.findItem(R.id.menu_egg_help);
        // The help item stays hidden until the egg state arrives, and setHeaderButtonState then
        // shows it.
        eggHelpMenu.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_egg_help:
                // eggHelpNotice is still null if the notice reply has not arrived or no notice
                // matched the help board.
                IntentUtils.toEggHelpPage(this, eggHelpNotice);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContent() {
        super.setContent();

        setContentView(R.layout.activity_egg_main_quick);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Header and banner heights come from dimension resources and are truncated to whole
        // pixels.
        quickReturnHelper = new QuickDummySpecReturnHelper(egg_main_header, (int) getResources().getDimension(R.dimen.egg_main_header_height));
        quickReturnHelper.setHeaderView(egg_main_header, (int) getResources().getDimension(R.dimen.egg_main_header_height));
        quickReturnHelper.setSubHeaderView(layout_egg_alba_banner, (int) getResources().getDimension(R.dimen.img_egg_alba_banner_bg_height));

        adapter = new UserEggItemAdapter(this, userHasEggItems);
        layoutManager = new GridLayoutManager(this, 1);

        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);
        // The same listener feeds scroll events to quickReturnHelper and triggers next-page loads.
        recycler_view.setOnScrollListener(scrollListener);

        swipe_layout.setColorSchemeResources(R.color.seoul);
        swipe_layout.setOnRefreshListener(this);

        // The banner starts hidden and is shown only when the external reward reply reports it
        // enabled.
        layout_egg_alba_banner.setVisibility(View.GONE);

        // 화면 정보 요청 후 메뉴 활성화하도록
        setHeaderButtonState(View.GONE);

        // Starts the first full load, which requests the egg state and the reward info. The items
        // follow from the reward reply.
        refreshManully();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is false after a tap or when no daily event is available, so the icon
        // stays hidden on return. When it is true, the icon keeps the state the last header
        // refresh gave it.
        if(!isPreferenceDailyAni())
            iv_wait_obtain.setVisibility(View.GONE);

        GameDuckTracker.getInstance().screen("더보기>알>Main");
    }

    private void refreshManully() {
        if(swipe_layout != null) {
            // Posting defers onRefresh to the layout's message queue so it runs after the current
            // call returns. Without the layout, onRefresh runs at once.
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
        } else {
            onRefresh();
        }
    }

    @OnClick(R.id.btn_egg_item_shop)
    public void onEggItemShopClick() {

        // Opening the shop while the guide popup is showing hides the popup and stores false, so
        // the popup does not appear again.
        if(popup_egg_item_shop != null && popup_egg_item_shop.isShown())
        {
            popup_egg_item_shop.setVisibility(View.GONE);
            setPreferencePostGuidePopup(false);
        }

        IntentUtils.toEggItemShop(this);
    }

    @OnClick(R.id.btn_egg_history)
    public void onHistoryClick() {
        Intent eggHistory = new Intent(this, UserEggItemTradeHistoryActivity.class);
        startActivity(eggHistory);
    }

    @OnClick(R.id.iv_wait_obtain)
    public void onEggGiftClick() {
        // The event id comes from the egg state, so the tap does nothing until that state has
        // loaded. Stopping the waiting drawable lets the handler's frames take over the view.
        if(userEggInfo != null)
        {
            animationDrawable.stop();
            requestUserEggDailyEventApply(userEggInfo.egg_obtain_event_id);
        }
    }

    // 스와이프 리스너
    @Override
    public void onRefresh() {
        // Does nothing while any load is running, so a pull during a pending request is ignored.
        // Otherwise the list restarts from page 1 with the last-page flag cleared.
        if (!is_loading) {
            is_loading = true;
            if (adapter != null) {
                adapter.setLoadingItems(true);
            }

            if (swipe_layout != null) {
                swipe_layout.setRefreshing(true);
            }
            current_page = 1;
            is_last_reached = false;
            requestData(true);
        }
    }

    /**
     * eggHelpMenu is null until the options menu has been created, so the menu part is skipped in
     * that case.
     */
    private void setHeaderButtonState(int visibility) {
        btn_egg_history.setVisibility(visibility);
        btn_egg_item_shop.setVisibility(visibility);

        if(eggHelpMenu != null)
            eggHelpMenu.setVisible(visibility == View.VISIBLE);

        // The store guide popup appears only when the shop button is on screen, the daily egg icon
        // is not, and the preference is still true, which is the default before the first
        // dismissal.
        if(this.btn_egg_item_shop.isShown() && !this.iv_wait_obtain.isShown()) {
            if(isPreferenceStoreGuidePopup())
                displayGoToStorePopup();
        }
    }

    /**
     * The page is advanced before the request, so the reply is counted against the new page
     * number.
     */
    protected void scrollBottomReached() {
        if (!is_loading) {
            is_loading = true;
            if (adapter != null) {
                adapter.setLoadingItems(true);
            }
            current_page++;
            requestData(false);
        }
    }

    private void requestData(boolean is_new) {
        // The flag is stored because the item request for a full refresh is sent later, from the
        // reward reply, which reads this field.
        this.is_new = is_new;

        if(is_new) {
            requestUserEggState();
            requestExternalCompensation();
        }
        else {
            requestUserEggItems(is_new);
        }
    }

    private void requestUserEggState() {
        UserEggInfoEvent event = new UserEggInfoEvent();
        Requestor.getUserEggInfo(event);
    }

    private void requestUserEggDailyEventApply(long event_idx) {
        UserDailyEventApply event = new UserDailyEventApply();
        Requestor.getUserDailyEventApply(event_idx, event);

        // Clearing both flags keeps an earlier result from ending the new loop. Storing false
        // keeps the icon hidden after a resume. The reply only sets flags, and the loop checks
        // them at its 3000 step.
        this.DONE_STOP_ANIMATION = false;
        this.FAIL_STOP_ANIMATION = false;
        this.setPreferenceDailyAni(false);

        hUserDailyEventViewHandler.sendEmptyMessage(500);
    }

    private void requestHelpPageInfo(long egg_help_board_id) {
        NoticeEvent event = new NoticeEvent();
        // The tag lets the notice handler ignore notice replies meant for other screens.
        event.tag = UserEggMainQuickActivity.class.getName();
        Requestor.getOneNotice(egg_help_board_id, event);
    }

    public void onEvent(NoticeEvent event) {
        if ( event != null && event.isSuccess() && event.isMine(UserEggMainQuickActivity.class.getName())) {
            // 목록 응답
            List<Notice> noticeList = new ListModel<Notice>(Notice.class).fromJson(event.response.response_data);

            // Keeps the first notice whose board id matches the help board named in the egg state.
            // If none match, eggHelpNotice keeps its previous value.
            for (Notice noti : noticeList) {
                if (noti.board_idx == userEggInfo.egg_help_board_id) {
                    eggHelpNotice = noti;
                    break;
                }
            }
        }
    }

    public void onEvent(UserEggInfoEvent event) {
        if (event != null && event.response.is_success()) {
            userEggInfo =  UserEggInfo.gson().fromJson(event.response.response_data, UserEggInfo.class);

            // The egg count is copied to a static field on AccountHelper, where code outside this
            // screen can read it.
            AccountHelper.my_egg_count = this.userEggInfo.egg_amount;

            requestHelpPageInfo(userEggInfo.egg_help_board_id);

            // The header refresh and the button reveal happen only on success, so after a failed
            // reply the buttons stay hidden.
            onRefreshEggUserHeader();
            setHeaderButtonState(View.VISIBLE);
        }
    }

    public void onEvent(UserDailyEventApply event) {
        if (event != null && event.isSuccess() && event.response.response_data != null) {
            // With DONE set, the loop's next 3000 step queues code 0, which hides the icon and
            // opens the reward dialog with the amount stored below.
            this.DONE_STOP_ANIMATION = true;
            this.FAIL_STOP_ANIMATION = false;

            UserDailyEventApplyModel result = UserDailyEventApplyModel.gson().fromJson(event.response.response_data, UserDailyEventApplyModel.class);
            this.egg_obtain_amount = result.egg_obtain_amount;

            NotificationCloudEvent eventNoti = new NotificationCloudEvent();
            eventNoti.type = 5;
            eventNoti.count = 0;
            EventBus.getDefault().post(eventNoti);
        }
        else {
            // 실패 했을때 아이템 돌리기 멈추기
            this.FAIL_STOP_ANIMATION = true;
        }
    }

    public void onEvent(EggGiftEvent event) {
        if (event != null && event.isSuccess() && userEggInfo != null) {
            // A successful gift reloads the egg state so the count stays current. It is skipped
            // when no state has loaded yet.
            requestUserEggState();
        }
    }

    public void onEvent(EggBuyItemEvent event) {
        if(event != null && event.isSuccess()) {
            // A successful purchase triggers a full refresh, which reloads the egg state, the
            // reward info and page one of the items.
            refreshManully();
        }
    }

    public void onEvent(EggFirstPopupDismissAction action) {
        // 첫번째 참여 팝업이 닫히면 받기 알림 팝업을 보여줘야 한다.
        EggObtainDialog.showReceivedAlertDialog(this, 10);
    }

    /**
     * Any earlier dialog is dismissed and dropped first, so only one is shown. Closing the new one
     * reloads the egg state, which updates the header.
     */
    private void ShowEggDailyObtainDialog(int egg_obtain_amount) {
        if(this.eggDailyObtainDialog != null) {
            if(eggDailyObtainDialog.isShowing())
                eggDailyObtainDialog.dismiss();

            eggDailyObtainDialog = null;
        }

        eggDailyObtainDialog = new EggDailyObtainDialog(this, egg_obtain_amount);
        eggDailyObtainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requestUserEggState();
            }
        });
        eggDailyObtainDialog.show();
    }

    // 계란 리스트 헤더뷰 변경
    private void onRefreshEggUserHeader() {
        if(this.userEggInfo != null) {

            if(userEggInfo.egg_image_url != null && !userEggInfo.egg_image_url.isEmpty()) {
                // Glide loads the image into a custom ViewTarget that sets it as the header's
                // background, with disk caching. A null or empty url leaves the previous
                // background in place.
                Glide.with(this).load(userEggInfo.egg_image_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new ViewTarget<RelativeLayout, GlideDrawable>(this.egg_main_header) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        UserEggMainQuickActivity.this.egg_main_header.setBackground(resource);
                    }
                });
            }

            final String formatedEggAmount = StringUtils.getCommaFormatedNumber(userEggInfo.egg_amount);
            tv_egg_cnt.setText(formatedEggAmount);

            // A true preference lets the icon survive onResume. The cast needs the resource to be
            // an animation drawable, or it throws ClassCastException.
            if(userEggInfo.isAvailAttendEvent())            // 참여 안했을때만 활성화
            {
                setPreferenceDailyAni(true);

                iv_wait_obtain.setVisibility(View.VISIBLE);
                iv_wait_obtain.setEnabled(true);
                iv_wait_obtain.setImageResource(R.drawable.ani_egg_daily_wait);

                animationDrawable = (AnimationDrawable) iv_wait_obtain.getDrawable();
                animationDrawable.start();
            }
            else
            {
                setPreferenceDailyAni(false);

                iv_wait_obtain.setEnabled(false);
                iv_wait_obtain.setVisibility(View.GONE);
            }
        }
    }

    private void requestUserEggItems(boolean is_new) {
        UserEggHasItemListEvent event = new UserEggHasItemListEvent();
        event.tag = UserEggMainQuickActivity.class.getName();
        // is_new travels with the event, so processResponse can tell a first page from a later one
        // when the reply arrives.
        event.is_new = is_new;
        Requestor.getUserHasItemList(current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(UserEggHasItemListEvent event) {
        // Only replies tagged with this class are handled.
        if (event !=  null && event.isMine(UserEggMainQuickActivity.class.getName())) {
            processResponse(event);
        }
    }

    // 아이템 사용하기 결과
    public void onEvent(UserEggItemUse event) {
        if (event.response != null) {
            if (event.isSuccess()) {
                showDialogMsg(getString(R.string.item_confirm_use_item_success));

                try {
                    // The analytics event is sent only for item 1. A NullPointerException while
                    // building it is caught, so the refresh below still runs.
                    if(event.item_idx == 1L)
                    {
                        String ga_category_egg = getString(R.string.ga_category_egg);
                        String ga_action_egg_used = getString(R.string.ga_action_egg_used);
                        String ga_action_item_idx = getString(R.string.ga_action_item_idx, event.item_idx);
                        GameDuckTracker.getInstance().event(ga_category_egg, ga_action_egg_used, ga_action_item_idx);
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }

                refreshManully();
            } else {
                // On failure the server's message is shown and the list is not reloaded.
                showDialogMsg(event.response.response_message);
            }
        }
    }

    protected void processResponse(final APIListEvent event) {
        // Parsing runs on a background AsyncTask. The list and the adapter are changed only in
        // onPostExecute, on the main thread.
        if (event.response != null && event.response.is_success()) {
            new AsyncTask<Void, Void, List<UserHasEggItem>>() {
                @Override
                protected List<UserHasEggItem> doInBackground(Void... params) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<UserHasEggItem> items) {
                    super.onPostExecute(items);
                    // A first page replaces the list, and later pages append to it.
                    if (event.is_new) {
                        userHasEggItems.clear();
                    }

                    // 마지막 페이지 노티
                    parsePage(event.response.response_option);

                    // 아이템 추가
                    parsePage(items.size());
                    addItems(items);

                    notifyItemProcessingFinished();
                }
            }.execute();
        } else {
            // A failed next page undoes the increment, so the next scroll asks for the same page
            // again. If page 3 fails, current_page goes back to 2 and the next scroll requests 3.
            if (!event.is_new) current_page--;
            notifyItemProcessingFinished();
        }
    }

    protected List<UserHasEggItem> parseItems(JsonElement json) {
        return new ListModel<UserHasEggItem>(UserHasEggItem.class).fromJson(json);
    }

    protected void addItems(List<UserHasEggItem> items) {
        if (items != null && !items.isEmpty()) {
            userHasEggItems.addAll(items);
        }
        // The adapter is notified even when nothing was added, so its loading and empty states are
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    protected void parsePage(Response.Option option) {
        if (option.has_more_page(current_page)) {
            adapter.setLastPageReached(false);
        } else {
            adapter.setLastPageReached(true);
        }
    }

    /**
     * Zero items marks the list empty and complete, fewer than REQ_PAGECOUNT marks only the last
     * page, and a full page assumes more pages follow.
     */
    protected void parsePage(int resCount) {
        if (resCount == 0) {
            adapter.setEmptyItems(true);
            adapter.setLastPageReached(true);
            notifyLastPageReached();
        } else if (resCount < REQ_PAGECOUNT) {
            adapter.setLastPageReached(true);
            adapter.setLoadingItems(false);
            notifyLastPageReached();
        } else {
            adapter.setLastPageReached(false);
            adapter.setLoadingItems(true);
        }
    }

    /**
     * Ends every load, successful or not. It clears is_loading so refresh and scroll may request
     * again, and stops both the loading row and the refresh spinner.
     */
    private void notifyItemProcessingFinished() {
        is_loading = false;

        if (adapter != null) {
            adapter.setLoadingItems(false);
        }

        if (swipe_layout != null)
            swipe_layout.setRefreshing(false);
    }

    protected void notifyLastPageReached() {
        is_last_reached = true;
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The scroll event is forwarded to the quick return helper before the paging check.
            quickReturnHelper.getScrollListener().onScrolled(recyclerView, dx, dy);
            super.onScrolled(recyclerView, dx, dy);

            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();

            // A next page is loaded only when scrolling down, no load is running, the last page
            // has not been reached and the final item is visible. With 10 items, a last visible
            // position of 9 satisfies 9 >= 9 and requests page 2.
            if (!is_loading && (!is_last_reached) && dy > 0 && (lastVisibleItemPosition >= totalItemCount - 1)) {
                scrollBottomReached();
            }
        }
    };

    private void showDialogMsg(String msg) {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this).setMessage(msg)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    // Prefernece

    public boolean isPreferenceStoreGuidePopup() {
        return PreferenceStorageBoolean.getInstance().get(PREF_NAME, PREF_KEY, true);
    }

    public boolean setPreferencePostGuidePopup(boolean value) {
        return PreferenceStorageBoolean.getInstance().put(PREF_NAME, PREF_KEY, value);
    }

    public void displayGoToStorePopup() {
        // Tapping the popup hides it and stores false, so it will not show again.
        this.popup_egg_item_shop.setVisibility(View.VISIBLE);

        this.popup_egg_item_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEggMainQuickActivity.this.popup_egg_item_shop.setVisibility(View.GONE);
                setPreferencePostGuidePopup(false);
            }
        });
    }

    public boolean isPreferenceDailyAni() {
        return PreferenceStorageBoolean.getInstance().get(PREF_NAME, PREF_KEY_DAILY_ANI, true);
    }

    public boolean setPreferenceDailyAni(boolean value) {
        return PreferenceStorageBoolean.getInstance().put(PREF_NAME, PREF_KEY_DAILY_ANI, value);
    }

    // 외부보상

    public ExternalCompensationModel externalCompensationModel = null;
    @OnClick(R.id.layout_egg_alba_banner)
    public void onEggRewardClick() {

        Intent intent = new Intent(this, UserEggAlbaMainActivity.class);

        if(externalCompensationModel != null)
        {
            // The model is passed as a JSON string keyed by the class's simple name. Without a
            // model, the activity starts with no extra.
            final String stringExternalCompensationModel = ExternalCompensationModel.gson().toJson(externalCompensationModel);
            intent.putExtra(ExternalCompensationModel.class.getSimpleName(), stringExternalCompensationModel);
        }

        startActivity(intent);
    }

    private void requestExternalCompensation () {
        ExternalCompensationEvent event = new ExternalCompensationEvent();
        event.tag = UserEggMainQuickActivity.class.getName();
        Requestor.getExternalCompensation(event);
    }

    /**
     * Items are requested only here, after the response, so the banner and sub header are
     * settled before the list arrives. On failure or with no data, the banner state is left as it was.
     */
    public void onEvent(ExternalCompensationEvent event) {
        // The failure branch also requests the items, so the list still loads when the reward info
        // cannot be fetched. Replies tagged for other screens are ignored.
        if ( event.isSuccess() && event.isMine(UserEggMainQuickActivity.class.getName())) {

            if(event.response.response_data != null) {
                externalCompensationModel = ExternalCompensationModel.gson().fromJson(event.response.response_data, ExternalCompensationModel.class);

                if(externalCompensationModel != null) {
                    if(externalCompensationModel.isEnable()) {

                        // The adapter is told that the sub header is visible, and the banner is
                        // handed to quickReturnHelper again with its height.
                        adapter.setSubHeaderVisiable(true);
                        layout_egg_alba_banner.setVisibility(View.VISIBLE);
                        quickReturnHelper.setSubHeaderView(layout_egg_alba_banner, (int) getResources().getDimension(R.dimen.img_egg_alba_banner_bg_height));

                        tv_egg_alba_banner_title.setText(externalCompensationModel.external_compensation_intro_title);
                        tv_egg_alba_banner_desc.setText(externalCompensationModel.external_compensation_intro_description);

                    } else
                        this.disableAlbaBanner();
                }
            }

            requestUserEggItems(this.is_new);
        } else if (event.isMine(UserEggMainQuickActivity.class.getName())) {
            requestUserEggItems(this.is_new);
        }
    }

    private void disableAlbaBanner()
    {
        // Detaches the banner from the quick return helper with zero height and drops the model,
        // so a later banner tap starts the reward activity with no extra.
        quickReturnHelper.setSubHeaderView(null, 0);
        layout_egg_alba_banner.setVisibility(View.GONE);

        externalCompensationModel = null;
        adapter.setSubHeaderVisiable(false);
    }
}
