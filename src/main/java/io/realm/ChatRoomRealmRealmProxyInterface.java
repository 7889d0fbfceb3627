/*
 * Declares the Realm proxy accessor pairs for a chat room record. It holds room index, type and
 * capacity, linked participants and chat messages, and a not-read count. It also has creation,
 * update and last-read times, two String flags and a last notice index.
 */
package io.realm;

import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.MessageUserRealm;

public interface ChatRoomRealmRealmProxyInterface {
    public long realmGet$messageRoomIdx();
    public void realmSet$messageRoomIdx(long value);
    public int realmGet$messageRoomType();
    public void realmSet$messageRoomType(int value);
    public int realmGet$capacity();
    public void realmSet$capacity(int value);
    /**
     * Participants and chat are RealmLists, which link to MessageUserRealm and ChatRealm objects
     * rather than copying them.
     */
    public RealmList<MessageUserRealm> realmGet$participants();
    public void realmSet$participants(RealmList<MessageUserRealm> value);
    public long realmGet$createDate();
    public void realmSet$createDate(long value);
    public long realmGet$updateDate();
    public void realmSet$updateDate(long value);
    public RealmList<ChatRealm> realmGet$chat();
    public void realmSet$chat(RealmList<ChatRealm> value);
    public long realmGet$notReadCount();
    public void realmSet$notReadCount(long value);
    public String realmGet$messageBlockyn();
    public void realmSet$messageBlockyn(String value);
    public String realmGet$alarmBlockyn();
    public void realmSet$alarmBlockyn(String value);
    public long realmGet$lastNoticeIdx();
    public void realmSet$lastNoticeIdx(long value);
    public long realmGet$lastReadMessageDate();
    public void realmSet$lastReadMessageDate(long value);
}
