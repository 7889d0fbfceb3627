/*
 * Shows a dialog listing the user's items usable in a chat or a post, loaded page by page from the
 * server, and lets the user use one or go to the shop for one they don't own. onCreate reads the
 * event, room and location arguments that every later request carries. After the view is bound,
 * refreshManually starts loading; requestData sends a request tagged with this class name, and the
 * matching onEvent hands successful results to the base class, whose parseItems and parsePage
 * hooks are overridden here. Picking an item opens a yes/no confirmation, and the result of the
 * use request shows a message and closes this dialog. A successful purchase event reloads the
 * list.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerDialogFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.EggBuyItemEvent;
import com.raltetix.mobizen.gametalk.event.api.EggMyItemListEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEggItemUse;
import com.raltetix.mobizen.gametalk.model.ItemList;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Version;

import java.util.List;

/**
 * 아이템 사용하기 다이얼로그
 */
public class UseItemDialogFragment extends RecyclerDialogFragment<ItemList> implements UseItemDialogAdapter.IUseItemDialogAdapter {

    public static final String TAG = "UseItemDialogFragment";
    /**
     * These are the argument keys read in onCreate. getLong without a default returns 0, so
     * event_idx stays -1 only when there are no arguments at all.
     */
    public static final String EXTRA_EVENT_IDX    = "event_idx";
    public static final String EXTRA_MESSAGE_ROOM_IDX    = "message_room_idx";
    public static final String EXTRA_EVENT_IS_POST = "is_post";
    public static final String EXTRA_USABLE_LOCATION    = "usable_location";

    // 사용처 장소
    public static final String USABLE_LOCATION_CHAT    = "CHAT";
    public static final String USABLE_LOCATION_POST    = "POST";
    // 아이템 사용 타입
    public static final String USE_ITEM_TYPE_PUSH = "PUSH";
    public static final String USE_ITEM_TYPE_POST_DISPLSY = "POST_DISPLAY";
    public static final String USE_ITEM_TYPE_STICKER = "STICKER";

    /**
     * Bound by ButterKnife.inject in onViewCreated. A click on it dismisses the dialog.
     */
    @InjectView(R.id.btn_exit) @Optional
    ImageButton btn_exit;

    private long event_idx = -1L;
    /**
     * This room index is sent with every use request, and 0 is used when no room was given.
     */
    private long message_room_idx = 0L;

    /**
     * When true, the location is forced to POST in onCreate.
     */
    private boolean is_post = false;
    /**
     * This can stay null when neither a location nor is_post is passed, and it is forwarded as-is
     * to the list request.
     */
    private String usableLocation;

    /**
     * The adapter is created in initAdapter, and parsePage uses it to switch its empty, loading
     * and last-page states.
     */
    protected UseItemDialogAdapter adapter;

    /**
     * The account is cached once here, and procUseItem compares its follower_count with each
     * item's push limit.
     */
    private User me;
    /**
     * Cleared whenever a first page is requested.
     */
    private boolean isGetItemList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the theme is replaced.
        setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
        // The account is read before the arguments so it is available for any later use
        // confirmation.
        me = AccountHelper.getMe();

        if(getArguments() != null){
            event_idx = getArguments().getLong(EXTRA_EVENT_IDX);
            message_room_idx = getArguments().getLong(EXTRA_MESSAGE_ROOM_IDX, 0L);
            is_post = getArguments().getBoolean(EXTRA_EVENT_IS_POST, false);
            usableLocation = getArguments().getString(EXTRA_USABLE_LOCATION, null);
        }

        // is_post wins over the passed location. For example, is_post true with usable_location
        // CHAT still requests POST items.
        if(is_post){
            usableLocation = USABLE_LOCATION_POST;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tap outside the dialog closes it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_use_item_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before loading starts, so the exit button is ready when results
        // arrive.
        ButterKnife.inject(this, view);

        // Starts the initial load of the list.
        refreshManually();
    }

    @Override
    protected void addItemDecorations() {
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter shares the base-class items list, and this fragment receives its use and
        // exchange clicks.
        adapter = new UseItemDialogAdapter(items, this, R.layout.view_use_item);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        if(is_new) isGetItemList = false;

        // The class-name tag lets onEvent ignore list results requested by other screens.
        // event_idx rides along on the event.
        EggMyItemListEvent event = new EggMyItemListEvent(is_new);
        event.tag = UseItemDialogFragment.class.getName();
        event.event_idx = event_idx;

        // current_page and REQ_PAGECOUNT come from the base paging state.
        Requestor.getItemUsableList(current_page, REQ_PAGECOUNT, usableLocation ,event);
    }

    public void onEvent(EggMyItemListEvent event) {
        if (event.response == null) {
            return;
        }

        // Only successful responses tagged by this class are processed. Failures are dropped
        // without a message.
        if (event.isMine(UseItemDialogFragment.class.getName()) && event.isSuccess()) {
            processResponse(event);
        }
    }

    @Override
    protected List<ItemList> parseItems(JsonElement json) {
        // Owned items keep their view_type from the JSON. The first unowned item becomes the
        // exchange header (type 2) and each later one is type 3. For example, amounts 3,0,0,1 give
        // an unchanged type, then 2, then 3, then an unchanged type. The flag is local, so each
        // parsed page marks its own first unowned item.
        List<ItemList> itemLists = new ListModel<ItemList>(ItemList.class).fromJson(json);
        boolean isFindExchangeItemHeader = false;
        ItemList item;
        for (int i = 0; i < itemLists.size(); i++) {
            item = itemLists.get(i);
            if (isMyItem(item)) {
            } else {
                // 첫 번째 미보유 아이템은 교환 헤더로 표시
                if(!isFindExchangeItemHeader){
                    isFindExchangeItemHeader = true;
                    item.view_type = 2;
                }else{
                    item.view_type = 3;
                }
            }
        }
        return itemLists;
    }

    @Override
    protected void parsePage(Response.Option option) {
    }

    @Override
    protected void parsePage(int resCount) {
        // Zero results mark the end and show the empty state. Fewer than a full page mark the last
        // page without a loading footer. A full page keeps the loading footer for more. For
        // example, if REQ_PAGECOUNT were 20, a page of 7 would end paging.
        if (resCount == 0) {
            notifyLastPageReached();
            adapter.setEmptyItems(true);
        } else if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
            adapter.setLoadingItems(false);
        } else {
            adapter.setLastPageReached(false);
            adapter.setLoadingItems(true);
        }
    }

    private boolean isMyItem(ItemList item){
        // A zero or negative amount counts as not owned and is treated as an exchange row.
        return item.amount > 0;
    }


    @Override
    public void onStart() {
        super.onStart();
        // safety check
        if (getDialog() == null)
            return;
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, which is used for the height.
        int dialogWidth = -2;
        // Before Lollipop the width is the screen width minus 23dp on each side. For example, on a
        // 1080px screen where 23dp is 69px, the width is 1080 − 138 = 942px. From Lollipop on, the
        // full screen width is used.
        if(!Version.hasLollipop()){
            dialogWidth = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 23.0F) * 2 ;
        }else{
            dialogWidth = DisplayUtils.getScreenWidth(activity);
        }
        int dialogHeight = -2;
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    private void procUseItem(final ItemList item){
        // A push item used by someone with fewer followers than its user_push_limit gets a warning
        // naming the user. Other items get the plain confirmation. Both "yes" buttons send the
        // same use request.
        if(USE_ITEM_TYPE_PUSH.equals(item.type) && (me.follower_count < item.user_push_limit)){
            GameDuckDialog dialog = new GameDuckDialog.Builder(getContext())
                                                      .setMessage(getString(R.string.egg_gift_egg_less_follower, AccountHelper.getMe().nick_name))
                                                      .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface dialog, int which) {
                                                              UserEggItemUse event = new UserEggItemUse();
                                                              // item_idx and room_idx are copied onto the event so
                                                              // the result handler can log which item was used.
                                                              event.item_idx = item.item_idx;
                                                              event.room_idx = message_room_idx;
                                                              // The result arrives in onEvent(UserEggItemUse).
                                                              Requestor.requestUserItemUse(item.item_idx ,event_idx, message_room_idx,event);
                                                              dialog.dismiss();
                                                          }
                                                      })
                                                      .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface dialog, int which) {
                                                              dialog.dismiss();
                                                          }
                                                      })
                                                      .create();
            dialog.show();
        }else {

            GameDuckDialog dialog = new GameDuckDialog.Builder(getContext())
                                                      .setMessage(R.string.item_confirm_use_item)
                                                      .setPositiveButton(R.string.action_yes, new DialogInterface
                                                              .OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface dialog, int which) {
                                                              UserEggItemUse event = new UserEggItemUse();
                                                              event.item_idx = item.item_idx;
                                                              event.room_idx = message_room_idx;
                                                              Requestor.requestUserItemUse(item.item_idx ,event_idx, message_room_idx,event);
                                                              dialog.dismiss();
                                                          }
                                                      })
                                                      .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface dialog, int which) {
                                                              dialog.dismiss();
                                                          }
                                                      })
                                                      .create();
            dialog.show();

        }

    }

    /**
     * On success this shows the success text, logs an analytics event with the item index, and
     * closes. On failure it shows the server's response_message and closes. Either way, this
     * dialog is dismissed once the response arrives.
     */
    public void onEvent(UserEggItemUse event) {
        if (event.response == null) return;
        if (event.isSuccess()) {
            showDialogMsg(getString(R.string.item_confirm_use_item_success));
            GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_used), getString(R.string.ga_action_item_idx, event.item_idx));
            dismiss();
        } else {
            showDialogMsg(event.response.response_message);
            dismiss();
        }
    }

    /**
     * Shows msg in a dialog with a single confirm button that closes it.
     */
    private void showDialogMsg(String msg) {

        GameDuckDialog dialog = new GameDuckDialog.Builder(getContext())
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

    @OnClick(R.id.btn_exit)
    void onClickExit() {
        dismiss();
    }

    @Override
    public void onClickToExchange(ItemList item) {
        // 게임덕 샵으로 이동.
        IntentUtils.toEggItemShop(getContext());
    }
    /**
     * Purchase results may arrive while this dialog is open, and a successful one reloads the list
     * so new amounts and ownership show.
     */
    public void onEvent(EggBuyItemEvent event){
        if(event.response == null) return;
        if(event.isSuccess()){
            refreshManually();
        }
    }

    @Override
    public void onClickUseItem(ItemList item) {
        procUseItem(item);
    }
}
