/*
 * Declares the realmGet$ and realmSet$ accessor pairs that Realm's proxy classes use to read and
 * write each persisted field of a chat message record. The fields cover room and message indexes,
 * message text and type, sender details, a sticker, an image, a creation time and two int state
 * values.
 */
package io.realm;

import com.raltetix.mobizen.gametalk.message.db.ImageRealm;
import com.raltetix.mobizen.gametalk.message.db.MessageUserRealm;
import com.raltetix.mobizen.gametalk.message.db.StickerRealm;

public interface ChatRealmRealmProxyInterface {
    public long realmGet$messageRoomIdx();
    public void realmSet$messageRoomIdx(long value);
    public String realmGet$participantIds();
    public void realmSet$participantIds(String value);
    /**
     * A RealmList of MessageUserRealm holds links to user records rather than embedded copies.
     */
    public RealmList<MessageUserRealm> realmGet$notReadMessageUser();
    public void realmSet$notReadMessageUser(RealmList<MessageUserRealm> value);
    public long realmGet$messageIdx();
    public void realmSet$messageIdx(long value);
    public String realmGet$msgDataType();
    public void realmSet$msgDataType(String value);
    public long realmGet$createDate();
    public void realmSet$createDate(long value);
    public String realmGet$message();
    public void realmSet$message(String value);
    /**
     * Sticker and images are single links to other Realm objects and may be reassigned through the
     * setters.
     */
    public StickerRealm realmGet$sticker();
    public void realmSet$sticker(StickerRealm value);
    public int realmGet$msgStatusType();
    public void realmSet$msgStatusType(int value);
    public long realmGet$fromUserIdx();
    public void realmSet$fromUserIdx(long value);
    /**
     * The sender is stored both as separate index, nickname and image fields and as a linked
     * MessageUserRealm below, so both must be kept in step when a sender changes.
     */
    public String realmGet$fromUserNickname();
    public void realmSet$fromUserNickname(String value);
    public ImageRealm realmGet$fromUserImage();
    public void realmSet$fromUserImage(ImageRealm value);
    public MessageUserRealm realmGet$fromUser();
    public void realmSet$fromUser(MessageUserRealm value);
    public int realmGet$sendState();
    public void realmSet$sendState(int value);
    public ImageRealm realmGet$messageImage();
    public void realmSet$messageImage(ImageRealm value);
    public String realmGet$stickeryn();
    public void realmSet$stickeryn(String value);
}
