package com.raltetix.mobizen.gametalk.message.db;

import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.message.Message;
import com.raltetix.mobizen.gametalk.message.MessageRoom;
import com.raltetix.mobizen.gametalk.message.MessageUser;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.utils.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

public class MessageDBManager {

    public static final String TAG = "MessageDBManager";
    private Realm realm;

    private boolean isBeginTransaction() {
        boolean isCommitChange = false;

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            isCommitChange = true;
        }

        return isCommitChange;
    }

    public void init() {
        if (realm != null && !realm.isClosed()) {
            throw new IllegalStateException("이미 초기화 됨");
        }

        realm = Realm.getDefaultInstance();
    }

    public boolean isInit() {
        return realm != null && !realm.isClosed();
    }

    public boolean isClosed() {
        return realm == null || realm.isClosed();
    }

    public void close() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    public Realm getRealm() {
        return realm;
    }

    public ChatRoomRealm selectChatRoom(long roomIdx) {
        return realm.where(ChatRoomRealm.class).equalTo("messageRoomIdx", roomIdx).findFirst();
    }

    public ChatRealm selectChat(long chatIdx) {
        return realm.where(ChatRealm.class).equalTo("messageIdx", chatIdx).findFirst();
    }

    /**
     * Insert ChatRoom RealmObject
     */
    public void insertChatRoom(ChatRoomRealm chatRoom) {
        Log.dd(TAG, "Insert ChatRoom Idx : " + chatRoom.getMessageRoomIdx() + " ChatRoom Type : " + chatRoom.getMessageRoomType());

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        boolean isCommitChange = isBeginTransaction();

        realm.insertOrUpdate(chatRoom);
        if (isCommitChange) {
            realm.commitTransaction();
        }
    }

    /**
     * Update ChatRoom RealmObject
     */
    public void updateChatRoom(ChatRoomRealm chatRoom) {
        Log.dd(TAG, "Update ChatRoom Idx : " + chatRoom.getMessageRoomIdx() + " ChatRoom Type : " + chatRoom.getMessageRoomType());

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        ChatRoomRealm realmObject = realm.where(ChatRoomRealm.class)
                .equalTo("messageRoomIdx", chatRoom.getMessageRoomIdx()).findFirst();
        if (realmObject == null) {
            boolean isCommitChange = isBeginTransaction();

            realm.insertOrUpdate(chatRoom);
            if (isCommitChange) {
                realm.commitTransaction();
            }
        } else {
            boolean isCommitChange = isBeginTransaction();

            realmObject.setMessageRoomType(chatRoom.getMessageRoomType());
            realmObject.setUpdateDate(chatRoom.getUpdateDate());
            realmObject.setNotReadCount(chatRoom.getNotReadCount());
            realmObject.setCapacity(chatRoom.getCapacity());
            realmObject.setMessageBlockyn(chatRoom.getMessageBlockyn());
            realmObject.setAlarmBlockyn(chatRoom.getAlarmBlockyn());
            realmObject.setLastReadMessageDate(realmObject.getLastReadMessageDate());
            realmObject.setParticipants(new RealmList<MessageUserRealm>());
            for (MessageUserRealm user : chatRoom.getParticipants()) {
                MessageUserRealm insertUserRealm = realm.copyToRealmOrUpdate(user);
                realmObject.getParticipants().add(insertUserRealm);
            }

            if (chatRoom.lastChat != null) {
                ChatRealm insertChatRealm = realm.copyToRealmOrUpdate(chatRoom.lastChat);
                if (!realmObject.getChat().contains(insertChatRealm)) {
                    realmObject.getChat().add(insertChatRealm);
                }
            }
            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
    }

    /**
     * Delete ChatRoom RealmObject
     */
    public void deleteChatRoom(long roomIdx) {
        Log.dd(TAG, "Delete ChatRoom Idx : " + roomIdx);

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        ChatRoomRealm realmObject = realm.where(ChatRoomRealm.class)
                .equalTo("messageRoomIdx", roomIdx).findFirst();
        if (realmObject != null && realmObject.isValid()) {
            boolean isCommitChange = isBeginTransaction();

            realmObject.getChat().deleteAllFromRealm();
            realmObject.deleteFromRealm();
            if (isCommitChange) {
                realm.commitTransaction();
            }
        } else {
            RealmResults<ChatRealm> deleteChatRealm = realm.where(ChatRealm.class)
                    .equalTo("messageRoomIdx", roomIdx).findAll();
            if (!deleteChatRealm.isEmpty()) {
                boolean isCommitChange = isBeginTransaction();

                deleteChatRealm.deleteAllFromRealm();

                if (isCommitChange) {
                    realm.commitTransaction();
                }
            }
        }
    }

    /**
     * Insert Chat RealmObject
     */
    public void insertChat(ChatRealm chat) {
        Log.dd(TAG, "Insert Chat Idx : " + chat.getMessageIdx());

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        long roomIdx = chat.getMessageRoomIdx();
        ChatRealm realmObject = realm.where(ChatRealm.class)
                .equalTo("messageIdx", chat.getMessageIdx()).findFirst();
        if (realmObject != null) {
            // 이미 해당 메시지가 있는 경우 업데이트 한다.
            updateChat(chat, false);
        } else {
            // Link the sender's stored user object, if any
            MessageUserRealm messageUserRealm = realm.where(MessageUserRealm.class)
                    .equalTo("userIdx", chat.getFromUserIdx()).findFirst();
            if (messageUserRealm != null) {
                chat.setFromUser(messageUserRealm);
            }


            ChatRoomRealm chatRoom = realm.where(ChatRoomRealm.class).equalTo("messageRoomIdx", roomIdx).findFirst();
            if (chatRoom == null) {
                chatRoom = new ChatRoomRealm(chat);
            }

            boolean isCommitChange = isBeginTransaction();

            if (chatRoom.getChat() == null) {
                chatRoom.setChat(new RealmList<ChatRealm>());
            }

            setNotReadMessage(chat);

            ChatRealm insertChat = realm.copyToRealmOrUpdate(chat);
            if (!chatRoom.getChat().contains(insertChat)) {
                chatRoom.getChat().add(insertChat);
            }
            chatRoom.setUpdateDate(insertChat.getCreateDate());

            realm.copyToRealmOrUpdate(chatRoom);

            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
    }

    /**
     * Update Chat RealmObject
     */
    public ChatRealm updateChat(ChatRealm chat, boolean isUpdateState) {
        Log.dd(TAG, "Update Chat Idx : " + chat.getMessageIdx());

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        ChatRealm realmObject = realm.where(ChatRealm.class)
                .equalTo("messageIdx", chat.getMessageIdx()).findFirst();
        if (realmObject != null) {
            if (isUpdateState) {
                boolean isCommitChange = isBeginTransaction();
                if (realmObject.getFromUser() == null) {
                    // Link the sender's stored user object, if any
                    MessageUserRealm messageUserRealm = realm.where(MessageUserRealm.class)
                            .equalTo("userIdx", chat.getFromUserIdx()).findFirst();
                    if (messageUserRealm != null) {
                        realmObject.setFromUser(messageUserRealm);
                    }
                }

                realmObject.setSendState(chat.getSendState());
                realmObject.setMsgStatusType(chat.getMsgStatusType());
                if (isCommitChange) {
                    realm.commitTransaction();
                }
            }
        } else {
            boolean isCommitChange = isBeginTransaction();
            if (chat.getFromUser() == null) {
                // Link the sender's stored user object, if any
                MessageUserRealm messageUserRealm = realm.where(MessageUserRealm.class)
                        .equalTo("userIdx", chat.getFromUserIdx()).findFirst();
                if (messageUserRealm != null) {
                    chat.setFromUser(messageUserRealm);
                }
            }

            setNotReadMessage(chat);

            realmObject = realm.copyToRealmOrUpdate(chat);

            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
        return realmObject;
    }

    private void setNotReadMessage(ChatRealm chat) {
        Log.dd(TAG, "setNotReadMessage Chat Idx : " + chat.getMessageIdx());

        boolean isCommitChange = isBeginTransaction();

        if (chat.getNotReadMessageUser() == null) {
            chat.setNotReadMessageUser(new RealmList<MessageUserRealm>());
        }

        if (chat.getParticipantIds() != null && !TextUtils.isEmpty(chat.getParticipantIds())) {
            String[] participantIds = chat.getParticipantIds().split(",");
            String notAddUserIdx = "";
            for (String userIdx : participantIds) {
                if (!TextUtils.isEmpty(userIdx)) {
                    long idx = Long.parseLong(userIdx);
                    if (chat.getFromUserIdx() != idx) {
                        MessageUserRealm messageUserRealm = realm.where(MessageUserRealm.class)
                                .equalTo("userIdx", idx).findFirst();
                        if (messageUserRealm != null) {
                            if (!chat.getNotReadMessageUser().contains(messageUserRealm)) {
                                chat.getNotReadMessageUser().add(messageUserRealm);
                            }
                        } else {
                            String participantId = userIdx + ",";
                            notAddUserIdx += participantId;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(notAddUserIdx)) {
                notAddUserIdx = notAddUserIdx.substring(0, notAddUserIdx.length() - 1);
            }
            chat.setParticipantIds(notAddUserIdx);
        }

        if (isCommitChange) {
            realm.commitTransaction();
        }
    }

    /**
     * Delete Chat RealmObject
     */
    public void deleteChat(long chatIdx) {
        Log.dd(TAG, "Delete Chat Idx : " + chatIdx);

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        ChatRealm realmObject = realm.where(ChatRealm.class).equalTo("messageIdx", chatIdx).findFirst();
        if (realmObject != null && realmObject.isValid()) {
            boolean isCommitChange = isBeginTransaction();

            realmObject.deleteFromRealm();
            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
    }

    public void updateChatRoom(List<MessageRoom> messageRoomList) {
        boolean isCommitChange = isBeginTransaction();
        for (MessageRoom messageRoom : messageRoomList) {
            updateChatRoom(new ChatRoomRealm(messageRoom));
        }
        if (isCommitChange) {
            realm.commitTransaction();
        }

    }

    public void checkReadMessage(long roomIdx) {
        Log.dd(TAG, "checkReadMessage RoomIdx: " + roomIdx);
        boolean isCommitChange = isBeginTransaction();

        checkUnknownUser(roomIdx);

        ChatRoomRealm chatRoom = realm.where(ChatRoomRealm.class)
                .equalTo("messageRoomIdx", roomIdx).findFirst();

        if (chatRoom != null && chatRoom.getParticipants() != null) {
            RealmList<MessageUserRealm> participants = chatRoom.getParticipants();

            for (int i = participants.size() - 1; i >= 0; i--) {
                long userIdx = participants.get(i).getUserIdx();
                updateReadMessageUser(roomIdx, userIdx, participants.get(i).getLastReadDate());
            }

            Log.dd(TAG, "leaveUser Check Start");
            RealmList<MessageUserRealm> leaveUser = new RealmList<>();
            RealmResults<ChatRealm> chat = realm.where(ChatRealm.class)
                    .equalTo("messageRoomIdx", roomIdx)
                    .isNotEmpty("notReadMessageUser").findAll();

            for (int i = chat.size() - 1; i >= 0; i--) {
                RealmList<MessageUserRealm> notReadUser = chat.get(i).getNotReadMessageUser();
                for (int j = notReadUser.size() - 1; j >= 0; j--) {
                    if (!leaveUser.contains(notReadUser.get(j)) && !participants.contains(notReadUser.get(j))) {
                        leaveUser.add(notReadUser.get(j));
                    }
                }
            }
            if (!leaveUser.isEmpty()) {
                for (int i = leaveUser.size() - 1; i >= 0; i--) {
                    updateReadMessageUser(roomIdx, leaveUser.get(i).getUserIdx(), System.currentTimeMillis());
                }
            } else {
                Log.dd(TAG, "leaveUser isEmpty");
            }
            Log.dd(TAG, "leaveUser Check End");
        }

        if (isCommitChange) {
            realm.commitTransaction();
        }
    }

    private void checkUnknownUser(long roomIdx) {
        boolean isCommitChange = isBeginTransaction();

        RealmResults<ChatRealm> unknownUserChat = realm.where(ChatRealm.class)
                .equalTo("messageRoomIdx", roomIdx)
                .equalTo("sendState", ChatRealm.STATE_SEND_OK)
                .greaterThan("messageIdx", 0)
                .isNotEmpty("participantIds").findAll();

        for (int i = unknownUserChat.size() - 1; i >= 0; i--) {
            setNotReadMessage(unknownUserChat.get(i));
        }
        if (isCommitChange) {
            realm.commitTransaction();
        }
    }

    /**
     * 메시지를 확인한 유저의 상태를 업데이트 한다.
     */
    public void updateReadMessageUser(long roomIdx, long readUserIdx, long changeDate) {
        Log.dd(TAG, "updateReadMessageUser RoomIdx: " + roomIdx + " UserIdx : " + readUserIdx);

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        RealmResults<ChatRealm> updateMessageList = realm.where(ChatRealm.class)
                .equalTo("messageRoomIdx", roomIdx)
                .equalTo("notReadMessageUser.userIdx", readUserIdx)
                .lessThanOrEqualTo("createDate", changeDate).findAll();

        if (!updateMessageList.isEmpty()) {
            boolean isCommitChange = isBeginTransaction();

            for (int i = updateMessageList.size() - 1; i >= 0; i--) {
                if (updateMessageList.get(i).getNotReadMessageUser() != null) {
                    RealmList<MessageUserRealm> messageUserRealm = updateMessageList.get(i).getNotReadMessageUser();
                    for (int j = messageUserRealm.size() - 1; j >= 0; j--) {
                        if (messageUserRealm.get(j).getUserIdx() == readUserIdx) {
                            messageUserRealm.remove(j);
                        }
                    }
                }
            }

            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
    }

    /**
     * 메시지를 확인한 날짜를 업데이트 한다.
     */
    public void updateChatRoomLastReadDate(long roomIdx, long date) {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        ChatRoomRealm roomRealm = realm.where(ChatRoomRealm.class).equalTo("messageRoomIdx", roomIdx).findFirst();

        if (roomRealm != null) {
            boolean isCommitChange = isBeginTransaction();

            roomRealm.setLastReadMessageDate(date);
            roomRealm.setNotReadCount(0L);

            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
    }

    /**
     * ChatRoom Alarm Update
     */
    public void updateChatRoomAlarmBlocked(long roomIdx, boolean isAlarmBlocked) {

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        ChatRoomRealm roomRealm = realm.where(ChatRoomRealm.class).equalTo("messageRoomIdx", roomIdx).findFirst();

        if (roomRealm != null) {
            boolean isCommitChange = isBeginTransaction();

            roomRealm.setAlarmBlockyn(BaseModel.getBooleanToString(isAlarmBlocked));

            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
    }

    public void updateChatRoomParticipants(ChatRoomRealm messageRoom, List<MessageUser> participants) {
        // 이전 데이터가 있는 경우 기존 데이터를 삭제하고 새로운 데이터를 삽입한다.
        boolean beginTransaction = isBeginTransaction();
        messageRoom.setParticipants(new RealmList<MessageUserRealm>());
        for (MessageUser messageUser : participants) {
            MessageUserRealm messageUserRealm = realm.copyToRealmOrUpdate(new MessageUserRealm(messageUser));
            messageRoom.getParticipants().add(messageUserRealm);
        }
        if (beginTransaction) {
            realm.commitTransaction();
        }

    }

    public void checkSendingChat(long roomIdx) {
        long now = System.currentTimeMillis();
        RealmResults<ChatRealm> chatRealmResults = realm.where(ChatRealm.class)
                .equalTo("messageRoomIdx", roomIdx)
                .equalTo("sendState", ChatRealm.STATE_SENDING).findAll();
        if (!chatRealmResults.isEmpty()) {
            boolean isCommitChange = isBeginTransaction();

            for (int i = chatRealmResults.size() - 1; i >= 0; i--) {
                // Chats still sending after 7 seconds are marked as failed
                if (now - chatRealmResults.get(i).getCreateDate() > 7000L) {
                    chatRealmResults.get(i).setSendState(ChatRealm.STATE_SEND_EORROR);
                }
            }

            if (isCommitChange) {
                realm.commitTransaction();
            }
        }
    }

    public void changeChatState(ChatRealm chatRealm, @ChatRealm.ChatState int state) {
        boolean leaveRoom = isBeginTransaction();
        chatRealm.setSendState(state);
        if (!chatRealm.isManaged()) {
            updateChat(chatRealm, true);
        }
        if (leaveRoom) {
            realm.commitTransaction();
        }
    }

    public void addChat(ChatRoomRealm room, List<Message> messages) {
        boolean isCommitChange = isBeginTransaction();
        for (Message message : messages) {
            ChatRealm updateChatRealm = updateChat(new ChatRealm(message), false);
            if (!room.getChat().contains(updateChatRealm)) {
                room.getChat().add(updateChatRealm);
            }
        }
        if (isCommitChange) {
            realm.commitTransaction();
        }
    }

    public void addChatRoomNotReadCount(long chatRoomIdx) {
        boolean isCommitChange = isBeginTransaction();

        ChatRoomRealm chatRoomRealm = selectChatRoom(chatRoomIdx);
        if (chatRoomRealm != null) {
            chatRoomRealm.setNotReadCount(chatRoomRealm.getNotReadCount() + 1L);
        }
        if (isCommitChange) {
            realm.commitTransaction();
        }
    }

    public long getTeamChatRoomIdx() {
        ChatRoomRealm chatRoomRealm = realm.where(ChatRoomRealm.class)
                .equalTo("messageRoomType", 2)
                .findFirst();
        if (chatRoomRealm == null) {
            return 0;
        }
        return chatRoomRealm.getMessageRoomIdx();
    }
}
