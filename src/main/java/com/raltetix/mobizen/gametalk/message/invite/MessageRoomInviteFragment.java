/*
 * Shows a paged list of users to pick for a chat room, either to create a new room or to invite
 * into an existing one, and sends the picks to the server. initViews reads the arguments, sets the
 * selection limit, passes the users who can't be picked to the adapter, then either asks for the
 * room capacity (create) or loads the list (invite). requestData sends a recommended-users request
 * or a nickname search depending on listType, and the matching onEvent handlers hand replies to
 * processResponse. The done menu item sends a create or invite request, and its reply posts a
 * MessageRoomInviteAction on the default EventBus and finishes the activity.
 */
package com.raltetix.mobizen.gametalk.message.invite;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.UseItemDialogFragment;
import com.raltetix.mobizen.gametalk.event.api.UserSearchEvent;
import com.raltetix.mobizen.gametalk.message.MessageRoom;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageRoomInviteFragment extends RecyclerFragment<User> {

    /**
     * Values for EXTRA_TYPE: build a new room from the picks, or invite the picks into the room
     * given by EXTRA_ROOM_IDX.
     */
    public final static int TYPE_CREATE_ROOM = 1001;
    public final static int TYPE_INVITE = 1002;

    public static final String EXTRA_TYPE =  "invite_type";
    public static final String EXTRA_ROOM_IDX = "room_idx";
    public static final String EXTRA_UNABLE_USER_LIST = "unalbe_user_list";
    public static final String EXTRA_MAX_ADD_COUNT = "max_add_count";

    @InjectView(R.id.et_input) EditText et_input;
    @InjectView(R.id.iv_clear) ImageView iv_clear;
    @InjectView(R.id.btn_favorite_search) ImageButton btnSearch;
    @InjectView(R.id.tv_search_ret) TextView tv_search_ret;

    private MessageRoomInviteAdapter adapter;
    /**
     * 100 makes requestData load recommended users and 101 makes it run a nickname search with
     * query; onSearchClick switches between the two.
     */
    private int listType = 100;
    private int inviteType = TYPE_INVITE;
    /**
     * Holds the last submitted search text, and also tags the search event, so
     * onEvent(UserSearchEvent) only accepts replies for the current query.
     */
    private String  query;
    private long roomIdx;
    /**
     * Holds ids of users who can't be picked; they are subtracted from maxAddCount and, when
     * creating, appended to the member list.
     */
    private long[] unableUserList;
    /**
     * Counts how many more users may be picked; it is stored after subtracting unableUserList.
     */
    private int maxAddCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens, so it only appears once the input is
        // tapped.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return inflater.inflate(R.layout.fragment_search_recycler, container, false);
    }

    @Override
    public void onDestroyView() {
        // Closes the keyboard tied to et_input before the base class teardown runs.
        DisplayUtils.hideSoftKeyboard(activity, et_input);
        super.onDestroyView();
    }

    @Override
    protected void initViews(View v, Bundle args) {

        // The args passed in take priority over getArguments(). With neither, the method returns
        // early and the list, adapter and listeners are never set up.
        Bundle bundle = null;
        if(args != null) {
            bundle = args;
        } else if(getArguments() != null){
            bundle = getArguments();
        }
        if(bundle == null) return;

        inviteType = bundle.getInt(EXTRA_TYPE, TYPE_INVITE);

        // Defaults to -1 when no room is given; roomIdx is used only by invite requests,
        // postInviteAction and the item dialog.
        roomIdx = bundle.getLong(EXTRA_ROOM_IDX, -1);

        unableUserList = bundle.getLongArray(EXTRA_UNABLE_USER_LIST);
        if(unableUserList == null) {
            unableUserList = new long[0];
        }

        // Room creation starts with a fixed limit of five, which the server capacity can later
        // replace in onEvent(MessageRoomConditionEvent). An invite reads its limit from the
        // arguments and defaults to 0.
        if(inviteType==TYPE_CREATE_ROOM){
            maxAddCount = 5;
        } else {
            maxAddCount = bundle.getInt(EXTRA_MAX_ADD_COUNT, 0);
        }

        listType = 100;

        // The adapter field is set in initAdapter, and every use of it in this method comes after
        // this call.
        super.initViews(v, args);

        // For example, creating with two unpickable users leaves 5 - 2 = 3 picks, which is shown
        // in tv_search_ret and passed to the adapter.
        maxAddCount -= unableUserList.length;

        updateInviteCount(maxAddCount);

        adapter.setMaxAddCount(maxAddCount);

        for(long idx : unableUserList){
            adapter.addunableSelectUsers(idx);
        }

        et_input.setHint(R.string.required_nickname);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Done and Search keys run the search and consume the action; any other
                // action returns false and keeps its default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEARCH:
                        onSearchClick();
                        return true;
                    default:
                        return false;
                }
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text, and INVISIBLE keeps its space in
                // the layout.
                if(s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_clear.setVisibility(View.INVISIBLE);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing does not reload the list. If a search was active, the next search tap
                // with empty text goes back to recommendations.
                et_input.setText("");
            }
        });

        showProgress(0);

        // Creation fetches the capacity first and its handler calls refreshManually, so both paths
        // end up loading the list.
        if(inviteType==TYPE_CREATE_ROOM){
            requestChatRoomCondition();
        } else {
            refreshManually();
        }

    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // Hands the base class's items list to the adapter; addItems appends to that list and then
        // notifies.
        adapter = new MessageRoomInviteAdapter(this.items, R.layout.view_favorie_recommned_item);
        return adapter;

    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_favorite_add, null));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        // On create, the selection is sent at once. On invite with nothing selected, a reminder
        // dialog is shown instead of a request. The progress shown here stays until
        // onEvent(MessageRoomInviteEvent) dismisses it.
        if(item.getItemId() == R.id.menu_done){
            if(inviteType==TYPE_CREATE_ROOM){
                requestCreateMessageRoom();
                showProgress(0);
            } else if (inviteType == TYPE_INVITE){
                if(adapter != null && adapter.getSelectedUsers().size() == 0){
                    showSelectedInviteUserDialog();
                }else {
                    requestInviteMessageRoom();
                    showProgress(0);
                }
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void requestCreateMessageRoom(){
        // The member list is the selected ids followed by each unpickable id, so selected [7, 9]
        // and unpickable [3] give [7, 9, 3].
        ArrayList<Long> userIds = new ArrayList<>();
        userIds.addAll(adapter.getSelectedUsers());
        for(long idx : unableUserList){
            userIds.add(idx);
        }

        MessageRoomInviteEvent event = new MessageRoomInviteEvent(MessageRoomInviteEvent.TYPE_CREATE_MEESAGE_ROOM);
        Requestor.createChatRoom(userIds, event);
    }

    public void requestInviteMessageRoom(){
        // An invite sends only the newly picked ids together with roomIdx; the unpickable users
        // are left out.
        ArrayList<Long> userIds = new ArrayList<>();
        userIds.addAll(adapter.getSelectedUsers());
        MessageRoomInviteEvent event = new MessageRoomInviteEvent(MessageRoomInviteEvent.TYPE_INVITE_MEESAGE_ROOM);
        Requestor.inviteChatRoom(roomIdx, userIds, event);
    }

    public void onEvent(MessageRoomInviteEvent event){

        // Dismisses the progress before the null check, so it goes away even when no response
        // arrived.
        dismissProgress();

        if(event.response == null) return;

        if(event.getType()==MessageRoomInviteEvent.TYPE_CREATE_MEESAGE_ROOM){
            if(event.isSuccess()){

                // The new room's index is broadcast with ACTION_CREATE_ROOM, then the room detail
                // screen opens and this activity closes.
                MessageRoom messageRoom = MessageRoom.gson().fromJson(event.response.response_data, MessageRoom.class);

                MessageRoomInviteAction action = new MessageRoomInviteAction(MessageRoomInviteAction.ACTION_CREATE_ROOM);
                action.roomIdx = messageRoom.message_room_idx;
                EventBus.getDefault().post(action);

                IntentUtils.toMessageDetail(getActivity(), messageRoom);
                getActivity().finish();

            }

        } else if (event.getType()==MessageRoomInviteEvent.TYPE_INVITE_MEESAGE_ROOM){
            // These response codes are reported through the block-user dialog
            if(MessageRoomInviteEvent.CODE_BOLCK_USER.equals(event.response.response_code) || MessageRoomInviteEvent.CODE_ALL_BOLCK_USER.equals(event.response.response_code)){
                // The block codes are checked before isSuccess. Confirming that dialog still posts
                // the invite action and finishes the activity.
                showBlockUserDialog(event.response.response_message);
            } else if(event.isSuccess()){
                postInviteAction();
               getActivity().finish();
            }

        }
    }

    /**
     * Broadcasts ACTION_INVITE with roomIdx; both the success path and the block-user dialog use
     * it.
     */
    private void postInviteAction(){
        MessageRoomInviteAction action = new MessageRoomInviteAction(MessageRoomInviteAction.ACTION_INVITE);
        action.roomIdx = roomIdx;
        EventBus.getDefault().post(action);
    }

    @OnClick(R.id.btn_favorite_search)
    void onSearchClick(){

        // Empty text while already on recommendations does nothing. Empty text during a search
        // returns to recommendations.
        if(et_input.getText().toString().isEmpty() && listType==100) return;

        DisplayUtils.hideSoftKeyboard(activity, et_input);

        if(et_input.getText().toString().isEmpty()){
            query = "";
            listType = 100;
        } else {
            query = et_input.getText().toString();
            // For example, typing "ab" sets query to "ab" and listType to 101, and refreshManually
            // then fetches the search results.
            listType = 101;
        }

        showProgress(0);
        refreshManually();
    }

    private void requestChatRoomCondition(){
        MessageRoomConditionEvent event = new MessageRoomConditionEvent();
        event.tag = MessageRoomInviteFragment.class.getName();
        Requestor.getChatRoomCondition(event);
    }

    public void onEvent(MessageRoomConditionEvent event){

        if(event.isSuccess()){
            // Reads groupChatCapacity from the response object, so a capacity of 10 with 2
            // unpickable users gives 8. On failure, the earlier five-minus-unpickable value stays.
            JsonElement element = event.response.response_data.getAsJsonObject().get("groupChatCapacity");
            maxAddCount = element.getAsInt();
            maxAddCount -= unableUserList.length;
            updateInviteCount(maxAddCount);
        }

        // The list loads whether or not the capacity request succeeded.
        refreshManually();

    }

    @Override
    protected void requestData(boolean is_new) {

        // Any other listType value sends no request.
        if(listType == 100){
            requestChatRecommendUser(is_new);
        } else if(listType==101){
            requestUserSearch(is_new);
        }
    }

    private void requestChatRecommendUser(boolean isNew){
        ChatRecommendUserEvent event = new ChatRecommendUserEvent(isNew);
        event.tag = MessageRoomInviteFragment.class.getName();
        Requestor.getChatRecommendUsers(current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(ChatRecommendUserEvent event){
        dismissProgress();
        // Only replies tagged with this class name are processed, but the progress is dismissed
        // either way.
        if(event.isSuccess() && event.isMine(MessageRoomInviteFragment.class.getName())) processResponse(event);
    }

    private void requestUserSearch(boolean isNew){
        UserSearchEvent event = new UserSearchEvent(isNew);
        // Tagging the event with the query lets the handler drop replies that belong to an earlier
        // search.
        event.tag = query;
        Requestor.searchUsers(query, current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(UserSearchEvent event){
        dismissProgress();
        if(event.response != null && event.isSuccess() && event.isMine(query)) processResponse(event);
    }

    @Override
    protected void addItems(List<User> items) {
        // A null or empty page adds nothing but still notifies the adapter.
        if(items == null || items.isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }

        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void parsePage(int resCount) {
        // A page shorter than REQ_PAGECOUNT marks the end of the list. A full page keeps paging
        // open, even if no more rows exist.
        if(resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }

    }



    @Override
    protected List<User> parseItems(JsonElement json) {
        return new ListModel<User>(User.class).fromJson(json);
    }

    public void updateInviteCount(int count){
        // Callers pass the number of picks still left, and it is formatted into the
        // message_invite_count string.
        tv_search_ret.setText(getString(R.string.message_invite_count, count));
    }

    public void onEvent(MessageRoomInviteAction action){

        // With ACTION_SELECT, the label shows the picks left, for example 3 - 1 selected = 2. With
        // ACTION_UPDATE_CAPACITY, a capacity of 10 with 2 unpickable and 3 selected gives a limit
        // of 8 and a label of 5. Other actions, including the ones this fragment posts, are
        // ignored.
        if(action.getAction()==MessageRoomInviteAction.ACTION_SELECT){
            updateInviteCount(maxAddCount - adapter.getSelectedUsers().size());
        } else if (action.getAction()==MessageRoomInviteAction.ACTION_FULL_SELECTED) {
            showFullSelectDialog();
        } else if (action.getAction()==MessageRoomInviteAction.ACTION_UPDATE_CAPACITY){
            maxAddCount = action.capacity;
            maxAddCount -= unableUserList.length;
            adapter.setMaxAddCount(maxAddCount);
            updateInviteCount(maxAddCount - adapter.getSelectedUsers().size());
        }

    }

    public void showSelectedInviteUserDialog(){
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(getContext());
        builder.setTitle(R.string.label_notification);
        builder.setMessage(R.string.message_selected_invite_user);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        GameDuckDialog dialog = builder.create();
        dialog.show();
    }

    public void showFullSelectDialog(){
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(getContext());
        builder.setTitle(R.string.label_notification);

        // Creating offers only a confirm button. Inviting offers to use an item through
        // showUseEggItemDialog, or to cancel.
        if(inviteType==TYPE_CREATE_ROOM){
            builder.setMessage(R.string.message_room_create_full_count_dialog_msg);
            builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setMessage(R.string.message_room_full_count_dialog_msg);
            builder.setPositiveButton(R.string.item_menu_use, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showUseEggItemDialog();
                }
            });

            builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        GameDuckDialog dialog = builder.create();
        dialog.show();
    }

    public void showBlockUserDialog(String message){

        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(getContext());
        builder.setTitle(R.string.label_notification);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                postInviteAction();

                getActivity().finish();

                dialog.dismiss();

            }
        });

        GameDuckDialog dialog = builder.create();
        // The dialog can't be dismissed with back or an outside touch, so confirm is the only way
        // out, and it posts the invite action and finishes the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showUseEggItemDialog(){
        Bundle bundle = new Bundle();
        // The item dialog receives the room index and the "CHAT" location, and it is shown in this
        // fragment's child fragment manager.
        bundle.putLong("message_room_idx", roomIdx);
        bundle.putString("usable_location", "CHAT");
        UseItemDialogFragment useItemDialogFragment = new UseItemDialogFragment();
        useItemDialogFragment.setArguments(bundle);
        useItemDialogFragment.show(getChildFragmentManager(), UseItemDialogFragment.class.getSimpleName());

    }

}
