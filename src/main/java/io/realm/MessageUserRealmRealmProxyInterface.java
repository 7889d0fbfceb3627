/*
 * Declares the Realm proxy accessor pairs for a chat user record. It holds index, nickname, two
 * linked ImageRealm objects, a boolean manager flag, three String flags and a last-read time.
 */
package io.realm;

import com.raltetix.mobizen.gametalk.message.db.ImageRealm;

public interface MessageUserRealmRealmProxyInterface {
    public long realmGet$userIdx();
    public void realmSet$userIdx(long value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    /**
     * User image and role image are separate ImageRealm links and can point to different records.
     */
    public ImageRealm realmGet$userImage();
    public void realmSet$userImage(ImageRealm value);
    public boolean realmGet$manager();
    public void realmSet$manager(boolean value);
    public ImageRealm realmGet$roleImage();
    public void realmSet$roleImage(ImageRealm value);
    public String realmGet$alarmBlocked_yn();
    public void realmSet$alarmBlocked_yn(String value);
    public long realmGet$lastReadDate();
    public void realmSet$lastReadDate(long value);
    public String realmGet$online_yn();
    public void realmSet$online_yn(String value);
    public String realmGet$participated_yn();
    public void realmSet$participated_yn(String value);
}
