/*
 * Stores a chat room as a Realm record keyed by messageRoomIdx, with its participants and a chat
 * list, and answers lookups over those participants. A room is built either from a MessageRoom or
 * from a single ChatRealm. A MessageRoom brings its participants and at most its last message. A
 * ChatRealm yields a one-participant room, typed TYPE_TEMP when its room index is negative. The
 * helpers getMe, getSender, getUsersNickname and getUserImages compare participant indexes against
 * AccountHelper.getMyIdx, so their results depend on which index AccountHelper reports.
 */
package com.raltetix.mobizen.gametalk.message.db;

import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.message.MessageRoom;
import com.raltetix.mobizen.gametalk.message.MessageUser;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Image;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class ChatRoomRealm extends RealmObject {
    @PrimaryKey
    private long messageRoomIdx;
    /**
     * One of the TYPE_* codes; isDirect, isGroup and isTeam read it.
     */
    private int messageRoomType;

    private long notReadCount;
    private long createDate;
    private long updateDate;
    private int capacity;
    private long lastReadMessageDate;
    private long lastNoticeIdx;

    private String messageBlockyn;
    private String alarmBlockyn;

    /**
     * Persisted chat list. The MessageRoom constructor puts only the last message into it, and the
     * ChatRealm constructor leaves it null.
     */
    private RealmList<ChatRealm> chat;
    private RealmList<MessageUserRealm> participants;

    /**
     * isDirect also counts TYPE_NONE as direct, so a room whose type was never set (0) behaves as
     * a one-to-one room.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DIRECT = 1;
    public static final int TYPE_TEAM = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_TEMP = 99;

    public ChatRoomRealm() {
    }

    public long getLastNoticeIdx() {
        return lastNoticeIdx;
    }

    public void setLastNoticeIdx(long lastNoticeIdx) {
        this.lastNoticeIdx = lastNoticeIdx;
    }

    /**
     * Participants must be converted before last_message. The loop that calls lastChat.setFromUser
     * searches the newly built list, so swapping the two steps would leave fromUser unset. When
     * participants is null the list stays null, and the null check skips that search.
     */
    public ChatRoomRealm(MessageRoom messageRoom) {
        setMessageRoomIdx(messageRoom.message_room_idx);
        setMessageRoomType(messageRoom.message_room_type_code);
        setCreateDate(messageRoom.create_date);
        setUpdateDate(messageRoom.update_date);
        setCapacity(messageRoom.capacity);
        setMessageBlockyn(messageRoom.message_block_yn);
        setAlarmBlockyn(messageRoom.alarm_blocked_yn);
        setNotReadCount(messageRoom.not_read_count);
        if (messageRoom.participants != null) {
            setParticipants(new RealmList<MessageUserRealm>());

            for (MessageUser messageUser : messageRoom.participants) {
                getParticipants().add(new MessageUserRealm(messageUser));
            }
        }

        if (messageRoom.last_message != null) {
            lastChat = new ChatRealm(messageRoom.last_message);

            if (getParticipants() != null)
            for (MessageUserRealm user : getParticipants()) {
                // Matches by user index. The loop does not break, so if several participants share
                // the index the last match wins.
                if (lastChat.getFromUserIdx() == user.getUserIdx()) {
                    lastChat.setFromUser(user);
                }
            }

            // The chat list holds exactly one entry here, the same object also kept in lastChat.
            setChat(new RealmList<ChatRealm>());
            getChat().add(lastChat);
        }
    }

    /**
     * Builds a room around one message. The create and update dates both take the chat's
     * createDate. The only participant is the sender, made from fromUserIdx and fromUserNickname
     * alone. The chat list stays null, and the message itself is not added to it.
     */
    public ChatRoomRealm(ChatRealm chat) {
        setMessageRoomIdx(chat.getMessageRoomIdx());
        setCreateDate(chat.getCreateDate());
        setUpdateDate(chat.getCreateDate());
        setParticipants(new RealmList<MessageUserRealm>());

        MessageUserRealm user = new MessageUserRealm();
        user.setUserIdx(chat.getFromUserIdx());
        user.setNickName(chat.getFromUserNickname());
        getParticipants().add(user);

        // a negative room index marks a room not yet created on the server
        if (chat.getMessageRoomIdx() < 0) {
            setMessageRoomType(TYPE_TEMP);
        } else {
            // chat.messageRoomType is an @Ignore field filled by ChatRealm(Message). A ChatRealm
            // built otherwise, or read back from Realm, carries the default 0 unless the field is
            // assigned directly, and isDirect treats 0 as direct.
            setMessageRoomType(chat.messageRoomType);
        }
    }

    /**
     * In memory only. It is set by the MessageRoom constructor when last_message exists and is not
     * restored when the room is read back from Realm.
     */
    @Ignore
    public ChatRealm lastChat;

    public long getMessageRoomIdx() {
        return messageRoomIdx;
    }

    public void setMessageRoomIdx(long messageRoomIdx) {
        this.messageRoomIdx = messageRoomIdx;
    }

    public int getMessageRoomType() {
        return messageRoomType;
    }

    public void setMessageRoomType(int messageRoomType) {
        this.messageRoomType = messageRoomType;
    }

    public long getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(long notReadCount) {
        this.notReadCount = notReadCount;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getMessageBlockyn() {
        return messageBlockyn;
    }

    public void setMessageBlockyn(String messageBlockyn) {
        this.messageBlockyn = messageBlockyn;
    }

    public RealmList<ChatRealm> getChat() {
        return chat;
    }

    public void setChat(RealmList<ChatRealm> chat) {
        this.chat = chat;
    }

    public RealmList<MessageUserRealm> getParticipants() {
        return participants;
    }

    public void setParticipants(RealmList<MessageUserRealm> participants) {
        this.participants = participants;
    }

    public long getLastReadMessageDate() {
        return lastReadMessageDate;
    }

    public void setLastReadMessageDate(long lastReadMessageDate) {
        this.lastReadMessageDate = lastReadMessageDate;
    }

    public String getAlarmBlockyn() {
        return alarmBlockyn;
    }

    public void setAlarmBlockyn(String alarmBlockyn) {
        this.alarmBlockyn = alarmBlockyn;
    }

    /**
     * Converts the stored flag string through BaseModel.getStringToBoolean; isAlarmBlock uses the
     * same conversion on alarmBlockyn.
     */
    public boolean isMessageBlock() {
        return BaseModel.getStringToBoolean(getMessageBlockyn());
    }

    public boolean isAlarmBlock() {
        return BaseModel.getStringToBoolean(getAlarmBlockyn());
    }

    public boolean isDirect() {
        return (getMessageRoomType() == TYPE_NONE || getMessageRoomType() == TYPE_DIRECT) ? true : false;
    }

    public boolean isGroup() {
        return (getMessageRoomType() == TYPE_GROUP) ? true : false;
    }

    public boolean isTeam() {
        return (getMessageRoomType() == TYPE_TEAM) ? true : false;
    }

    /**
     * Returns true as soon as any participant reports isManager; a null or empty participant list
     * gives false.
     */
    public boolean hasManager() {
        if (getParticipants() == null || getParticipants().isEmpty()) return false;

        for (MessageUserRealm user : getParticipants()) {
            if (user.isManager())
                return true;
        }

        return false;
    }

    public boolean hasUser(long userIdx) {
        if (getParticipants() == null || getParticipants().isEmpty()) return false;

        for (MessageUserRealm user : getParticipants()) {
            if (user.getUserIdx() == userIdx) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the participant whose index equals AccountHelper.getMyIdx, or null when the list is
     * null, empty or lacks that index.
     */
    public MessageUserRealm getMe() {
        if (getParticipants() == null || getParticipants().isEmpty()) return null;
        final long me_idx = AccountHelper.getMyIdx();

        for (MessageUserRealm user : getParticipants()) {
            if (user.getUserIdx() == me_idx) {
                return user;
            }
        }

        return null;
    }

    public MessageUserRealm getUser(long userIdx) {
        if (getParticipants() == null || getParticipants().isEmpty()) return null;

        for (MessageUserRealm user : getParticipants()) {
            if (user.getUserIdx() == userIdx) {
                return user;
            }
        }

        return null;
    }

    /**
     * Only answers for rooms of one or two participants and returns the first participant whose
     * index differs from the current one. With participants {me, 7} it returns user 7, and with
     * {me} alone it returns null. Any list of three or more returns null before searching.
     */
    public MessageUserRealm getSender() {
        if (getParticipants() == null || getParticipants().isEmpty() || getParticipants().size() > 2) return null;
        final long me_idx = AccountHelper.getMyIdx();

        for (MessageUserRealm user : getParticipants()) {
            if (user.getUserIdx() != me_idx) {
                return user;
            }
        }

        return null;
    }

    /**
     * Joins the nicknames of every participant except the current account with ", ". For
     * participants me, A and B it yields "A, B". A null list gives "", as does a room holding only
     * the current account. StringBuilder appends a null nickname as the text null.
     */
    public String getUsersNickname() {
        if (getParticipants() == null) return "";

        StringBuilder it = new StringBuilder("");
        final long me_idx = AccountHelper.getMyIdx();

        for (MessageUserRealm user : getParticipants()) {
            if (user.getUserIdx() == me_idx) continue;

            if (it.length() > 0)
                it.append(", ");

            it.append(user.getNickName());
        }

        return it.toString();
    }

    /**
     * Adds the toImageSmall form of each other participant's image, skipping the current account
     * and users without an image. The result is never null; at worst it is an empty list.
     */
    public ArrayList<Image> getUserImages() {
        ArrayList<Image> result = new ArrayList<Image>();
        if (getParticipants() == null || getParticipants().isEmpty()) return result;
        final long me_idx = AccountHelper.getMyIdx();

        for (MessageUserRealm user : getParticipants()) {
            if (user.getUserIdx() == me_idx) continue;

            if (user.getUserImage() != null)
                result.add(user.getUserImage().toImageSmall());
        }

        return result;
    }
}
