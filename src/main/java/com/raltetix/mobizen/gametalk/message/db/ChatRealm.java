/*
 * Holds one chat message as a Realm record keyed by messageIdx. It is filled either field by field
 * through its setters or in one step from a Message object. The persisted fields carry the sender,
 * content type, text, image and sticker data. The @Ignore fields (showDate, calendar, viewType,
 * messageRoomType) live only in memory and are gone when the record is read back from Realm.
 * ChatRoomRealm reads the sender fields and the in-memory messageRoomType to build a room around a
 * message, and sets fromUser to the matching participant; this class's own constructor leaves
 * fromUser unset.
 */
package com.raltetix.mobizen.gametalk.message.db;

import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.message.Message;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;

public class ChatRealm extends RealmObject {
    /**
     * Realm primary key, so two chats with the same messageIdx cannot exist as separate rows.
     */
    @PrimaryKey
    private long messageIdx;
    private long messageRoomIdx;
    /**
     * Milliseconds since the epoch, as getCalendar passes it straight to Calendar.setTimeInMillis.
     */
    private long createDate;
    private long fromUserIdx;
    private String fromUserNickname;
    private String msgDataType;
    private String stickeryn;
    private String message;
    private MessageUserRealm fromUser;
    private ImageRealm fromUserImage;
    private ImageRealm messageImage;
    private StickerRealm sticker;
    private RealmList<MessageUserRealm> notReadMessageUser;
    /**
     * Holds one of the STATE_* codes below.
     */
    private int sendState;
    private int msgStatusType;
    private String participantIds;

    public ChatRealm() {
    }

    /**
     * Copies a Message into this record and marks it STATE_SEND_OK. The image and sticker fields
     * are always wrapped in new ImageRealm and StickerRealm objects, while fromUser and
     * notReadMessageUser stay unset.
     */
    public ChatRealm(Message message) {
        setMessageIdx(message.message_idx);
        setMessageRoomIdx(message.message_room_idx);
        setCreateDate(message.create_date);
        setSendState(STATE_SEND_OK);
        setFromUserIdx(message.from_user_idx);
        setFromUserNickname(message.from_nick_name);
        setFromUserImage(new ImageRealm(message.getFromUserImage()));
        setMsgDataType(message.msg_data_type);
        setMsgStatusType(message.msg_status_type);
        setMessage(message.message);
        setStickeryn(message.sticker_yn);
        setSticker(new StickerRealm(message.sticker));
        setMessageImage(new ImageRealm(message.getMessageImage()));
        setParticipantIds(message.getParticipantIds());

        // Stored only in the @Ignore field, so the room type lasts only while this object is in
        // memory; ChatRoomRealm(ChatRealm) reads it when the room index is not negative.
        messageRoomType = message.message_room_type_code;
    }

    @Ignore
    private boolean showDate;

    /**
     * Delegates to AccountHelper.is_me with the sender index, so the result depends on
     * AccountHelper's state and not on this record alone.
     */
    public boolean isMe() {
        return AccountHelper.is_me(getFromUserIdx());
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    @Ignore
    private Calendar calendar;

    /**
     * Builds the Calendar on the first call from createDate and caches it. A later setCreateDate
     * does not refresh the cached value. Every caller gets the same Calendar instance, so changing
     * it changes what later calls return.
     */
    public Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getCreateDate());
        }

        return calendar;
    }

    @Ignore
    public int viewType;

    @Ignore
    public int messageRoomType;

    public static final int VIEW_TYPE_SOLO_ITEM = 10;
    public static final int VIEW_TYPE_FOOTER_ITEM = 11;
    public static final int VIEW_TYPE_BODY_ITEM = 12;
    public static final int VIEW_TYPE_HEADER_ITEM = 13;

    /**
     * STATE_NONE and STATE_SEND_OK share the value 0, so a record made by the no-argument
     * constructor reports the same sendState as one built from a Message.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SENDING = 102;
    public static final int STATE_SEND_EORROR = 101;
    public static final int STATE_SEND_OK = 0;

    /**
     * 일단은 SYSTEM을 하나로 모음
     */
    public static final String TYPE_SYSTEM = "SYSTEM";

    @Deprecated
    public static final String TYPE_SYSTEM_NONE = "SYSTEM_NONE";
    @Deprecated
    public static final String TYPE_SYSTEM_ENTER = "SYSTEM_ENTER";
    @Deprecated
    public static final String TYPE_SYSTEM_INVITE = "SYSTEM_INVITE";
    @Deprecated
    public static final String TYPE_SYSTEM_LEAVE = "SYSTEM_LEAVE";
    @Deprecated
    public static final String TYPE_SYSTEM_NOTICE_ADD = "SYSTEM_NOTICE_ADD";
    /**
     * Values matched against msgDataType.
     */
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_STICKER = "STICKER";
    public static final String TYPE_TEXT = "TEXT";

    public long getMessageIdx() {
        return messageIdx;
    }

    public void setMessageIdx(long messageIdx) {
        this.messageIdx = messageIdx;
    }

    public long getMessageRoomIdx() {
        return messageRoomIdx;
    }

    public void setMessageRoomIdx(long messageRoomIdx) {
        this.messageRoomIdx = messageRoomIdx;
    }

    public long getFromUserIdx() {
        return fromUserIdx;
    }

    public void setFromUserIdx(long fromUserIdx) {
        this.fromUserIdx = fromUserIdx;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public ImageRealm getFromUserImage() {
        return fromUserImage;
    }

    public void setFromUserImage(ImageRealm fromUserImage) {
        this.fromUserImage = fromUserImage;
    }

    public String getMsgDataType() {
        return msgDataType;
    }

    public void setMsgDataType(String msgDataType) {
        this.msgDataType = msgDataType;
    }

    public int getMsgStatusType() {
        return msgStatusType;
    }

    public void setMsgStatusType(int msgStatusType) {
        this.msgStatusType = msgStatusType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStickeryn() {
        return stickeryn;
    }

    public void setStickeryn(String stickeryn) {
        this.stickeryn = stickeryn;
    }

    public StickerRealm getSticker() {
        return sticker;
    }

    public void setSticker(StickerRealm sticker) {
        this.sticker = sticker;
    }

    public ImageRealm getMessageImage() {
        return messageImage;
    }

    public void setMessageImage(ImageRealm messageImage) {
        this.messageImage = messageImage;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public MessageUserRealm getFromUser() {
        return fromUser;
    }

    public void setFromUser(MessageUserRealm fromUser) {
        this.fromUser = fromUser;
    }

    public RealmList<MessageUserRealm> getNotReadMessageUser() {
        return notReadMessageUser;
    }

    public void setNotReadMessageUser(RealmList<MessageUserRealm> notReadMessageUser) {
        this.notReadMessageUser = notReadMessageUser;
    }

    public String getParticipantIds() {
        return participantIds;
    }

    public void setParticipantIds(String participantIds) {
        this.participantIds = participantIds;
    }

    @interface ChatState {
    }
}
