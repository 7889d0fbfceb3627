/*
 * Lists chat rooms from a Realm query in a RecyclerView and appends at most one status row after
 * them. getItemCount adds that extra position from the inherited empty, last-reached and loading
 * flags, and getItemViewType maps it to one of three footer types. onCreateViewHolder inflates a
 * plain layout for those types and the room layout for every other type. onBindViewHolder hands
 * only room rows on to the base class. ChatRoomHolder then fills one row from a ChatRoomRealm and
 * wires its tap, long-press and thumbnail actions.
 */
package com.raltetix.mobizen.gametalk.message;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseRealmAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.MessageRoomsEvent;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.message.db.MessageUserRealm;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.GridImageView;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ChatRoomRealmAdapter extends BaseRealmAdapter<ChatRoomRealm,RecyclerView.ViewHolder> {

    // view types for the footer rows
    private static final int TYPE_ITEM_LAST_REACHED = 99999;
    /**
     * All three values must differ from any type super.getItemViewType returns for room rows.
     * onCreateViewHolder sends every unmatched type to the room layout, and onBindViewHolder skips
     * binding only for these three.
     */
    private static final int TYPE_ITEM_EMPTY = 100000;
    private static final int TYPE_ITEM_LOADING = 100002;

    /**
     * layoutResId is the layout that onCreateViewHolder inflates for each room row. items is the
     * result set the rows are read from.
     */
    public ChatRoomRealmAdapter(RealmResults<ChatRoomRealm> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
        return new ChatRoomHolder(view);
    }

    @Override
    public int getItemCount() {
        // The flags are checked in order, and at most one extra row is added. The empty row is
        // added only when there are no rooms, and the last-reached or loading row only when there
        // is at least one. For example, 5 rooms with is_last_reached gives 6, with the footer at
        // position 5, and 0 rooms with is_empty_items gives 1.
        int count = super.getItemCount();

        if(is_empty_items && super.getItemCount() == 0) {
            count++;

        }else if(is_last_reached && super.getItemCount() > 0) {
            count++;

        }else if(is_loading_items && super.getItemCount() > 0) {
            count++;

        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With no rooms and the empty flag set, getItemCount is 1, so position 0 is the only
        // position asked for and it becomes the empty row.
        if(is_empty_items && super.getItemCount() == 0) {
            return TYPE_ITEM_EMPTY;

        }else if(is_last_reached && position == (getItemCount() - 1)) {
            return TYPE_ITEM_LAST_REACHED;

        }else if(is_loading_items && position == (getItemCount() - 1)) {
            return TYPE_ITEM_LOADING;

        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_ITEM_EMPTY :
                // Each status row gets a DummyViewHolder around a fixed layout. It holds no room
                // and is never bound.
                View empty = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_footer_messgae, viewGroup, false);
                holder = new DummyViewHolder(empty);
                break;

            case TYPE_ITEM_LAST_REACHED :
                View last_reached = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                holder = new DummyViewHolder(last_reached);
                break;
            case TYPE_ITEM_LOADING :
                View loading = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                holder = new DummyViewHolder(loading);
                break;

            default :
                // Any other type, including every value super.getItemViewType returns, inflates
                // the room layout and goes through initViewHolder, so each of those holders is a
                // ChatRoomHolder.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
                holder = initViewHolder(view, viewType);
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The type is recomputed from the position, so it matches what getItemViewType reported
        // for that position. Status rows carry no data and stay as inflated, and only room rows
        // reach the base class's binding.
        int type = getItemViewType(i);
        switch (type) {
            case TYPE_ITEM_EMPTY :
            case TYPE_ITEM_LAST_REACHED :
            case TYPE_ITEM_LOADING :

                break;
            default :
                super.onBindViewHolder(viewHolder, i);
                break;
        }
    }

    /**
     * Holds one room row. bindItem sets every view on each call, including clearing text and
     * hiding icons, because RecyclerView reuses holders and a value left from a previous room
     * would otherwise stay visible.
     */
    public static class ChatRoomHolder extends BaseViewHolder<ChatRoomRealm> {

        @InjectView(R.id.iv_thumb) GridImageView iv_thumb;
        @InjectView(R.id.nickRoleView) LinearLayout nickNameRoleView;
        @InjectView(R.id.tv_nickname) TextView tv_nickname;
        @InjectView(R.id.tv_member_count) TextView tv_member_count;
        @InjectView(R.id.tv_text) TextView tv_text;
        @InjectView(R.id.tv_datetime) TextView tv_datetime;
        @InjectView(R.id.tv_new_count) TextView tv_newcount;
        @InjectView(R.id.iv_alarm_block) ImageView iv_alarm_block;
        @InjectView(R.id.iv_message_block) ImageView iv_message_block;

        public ChatRoomHolder(View itemView) {
            super(itemView);
            // iv_thumb is used right after super(itemView), so the injected views must already be
            // bound at that point, or this line throws a NullPointerException.
            iv_thumb.setPlaceHolderImageResId(R.drawable.img_thumbnail_default_1);
        }

        @Override
        public void bindItem(@NonNull final ChatRoomRealm item) {
            // 마지막 대화자(닉네임과 프로필 사진 표시)
            MessageUserRealm sender = item.getSender();

            // 마지막 대화 최신순 1개
            RealmResults<ChatRealm> chatRealms =  item.getChat().where()
                                                                .equalTo("sendState", ChatRealm.STATE_SEND_OK) // 전송 상태 구별을 위해서 작성
                                                                .findAllSorted("createDate", Sort.DESCENDING);


            // Only messages whose sendState is STATE_SEND_OK are considered, newest createDate
            // first, so the preview shows the latest delivered message. When none qualify,
            // lastMessage stays null and the text and time are cleared further down.
            ChatRealm lastMessage = null;
            if( !chatRealms.isEmpty() ) {
                lastMessage = chatRealms.first();
            }

            /**
             * 그룹 메시지이면...
             */
            if( item.isGroup() ) {
                // Group rooms hide the role badge row and build the thumbnail from the room's user
                // images, not from the sender.
                nickNameRoleView.setVisibility(View.GONE);
                iv_thumb.setImage(item.getUserImages());
                // A count is shown only for more than one participant: 5 gives "(5)", 150 gives
                // "(99+)", and 1 or 0 clears the text.
                if( item.getParticipants().size() > 1 ) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("(");
                    // 100명 이상이면 99+로 노출해 준다.
                    if( item.getParticipants().size() > 99 ) {
                        stringBuilder.append("99+");

                    }else {
                        stringBuilder.append(item.getParticipants().size());
                    }

                    stringBuilder.append(")");
                    tv_member_count.setText(stringBuilder.toString());
                }else {
                    tv_member_count.setText("");
                }
            }else {
                // Direct rooms show the sender's role badge and small profile image when these
                // exist. Otherwise the badge row is hidden and the thumbnail gets an empty list,
                // so a picture from a recycled row is not left in place.
                nickNameRoleView.setVisibility(View.VISIBLE);
                if( sender != null && sender.getRoleImage() != null ) {
                    Image image = sender.getRoleImage().toImage();
                    RoleBadgeImageView.setRoleImage(context, nickNameRoleView, image, context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 3);

                }else {
                    nickNameRoleView.setVisibility(View.GONE);
                }
                if( sender != null && sender.getUserImage() != null ) {
                    iv_thumb.setImage(sender.getUserImage().toImageSmall());
                }else {
                    iv_thumb.setImage(new ArrayList<Image>());
                }
                tv_member_count.setText("");
            }

            /**
             * 닉네임
             */
            String nickname = item.getUsersNickname();
            // An empty nickname falls back to a fixed string chosen by room kind: a placeholder
            // title for group rooms, and a deleted-user label for direct rooms.
            if(nickname.isEmpty()) {
                if(item.isGroup()) {
                    tv_nickname.setText(R.string.message_room_title_empty);

                }else {
                    tv_nickname.setText(R.string.label_deleted_user);
                }

            }else {
                tv_nickname.setText( nickname );
            }

            /**
             * 채팅방 블럭 여부 또는 미읽음 메시지 개수
             */
            if( item.isMessageBlock() ) {
                // A blocked room shows the block icon in place of the unread badge, whatever the
                // unread count is.
                iv_message_block.setVisibility(View.VISIBLE);
                tv_newcount.setVisibility(View.GONE);

            }else {
                iv_message_block.setVisibility(View.GONE);
                // The badge is visible only for a positive count, but its text is set in both
                // cases, so the badge never holds a number left from another room.
                tv_newcount.setVisibility(item.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);
                tv_newcount.setText(String.valueOf(item.getNotReadCount()));

            }

            /**
             * 푸시 블럭 여부
             */
            if( item.isAlarmBlock() ) {
                iv_alarm_block.setVisibility(View.VISIBLE);

            }else {
                iv_alarm_block.setVisibility(View.GONE);

            }

            /**
             * 최신 메시지와 시간
             */
            if( lastMessage != null ) {
                tv_text.setText(lastMessage.getMessage());
                // timeAgoFormat receives the message's createDate, the same field the query sorts
                // on.
                tv_datetime.setText(StringUtils.timeAgoFormat(lastMessage.getCreateDate()));
            }else {
                tv_text.setText("");
                tv_datetime.setText("");

            }

            // The room index is copied into a final local so that the dialog callbacks below can
            // send it.
            final long roomIdx = item.getMessageRoomIdx();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the room detail for the ChatRoomRealm bound here.
                    IntentUtils.toMessageDetail(context, item);
                }
            });
            // 롱 클릭
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Group rooms are left through leaveChatRoom, and direct rooms go through
                    // MessageRoomsExit. Each call sends a MessageRoomsEvent that carries the room
                    // index and a tag string, and the tag differs between the two cases.
                    if(item.isGroup()) {
                        new GameDuckDialog.Builder(context)
                                .setMessage(R.string.message_leave_dialog_msg)
                                .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MessageRoomsEvent event = new MessageRoomsEvent();
                                        event.tag = "meaasge_room_leave";
                                        event.roomIdx = roomIdx;

                                        /**
                                         * 채팅방 나가기
                                         */
                                        Requestor.leaveChatRoom(roomIdx, event);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }else {
                        new GameDuckDialog.Builder(context)
                                .setMessage(R.string.alert_messagebox_delete)
                                .setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MessageRoomsEvent event = new MessageRoomsEvent();
                                        event.tag = "meaasge_room_delete";
                                        event.roomIdx = roomIdx;

                                        /**
                                         * 채팅방 나가기
                                         */
                                        Requestor.MessageRoomsExit(roomIdx, event);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }

                    // Returning true consumes the long press, so the row's tap handler does not
                    // also fire.
                    return true;
                }
            });

            // 프로필 클릭 이벤트
            iv_thumb.setOnClickListener(new View.OnClickListener() {
                // The thumbnail has its own listener, so a tap on it does not open the room. It
                // acts only when item.isDirect() is true and a sender exists at tap time.
                // Otherwise the tap does nothing.
                @Override
                public void onClick(View v) {
                    // 1:1 대화 시에
                        if( item.isDirect() && item.getSender() != null ) {
                            /**
                             * 마지막 대화자의 프로필 페이지로 이동
                             */
                            IntentUtils.toUserProfile(context, item.getSender().getUserIdx());
                    }
                }
            });
        }
    }

}
