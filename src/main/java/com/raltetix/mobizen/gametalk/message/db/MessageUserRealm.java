/*
 * Persists a chat participant in Realm. The second constructor copies a MessageUser's id,
 * nickname, manager flag, images and yes/no status strings into the fields. Every public getter
 * and setter goes through the matching realmGet$/realmSet$ method of the Realm proxy interface. On
 * an unmanaged object those methods simply read and write the fields, while Realm's managed proxy
 * overrides them to reach the database, so callers must use the public accessors rather than the
 * fields. isAlarmBlock turns the stored alarm string into a boolean.
 */
package com.raltetix.mobizen.gametalk.message.db;

import com.raltetix.mobizen.gametalk.message.MessageUser;
import com.raltetix.mobizen.gametalk.model.BaseModel;

import io.realm.MessageUserRealmRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MessageUserRealm extends RealmObject implements MessageUserRealmRealmProxyInterface {

    /**
     * Primary key: Realm keeps at most one stored MessageUserRealm per userIdx value.
     */
    @PrimaryKey
    private long userIdx;
    private String nickName;
    private boolean manager;
    private ImageRealm userImage;
    private ImageRealm roleImage;
    /**
     * The three *_yn fields keep the flag strings exactly as received from MessageUser instead of
     * booleans; only the alarm flag has a boolean converter in this class.
     */
    private String participated_yn;
    private String alarmBlocked_yn; // 알림 차단
    private String online_yn; // 온라인 상태
    /**
     * Stored as the raw long from MessageUser.last_read_date with no unit conversion.
     */
    private long lastReadDate;

    /**
     * No-argument constructor that Realm needs in order to create instances itself.
     */
    public MessageUserRealm() {
        super();
    }

    /**
     * Copies each field straight from the API model and wraps both images in new ImageRealm
     * instances on every call; a null user throws NullPointerException at the first field read.
     */
    public MessageUserRealm(MessageUser user) {
        setUserIdx(user.user_idx);
        setNickName(user.nick_name);
        setManager(user.isManager());
        setUserImage(new ImageRealm(user.getProfileImage()));
        setRoleImage(new ImageRealm(user.getUserRolesImage()));
        setParticipated_yn(user.participated_yn);
        setAlarmBlocked_yn(user.alarm_blocked_yn);
        setOnline_yn(user.online_yn);
        setLastReadDate(user.last_read_date);
    }

    public long getUserIdx() {
        return realmGet$userIdx();
    }

    public void setUserIdx(long userIdx) {
        realmSet$userIdx(userIdx);
    }

    public String getNickName() {
        return realmGet$nickName();
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    public boolean isManager() {
        return realmGet$manager();
    }

    public void setManager(boolean manager) {
        realmSet$manager(manager);
    }

    public ImageRealm getUserImage() {
        return realmGet$userImage();
    }

    public void setUserImage(ImageRealm userImage) {
        realmSet$userImage(userImage);
    }

    public ImageRealm getRoleImage() {
        return realmGet$roleImage();
    }

    public void setRoleImage(ImageRealm role_image) {
        realmSet$roleImage(role_image);
    }

    public String getParticipated_yn() {
        return realmGet$participated_yn();
    }

    public void setParticipated_yn(String participated_yn) {
        realmSet$participated_yn(participated_yn);
    }

    public String getAlarmBlocked_yn() {
        return realmGet$alarmBlocked_yn();
    }

    public void setAlarmBlocked_yn(String alarmBlocked_yn) {
        realmSet$alarmBlocked_yn(alarmBlocked_yn);
    }

    public String getOnline_yn() {
        return realmGet$online_yn();
    }

    public void setOnline_yn(String online_yn) {
        realmSet$online_yn(online_yn);
    }

    public long getLastReadDate() {
        return realmGet$lastReadDate();
    }

    public void setLastReadDate(long lastReadDate) {
        realmSet$lastReadDate(lastReadDate);
    }

    /**
     * Relies on BaseModel.getStringToBoolean, so that method's rule for unknown or null strings
     * decides the result.
     */
    public boolean isAlarmBlock() {
        return BaseModel.getStringToBoolean(getAlarmBlocked_yn());
    }


    @Override
    public String realmGet$alarmBlocked_yn() {
        return alarmBlocked_yn;
    }

    @Override
    public long realmGet$lastReadDate() {
        return lastReadDate;
    }

    @Override
    public boolean realmGet$manager() {
        return manager;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public String realmGet$online_yn() {
        return online_yn;
    }

    @Override
    public String realmGet$participated_yn() {
        return participated_yn;
    }

    @Override
    public ImageRealm realmGet$roleImage() {
        return roleImage;
    }

    @Override
    public long realmGet$userIdx() {
        return userIdx;
    }

    @Override
    public ImageRealm realmGet$userImage() {
        return userImage;
    }

    @Override
    public void realmSet$alarmBlocked_yn(String alarmBlocked_yn) {
        this.alarmBlocked_yn = alarmBlocked_yn;
    }

    @Override
    public void realmSet$lastReadDate(long lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    @Override
    public void realmSet$manager(boolean manager) {
        this.manager = manager;
    }

    @Override
    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void realmSet$online_yn(String online_yn) {
        this.online_yn = online_yn;
    }

    @Override
    public void realmSet$participated_yn(String participated_yn) {
        this.participated_yn = participated_yn;
    }

    @Override
    public void realmSet$roleImage(ImageRealm roleImage) {
        this.roleImage = roleImage;
    }

    @Override
    public void realmSet$userIdx(long userIdx) {
        this.userIdx = userIdx;
    }

    @Override
    public void realmSet$userImage(ImageRealm userImage) {
        this.userImage = userImage;
    }
}
