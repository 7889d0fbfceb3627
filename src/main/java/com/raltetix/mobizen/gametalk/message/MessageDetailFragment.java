/*
 * Chat-room screen for direct and group message rooms, built on BaseMessageDetailFragment, which
 * supplies the Realm room and chat results, the adapter, the input field and messageRoomManager.
 * Pressing the toolbar menu_done item builds a popup whose entries depend on whether the room is a
 * group, who the other user is and the room's block state. Each entry opens a dialog or screen, or
 * starts a Requestor call that carries an event object. The matching onEvent(...) handlers receive
 * those events and update messageRoomManager, the input state and the title, and some of them
 * finish the activity. A negative roomIdx marks a temporary room; after the first successful send
 * it is swapped for the index the server returns.
 */
package com.raltetix.mobizen.gametalk.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.raltetix.core.base.picker.ImagePickerHelper;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.controller.egg.UseItemDialogFragment;
import com.raltetix.mobizen.gametalk.controller.image.ImageCropChatActivity;
import com.raltetix.mobizen.gametalk.event.action.GCMReceivedAction;
import com.raltetix.mobizen.gametalk.event.action.ImageCropChatAction;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageAlarmBolckEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageRoomBlockEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageRoomsEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageSendEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEggItemUse;
import com.raltetix.mobizen.gametalk.message.invite.MessageRoomInviteAction;
import com.raltetix.mobizen.gametalk.message.invite.MessageRoomInviteFragment;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.team.message.TeamMemberChatFragment;
import com.raltetix.mobizen.gametalk.util.DialogUtils;
import com.raltetix.mobizen.gametalk.view.common.PopupMenu;

import de.greenrobot.event.EventBus;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;

public class MessageDetailFragment extends BaseMessageDetailFragment {

    /**
     * Rebuilt each time menu_done is pressed; the item listener dismisses it after handling a
     * choice.
     */
    private PopupMenu action;
    /**
     * Created in onCreate, so it is bound to that thread's looper. Event handlers post
     * getNextChatList through it so the call runs there and not on the thread that delivered the
     * event.
     */
    private Handler handler;
    /**
     * Read from the "user_nickname" argument; it stays an empty string when the argument is
     * missing, and null when there are no arguments at all.
     */
    private String targetUserNickName;

    /**
     * Kept only while a background-image pick is pending, so onActivityResult can forward the
     * result. Both picker callbacks set it back to null.
     */
    private ImagePickerHelper imagePickerHelperBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler must exist before any onEvent handler posts to it.
        handler = new Handler();
        Bundle args = getArguments();
        if (args != null) {
            // The default "" keeps the value non-null whenever arguments are present.
            targetUserNickName = args.getString("user_nickname", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would never be called for
        // this fragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back-press listener is only registered when the host is MessageDetailActivity; any
        // other host leaves back handling unchanged.
        if (activity instanceof MessageDetailActivity) {
            MessageDetailActivity mda = (MessageDetailActivity) activity;
            mda.setOnBackPressListener(this);
        }
    }

    @Override
    protected boolean openChatRoom() {
        boolean result = true;
        if (!super.openChatRoom()) {
            // A target user without an existing room means a new direct chat. The progress
            // indicator is cleared and the local temporary room is shown so the first message can
            // be typed.
            if (targetUserIdx != -1) {
                dismissProgress();
                openTempRoom();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Loads the chat list for the current roomIdx, registers this fragment as a change listener
     * and attaches a fresh adapter. It is also called after a failed send to rebind the list.
     */
    private void openTempRoom() {
        //채팅 리스트 열기
        chatRealms = messageRoomManager.getChatList(roomIdx);
        chatRealms.addChangeListener(this);
        chatRealmAdapter = new ChatRealmAdapter(activity, chatRealms, true);
        recycler_view.setAdapter(chatRealmAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If roomIdx changed while the fragment was paused (onEvent(MessageSendEvent) replaces a
        // temporary index), the listeners on the old results are dropped. The room and list are
        // then re-queried for the new index.
        if (chatRoomRealm != null) {
            if (chatRoomRealm.getMessageRoomIdx() != roomIdx) {
                chatRoomRealm.removeChangeListeners();
                chatRealms.removeChangeListeners();

                chatRoomRealm = messageRoomManager.getChatRoom(roomIdx);
                chatRealms = messageRoomManager.getChatList(roomIdx);
                chatRealmAdapter = new ChatRealmAdapter(activity, chatRealms, true);
                recycler_view.setAdapter(chatRealmAdapter);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.option, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only menu_done is handled here and it consumes the event; every other item goes to the
        // base class.
        switch (item.getItemId()) {
            case R.id.menu_done:
                setupQuickAction();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setupQuickAction() {
        // Each popup item is created from a string resource id, and the click listener switches on
        // v.getId() against those same R.string values.
        action = new PopupMenu(activity);

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.string.message_invite_block:
                        showMessageRoomBlockAndLeaveDialog();
                        break;

                    // Both labels toggle the alarm; which one is shown depends on the current
                    // isAlarmBlock.
                    case R.string.team_chat_menu_noti_off:
                    case R.string.team_chat_menu_noti_on:
                        requestAlarmBlock();
                        break;
                    case R.string.team_chat_menu_member:
                        moveMemberList();
                        break;
                    case R.string.team_chat_menu_backgrond: {
                        // The helper is stored in a field rather than a local variable because the
                        // picker result comes back through onActivityResult.
                        imagePickerHelperBack = new ImagePickerHelper(
                                MessageDetailFragment.this,
                                new ImageChooserListener() {
                                    @Override
                                    public void onImageChosen(final ChosenImage image) {
                                        imagePickerHelperBack = null;
                                        if (image != null) {
                                            //기본 이미지 클릭 시
                                            if (image.getFilePathOriginal().equals(getString(R.string.team_chat_menu_backgrond_basic))) {
                                                ImageCropChatAction action = new ImageCropChatAction();
                                                EventBus.getDefault().post(action);
                                            } else {
                                                // Any other image goes to the crop screen with
                                                // crop_type "TEAMCHAT".
                                                Intent intent = new Intent(activity, ImageCropChatActivity.class);
                                                intent.putExtra("image_path", image.getFilePathOriginal());
                                                intent.putExtra("crop_type", "TEAMCHAT");
                                                startActivity(intent);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(final String reason) {
                                        imagePickerHelperBack = null;
                                        // Using runOnUiThread makes sure the toast is shown on the
                                        // UI thread, whatever thread reports the error.
                                        activity.runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(activity,
                                                                R.string.toast_image_pick_fail,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                        );
                                    }
                                });
                        imagePickerHelperBack.showChatBackImage();
                        action.dismiss();
                        break;
                    }
                    case R.string.label_leave:
                        showMessageRoomLeaveDialog();
                        break;
                    case R.string.message_menu_delete:
                        showMessageRoomDeleteDialog();
                        break;
                    case R.string.label_message_room_invite:
                        // A group that is at or over capacity gets the capacity dialog instead of
                        // the invite screen. Example: capacity 5 with 5 participants means 5 >= 5,
                        // so the dialog is shown.
                        if (chatRoomRealm.isGroup() && chatRoomRealm.getParticipants().size() >= chatRoomRealm.getCapacity()) {
                            showFullCapacityDialog();
                        } else {
                            moveInvite();
                        }
                        break;
                    case R.string.item_menu_use: {
                        showUseEggItemDialog();
                        break;
                    }
                    case R.string.egg_gift_egg: {
                        // The gift target is the room's sender. That entry is only added when the
                        // sender is non-null and not the current user.
                        showGiftEggDialog(chatRoomRealm.getSender().getUserIdx(), chatRoomRealm.getSender().getNickName());
                        break;
                    }
                    case R.string.post_menu_user_block: {
                        showUserBlockDialog();
                        break;
                    }
                }
                action.dismiss();
            }
        };
        action.setItemClickListener(itemClickListener);

        if (chatRoomRealm != null) {
            // The label shows the action available: a blocked alarm offers "on" and an active one
            // offers "off".
            action.addActionItem(new PopupMenu.PopupMenuItem(isAlarmBlock ? R.string.team_chat_menu_noti_on : R.string.team_chat_menu_noti_off));
        }
        if (chatRoomRealm != null && chatRoomRealm.isGroup()) {
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_chat_menu_member));
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_chat_menu_backgrond));
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.item_menu_use));
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.label_message_room_invite));
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.label_leave));
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.message_invite_block));
        } else {
            // In a direct room, the gift entry is hidden when the sender is the current user. The
            // background entry needs a known sender, but delete is always offered, even when
            // chatRoomRealm is null.
            if (chatRoomRealm != null && chatRoomRealm.getSender() != null) {
                if (chatRoomRealm.getSender().getUserIdx() != AccountHelper.getMyIdx()) {
                    action.addActionItem(new PopupMenu.PopupMenuItem(R.string.egg_gift_egg));
                }
                action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_chat_menu_backgrond));
            }
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.message_menu_delete));

            // Block and invite are offered only when the sender is not a manager. Invite is also
            // hidden once the room is message-blocked.
            if (chatRoomRealm != null && chatRoomRealm.getSender() != null && !chatRoomRealm.getSender().isManager()) {
                //1대1 채팅이고 매니저가 아닐때
                action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_user_block));
                if (!chatRoomRealm.isMessageBlock()) {
                    action.addActionItem(new PopupMenu.PopupMenuItem(R.string.label_message_room_invite));
                }
            }
        }

        // Anchors the popup to the toolbar's menu_done view, so that item must be on screen.
        action.showActionBar(activity.findViewById(R.id.menu_done));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while a background pick is pending; the helper clears the
        // field in its callbacks.
        if (imagePickerHelperBack != null) {
            imagePickerHelperBack.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void requestAlarmBlock() {
        MessageAlarmBolckEvent event = new MessageAlarmBolckEvent();
        // The intended new state is stored on the event so the handler can apply it only if the
        // server call succeeds.
        event.expectResult = !isAlarmBlock;

        Requestor.messageAlarmBlock(roomIdx, BaseModel.getBooleanToString(!isAlarmBlock), event);
    }

    public void onEvent(MessageAlarmBolckEvent event) {
        // On failure isAlarmBlock is left unchanged, so the next popup shows the same toggle
        // label.
        if (event.isSuccess()) {
            isAlarmBlock = event.expectResult;
            messageRoomManager.updateAlarmBlock(isAlarmBlock);
        }
    }

    private void moveInvite() {
        Bundle args = new Bundle();
        // A group invite adds people to this room, limited to the capacity, while a direct room
        // starts a new room. Both pass getUserIds() under "unalbe_user_list".
        if (chatRoomRealm.isGroup()) {
            args.putInt("invite_type", MessageRoomInviteFragment.TYPE_INVITE);
            args.putInt("max_add_count", chatRoomRealm.getCapacity()); //최대 선택 인원수
            args.putLong("room_idx", chatRoomRealm.getMessageRoomIdx());
        } else {
            args.putInt("invite_type", MessageRoomInviteFragment.TYPE_CREATE_ROOM);
        }
        args.putLongArray("unalbe_user_list", getUserIds());

        // DefaultFragmentActivity creates the fragment named by "fragment.name" and gives it
        // "fragment.args" as its arguments.
        Intent intent = new Intent(getActivity(), DefaultFragmentActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.label_message_room_invite));
        intent.putExtra("fragment.name", MessageRoomInviteFragment.class.getName());
        intent.putExtra("fragment.args", args);
        startActivity(intent);
    }

    public void showFullCapacityDialog() {
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(getContext());
        builder.setTitle(R.string.label_notification);
        builder.setMessage(R.string.message_room_full_count_dialog_msg);
        // The positive button carries the item-use label and leads straight to the item dialog.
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

        GameDuckDialog dialog = builder.create();
        dialog.show();
    }

    private void moveMemberList() {
        if (chatRoomRealm != null) {
            Intent intent = new Intent(activity, DefaultFragmentActivity.class);
            Bundle args = new Bundle();
            // The team member list is reused for a message room: team_idx is passed as 0 and the
            // message room index is passed separately.
            args.putLong("team_idx", 0);
            args.putLong("message_room_idx", chatRoomRealm.getMessageRoomIdx());

            intent.putExtra("fragment.name", TeamMemberChatFragment.class.getName());
            intent.putExtra("fragment.args", args);
            intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.team_chat_menu_member));
            startActivity(intent);
        }
    }


    //userBlock
    private void showUserBlockDialog() {
        if (chatRoomRealm != null && chatRoomRealm.getSender() != null) {
            // Only a room that is not yet message-blocked opens the block dialog; otherwise a
            // toast reports that the user is already blocked.
            if (!chatRoomRealm.isMessageBlock()) {
                UserBlockEvent event = new UserBlockEvent();
                // The tag lets onEvent(UserBlockEvent) tell blocks started here apart from blocks
                // started on other screens.
                event.tag = MessageDetailFragment.class.getName();
                event.user_idx = chatRoomRealm.getSender().getUserIdx();
                DialogUtils.getUserBlockDialog(activity, event).show();
            } else {
                Toast.makeText(activity, R.string.toast_user_already_blocked, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onEvent(UserBlockEvent event) {
        // Any successful UserBlockEvent blocks this room and locks the input, whatever its tag.
        // The toast and analytics run only for this fragment's own tag.
        if (event.isSuccess()) {
            messageRoomManager.setMessageRoomBlock(chatRoomRealm.getMessageRoomIdx(), true);
            setInputBlock(true);
            if (event.isMine(MessageDetailFragment.class.getName())) {
                Toast.makeText(activity, R.string.toast_user_blocked, Toast.LENGTH_SHORT).show();
                GameDuckTracker.getInstance().event(getString(R.string.ga_category_user_block),
                        getResources().getString(R.string.ga_action_block),
                        getResources().getString(R.string.ga_action_user_block, String.valueOf(event.user_idx)));
            }
        } else {
            // On failure, the server's message is shown only when the response and its message are
            // present.
            if (event.response != null && event.response.response_message != null) {
                Toast.makeText(activity, event.response.response_message, Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void showMessageRoomBlockDialog(final boolean setBlock) {
        if (chatRoomRealm != null && chatRoomRealm.getSender() != null) {
            GameDuckDialog.Builder builder = new GameDuckDialog.Builder(activity);
            // setBlock picks the message: a block asks about the sender by nickname, an unblock
            // uses a fixed text.
            if (setBlock) {
                builder.setMessage(getString(R.string.message_block_dialog_msg, chatRoomRealm.getSender().getNickName()));
            } else {
                builder.setMessage(R.string.message_unblock_dialog_msg);
            }
            builder.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestMessageRoomBlock(setBlock);
                }
            });
            builder.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            GameDuckDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void requestMessageRoomBlock(boolean setBlock) {
        // The progress shown here is dismissed in onEvent(MessageRoomBlockEvent), whether the call
        // succeeds or fails.
        showProgress(0);
        MessageRoomBlockEvent event = new MessageRoomBlockEvent();
        event.setBlock = setBlock;
        // setBlock and the user index travel on the event so the handler can persist the result
        // and label the analytics.
        event.user_idx = chatRoomRealm.getSender().getUserIdx();
        Requestor.messageUserBlock(chatRoomRealm.getSender().getUserIdx(), setBlock, event);
    }

    public void onEvent(MessageRoomBlockEvent event) {
        dismissProgress();

        // On success the room's block flag is persisted and the input is updated to match. On
        // failure only the progress indicator is cleared.
        if (event.isSuccess()) {
            messageRoomManager.setMessageRoomBlock(chatRoomRealm.getMessageRoomIdx(), event.setBlock);
            setInputBlock(event.setBlock);
            if (event.setBlock) {
                GameDuckTracker.getInstance().event(getString(R.string.ga_category_message), getString(R.string.ga_action_cutout), getString(R.string.ga_action_cutout_user, event.user_idx));
                Toast.makeText(activity, R.string.message_block_toast, Toast.LENGTH_SHORT).show();
            } else {
                GameDuckTracker.getInstance().event(getString(R.string.ga_category_message), getString(R.string.ga_action_cancellation), getString(R.string.ga_action_user_unblock, event.user_idx));
                Toast.makeText(activity, R.string.message_unblock_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showMessageRoomDeleteDialog() {
        // When the room and sender are known, the user confirms and the server is asked to delete.
        // Otherwise, for example in a temporary room, the local room is deleted and the screen
        // closes without a server call.
        if (chatRoomRealm != null && chatRoomRealm.getSender() != null) {
            String senderNickName = getString(R.string.label_deleted_user);
            if (chatRoomRealm.getSender() != null) {
                senderNickName = chatRoomRealm.getSender().getNickName();
            }
            // The "yes" label is placed on the negative button, and that button starts the delete
            // request.
            final GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
                    .setMessage(getString(R.string.message_delete_dialog_msg, senderNickName))
                    .setNegativeButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestDeleteMessageRoom();
                        }
                    }).setPositiveButton(R.string.action_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            messageRoomManager.deleteChatRoom(roomIdx);
            activity.finish();
        }
    }

    public void requestDeleteMessageRoom() {
        showProgress(0);
        MessageRoomsEvent event = new MessageRoomsEvent();
        // The tag is matched in onEvent(MessageRoomsEvent) to tell a delete apart from a leave.
        event.tag = "meaasge_room_delete_in_room";
        event.roomIdx = roomIdx;
        Requestor.MessageRoomsExit(roomIdx, event);
    }

    public void showMessageRoomLeaveDialog() {
        // Leaving is offered only for group rooms; in a direct room this method does nothing.
        if (chatRoomRealm != null && chatRoomRealm.isGroup()) {
            final GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
                    .setMessage(R.string.message_leave_dialog_msg)
                    .setNegativeButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestLeaveMessageRoom();
                        }
                    }).setPositiveButton(R.string.action_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    public void requestLeaveMessageRoom() {
        showProgress(0);
        MessageRoomsEvent event = new MessageRoomsEvent();
        event.tag = "meaasge_room_leave_in_room";
        event.roomIdx = roomIdx;
        Requestor.leaveChatRoom(roomIdx, event);
    }

    public void showMessageRoomBlockAndLeaveDialog() {
        // Only group rooms show the block-and-leave confirmation.
        if (chatRoomRealm != null && chatRoomRealm.isGroup()) {
            final GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
                    .setMessage(R.string.message_invite_block_and_leave_dialog_msg)
                    .setNegativeButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestBlockAndLeaveMessageRoom();
                        }
                    }).setPositiveButton(R.string.action_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    public void requestBlockAndLeaveMessageRoom() {
        showProgress(0);
        MessageRoomsEvent event = new MessageRoomsEvent();
        // It reuses the leave tag, so a successful response takes the same path as a plain leave:
        // delete locally and finish.
        event.tag = "meaasge_room_leave_in_room";
        event.roomIdx = roomIdx;
        Requestor.inviteBlockChatRoom(roomIdx, "Y", event);
    }

    public void onEvent(MessageRoomsEvent event) {
        // Progress is cleared for every MessageRoomsEvent, including failures, which leave the
        // screen open.
        dismissProgress();
        if (event.isMine("meaasge_room_delete_in_room")) {
            if (event.isSuccess()) {
                // After a successful delete: send analytics for the sender, delete the local room,
                // show a toast and close the screen.
                GameDuckTracker.getInstance().event(getString(R.string.ga_category_message), getString(R.string.ga_action_delete), getString(R.string.ga_action_user, chatRoomRealm.getSender().getUserIdx()));
                messageRoomManager.deleteChatRoom(event.roomIdx);
                Toast.makeText(activity, R.string.message_delete_toast, Toast.LENGTH_SHORT).show();
                activity.finish();//메시지 방 삭제일 경우 finish
            }
        } else if (event.isMine("meaasge_room_leave_in_room") || event.isMine("meaasge_room_block_and_leave")) {
            if (event.isSuccess()) {
                // After a successful leave or block-and-leave, only the local copy is removed
                // before the screen closes.
                messageRoomManager.deleteChatRoom(event.roomIdx);
                activity.finish();//메시지 방 나가기일 팀채팅 finish
            }
        }
    }

    @Override
    protected void setChatMenuView(View menuView) {
        super.setChatMenuView(menuView);
        // Hides the divider and the add-notification entry that the base chat menu provides.
        menuView.findViewById(R.id.v_line).setVisibility(View.GONE);
        menuView.findViewById(R.id.tv_add_noti).setVisibility(View.GONE);
    }

    @Override
    protected void requestData(boolean is_new) {
        // Only the index -1 skips the load; other negative indexes are still passed to the base
        // class.
        if (roomIdx != -1) {
            super.requestData(is_new);
        }
    }

    public void onEvent(final GCMReceivedAction action) {
        // Only "chat" pushes are handled, and only while the activity is visible and the room is
        // ready. The next page is fetched through the handler.
        if ("chat".equals(action.gcm.biz_type)) {
            if (MessageDetailActivity.isVisible && isReady) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        messageRoomManager.getNextChatList();
                    }
                });
            }
        }
    }

    @Override
    void onAddMessage() {
        //매니저에게 메시지 보내지 못함. 참가자가 모두 나가 채팅을 할수 없음.
        if (chatRoomRealm != null && chatRoomRealm.isDirect() &&
                ((chatRoomRealm.getSender() != null && chatRoomRealm.getSender().isManager()) || (roomIdx > 0 && chatRoomRealm.getParticipants().size() < 2))) {
            return;
        }
        super.onAddMessage();
        // A message sent before the room is ready, to a target user, shows progress until
        // onEvent(MessageSendEvent) dismisses it.
        if (!isReady && targetUserIdx > 0) {
            showProgress(0);
        }
    }

    @Override
    void onAddPhoto() {
        //매니저에게 메시지 보내지 못함. 참가자가 모두 나가 채팅을 할수 없음.
        if ((chatRoomRealm != null && chatRoomRealm.getSender() != null && chatRoomRealm.getSender().isManager()) || // 매니저에게 보내는 경우
                // 기존의 채팅방인데 마지막 유저가 있어서 참여자가 2명 이상인 경우 채팅을 보낼 수 있음.(1:1)
                (roomIdx > 0 && chatRoomRealm != null && chatRoomRealm.getParticipants().size() < 2)) {
            return;
        }
        super.onAddPhoto();
    }

    public void onEvent(MessageSendEvent event) {
        dismissProgress();

        // After a successful first send from a temporary room (roomIdx < 0), the local temporary
        // room is deleted. The index from the reply is adopted and the real room is opened.
        if (event.response != null && event.response.is_success()) {
            Message message = Message.gsonOrg().fromJson(event.response.response_data, Message.class);
            if (roomIdx < 0) {
                messageRoomManager.deleteChatRoom(roomIdx);
                roomIdx = message.message_room_idx;
                messageRoomManager.openChatRoom(roomIdx);
            }
        } else if (event.response != null && "2501".equals(event.response.response_code)) {
            new GameDuckDialog.Builder(activity)
                    .setMessage(getString(R.string.message_being_blocked, chatRoomRealm.getSender().getNickName()))
                    .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            openTempRoom();
        }
    }

    @Override
    public void onMessageRoomOpen(long roomIdx, boolean result) {
        super.onMessageRoomOpen(roomIdx, result);
        if (result) {
            // Input state follows the room type. A group is always writable. A direct room whose
            // other side left, or whose sender is a manager, is disabled with a hint. Otherwise
            // the input follows the block flag.
            if (chatRoomRealm.isGroup()) {
                et_text.setHint(R.string.hint_massage);
            } else {
                if (roomIdx > 0 && chatRoomRealm.getParticipants().size() < 2) {
                    et_text.setEnabled(false);
                    et_text.setHint(R.string.label_input_deleted_user_hint);
                } else if (chatRoomRealm.getSender() != null && chatRoomRealm.getSender().isManager()) {
                    et_text.setEnabled(false);
                    et_text.setHint(R.string.label_input_manager_hint);
                } else {
                    if (chatRoomRealm.isMessageBlock()) {
                        setInputBlock(true);
                    } else {
                        et_text.setHint(R.string.hint_massage);
                    }
                }
            }
            // When the room changes, the title is refreshed and the new capacity is posted so an
            // open invite screen can update its limit.
            chatRoomRealm.addChangeListener(new RealmChangeListener<RealmModel>() {
                @Override
                public void onChange(RealmModel element) {
                    setTitle();
                    MessageRoomInviteAction action = new MessageRoomInviteAction(MessageRoomInviteAction.ACTION_UPDATE_CAPACITY);
                    action.capacity = chatRoomRealm.getCapacity();
                    EventBus.getDefault().post(action);
                }
            });
        }
        // Runs even when opening failed, so the title reflects whatever room data is loaded.
        setTitle();
    }

    private void setTitle() {
        if (activity != null && chatRoomRealm != null && activity.getSupportActionBar() != null) {
            // An empty nickname list gives a group the empty-room title, and a direct room the
            // deleted-user label.
            if (TextUtils.isEmpty(chatRoomRealm.getUsersNickname())) {
                if (chatRoomRealm.isGroup()) {
                    activity.getSupportActionBar().setTitle(R.string.message_room_title_empty);
                } else {
                    activity.getSupportActionBar().setTitle(R.string.label_deleted_user);
                }
            } else {
                activity.getSupportActionBar().setTitle(chatRoomRealm.getUsersNickname());
            }
        }
    }

    private void showUseEggItemDialog() {
        Bundle bundle = new Bundle();
        // The item dialog is scoped to this room, and "CHAT" sets where items may be used.
        bundle.putLong("message_room_idx", roomIdx);

        //사용가능한 위치정보를 추가한다.
        bundle.putString("usable_location", "CHAT");

        UseItemDialogFragment useItemDialogFragment = new UseItemDialogFragment();
        useItemDialogFragment.setArguments(bundle);
        useItemDialogFragment.show(getChildFragmentManager(), UseItemDialogFragment.class.getSimpleName());
    }

    public void onEvent(UserEggItemUse event) {
        // Only successful item uses for this room trigger a reload of the room from the server.
        if (event.isSuccess() && event.room_idx == roomIdx) {
            messageRoomManager.requestChatRoom(roomIdx);
        }
    }

    private void showGiftEggDialog(final long user_idx, final String nick_name) {
        GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();

        giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
            @Override
            public void onGiftEgg(long count) {
                EggGiftEvent event = new EggGiftEvent();
                // The tag joins the class name and the sender index, and onEvent(EggGiftEvent)
                // checks the same value. This keeps each gift tied to the room's sender.
                event.tag = MessageDetailFragment.class.getName() + chatRoomRealm.getSender().getUserIdx();
                event.user_idx = user_idx;
                event.nick_name = nick_name;
                event.count = count;

                Requestor.sendEggGift(user_idx, count, event);
            }

            @Override
            public void onCancel() {

            }
        });
        giftEggDialogFragment.show(getFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
    }

    public void onEvent(EggGiftEvent event) {
        // A null response is ignored. On failure the server's message is shown.
        if (event.isMine(MessageDetailFragment.class.getName() + chatRoomRealm.getSender().getUserIdx())) {
            if (event.response != null) {
                if (event.isSuccess()) {
                    showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));
                    String label = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
                    GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_gift_user), label, event.count);
                    // The local egg balance is reduced without a server refresh. Example: 100 eggs
                    // with a gift of 10 leaves 90.
                    AccountHelper.my_egg_count = AccountHelper.my_egg_count - event.count;
                    FBAnalytics.getInstance().eventEggGiftToUser(event.count);
                    // The chat list is refreshed afterwards through the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageRoomManager.getNextChatList();
                        }
                    });

                } else {
                    showDialogMsg(event.response.response_message);
                }
            }
        }
    }

    private void showDialogMsg(String msg) {
        // A simple notice with a single confirm button that only closes it.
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
}
