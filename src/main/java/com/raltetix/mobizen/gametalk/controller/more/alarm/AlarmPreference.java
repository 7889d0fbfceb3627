/*
 * Stores notification switches per category, plus a quiet-hours window, under one settings key of
 * the shared PreferenceStorage. Each switch is kept as the text "true" or "false" under its own
 * property name. Callers use the single lazily created instance. Every category getter goes
 * through isAlarm, so a category that was never written reads as on, while the quiet-hours switch
 * reads as off until it is written. The put methods write the same strings the getters parse.
 */
package com.raltetix.mobizen.gametalk.controller.more.alarm;

import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;

public class AlarmPreference {

    public static final String KEY_USER_SETTINGS = "gameduck:user_settings";
    public static final String PROPERTY_ALARM = "gameduck:user_settings:alarm";
    public static final String PROPERTY_ALARM_LIKE = "gameduck:user_settings:like";
    public static final String PROPERTY_ALARM_COMMENTS = "gameduck:user_settings:comments";
    public static final String PROPERTY_ALARM_BOOKMARK = "gameduck:user_settings:bookmark";
    public static final String PROPERTY_ALARM_SHARE = "gameduck:user_settings:share";
    public static final String PROPERTY_ALARM_COMMENT_LIKE = "gameduck:user_settings:comment_like";
    public static final String PROPERTY_ALARM_USER_COMMENT = "gameduck:user_settings:user_comment";
    public static final String PROPERTY_ALARM_MESSAGE = "gameduck:user_settings:message";
    public static final String PROPERTY_ALARM_FOLLOW = "gameduck:user_settings:follow";
    public static final String PROPERTY_ALARM_TEAMPOST = "gameduck:user_settings:teampost";
    public static final String PROPERTY_ALARM_EVENT = "gameduck:user_settings:event";
    public static final String PROPERTY_ALARM_NOTICE = "gameduck:user_settings:notice";
    public static final String PROPERTY_ALARM_NIGHTTIME = "gameduck:user_settings:nighttime";
    public static final String PROPERTY_ALARM_NIGHTTIME_START = "gameduck:user_settings:nighttime_start";
    public static final String PROPERTY_ALARM_NIGHTTIME_END = "gameduck:user_settings:nighttime_end";


    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AlarmPreference alarmPreference;

    /**
     * Taken once in the constructor; every read and write goes to the KEY_USER_SETTINGS group of
     * this storage.
     */
    private PreferenceStorage storage;

    public static AlarmPreference getInstance() {
        if (alarmPreference == null) {
            alarmPreference = new AlarmPreference();
        }
        return alarmPreference;
    }

    private AlarmPreference() {
        storage = PreferenceStorage.getInstance();
    }

    /**
     * Null or empty stored text falls back to on. Otherwise Boolean.parseBoolean decides, and it
     * ignores case: "TRUE" reads as on, while any other text, such as "1" or "yes", reads as off.
     */
    public boolean isAlarm(String property) {
        // 기본값은 true
        String onoff = storage.get(KEY_USER_SETTINGS, property);
        return TextUtils.isEmpty(onoff) ? true : Boolean.parseBoolean(onoff);
    }


    public boolean getAlarmInfo() {
        return isAlarm(PROPERTY_ALARM);
    }

    public boolean getAlarmLike() {
        return isAlarm(PROPERTY_ALARM_LIKE);
    }

    public boolean getAlarmComments() {
        return isAlarm(PROPERTY_ALARM_COMMENTS);
    }

    public boolean getAlarmBookMark() {
        return isAlarm(PROPERTY_ALARM_BOOKMARK);
    }

    public boolean getAlarmShare() { return isAlarm(PROPERTY_ALARM_SHARE); }

    public boolean getAlarmCommentLike() { return isAlarm(PROPERTY_ALARM_COMMENT_LIKE); }

    public boolean getAlarmUserComment() { return isAlarm(PROPERTY_ALARM_USER_COMMENT); }

    public boolean getAlarmMessage() {
        return isAlarm(PROPERTY_ALARM_MESSAGE);
    }

    public boolean getAlarmFollow() {
        return isAlarm(PROPERTY_ALARM_FOLLOW);
    }

    public boolean getAlarmTeamPost() { return isAlarm(PROPERTY_ALARM_TEAMPOST); }

    public boolean getAlarmEvent() {
        return isAlarm(PROPERTY_ALARM_EVENT);
    }

    public boolean getAlarmNotice() {
        return isAlarm(PROPERTY_ALARM_NOTICE);
    }

    /**
     * Parses the value the same way as isAlarm but falls back the other way, so quiet hours stay
     * off until putAlarmNighttime stores "true".
     */
    public boolean getAlarmNight() {
        // 기본값은 false
        String onoff = storage.get(KEY_USER_SETTINGS, PROPERTY_ALARM_NIGHTTIME);
        return TextUtils.isEmpty(onoff) ? false : Boolean.parseBoolean(onoff);
    }

    /**
     * Returns the start text exactly as putAlarmNighttime stored it, with no default and no format
     * check; before the first write it is whatever storage.get gives for a missing property.
     */
    public String getAlarmNightStarttime() {
        return storage.get(KEY_USER_SETTINGS, PROPERTY_ALARM_NIGHTTIME_START);
    }

    public String getAlarmNightEndtime() {
        return storage.get(KEY_USER_SETTINGS, PROPERTY_ALARM_NIGHTTIME_END);
    }

    /**
     * String.valueOf yields "true" or "false", which isAlarm and getAlarmNight parse back to the
     * same boolean.
     */
    private void put(String key, boolean isAlarm) {
        storage.put(KEY_USER_SETTINGS, key, String.valueOf(isAlarm));
    }

    /**
     * Stores the text unchanged; only the quiet-hours start and end are written through this
     * overload.
     */
    private void put(String key, String value) {
        storage.put(KEY_USER_SETTINGS, key, value);
    }

    public void putAlarmInfo(boolean isAlarm) {
        put(PROPERTY_ALARM, isAlarm);
    }

    public void putAlarmLike(boolean isAlarm) {
        put(PROPERTY_ALARM_LIKE, isAlarm);
    }

    public void putAlarmComments(boolean isAlarm) {
        put(PROPERTY_ALARM_COMMENTS, isAlarm);
    }

    public void putAlarmBookMark(boolean isAlarm) {
        put(PROPERTY_ALARM_BOOKMARK, isAlarm);
    }

    public void putAlarmShare(boolean isAlarm) { put(PROPERTY_ALARM_SHARE, isAlarm); }

    public void putAlarmCommentLike(boolean isAlarm) { put(PROPERTY_ALARM_COMMENT_LIKE, isAlarm); }

    public void putAlarmUserComment(boolean isAlarm) { put(PROPERTY_ALARM_USER_COMMENT, isAlarm); }

    public void putAlarmMessage(boolean isAlarm) {
        put(PROPERTY_ALARM_MESSAGE, isAlarm);
    }

    public void putAlarmFollow(boolean isAlarm) {
        put(PROPERTY_ALARM_FOLLOW, isAlarm);
    }

    public void putTeamPost(boolean isAlarm) {
        put(PROPERTY_ALARM_TEAMPOST, isAlarm);
    }

    public void putAlarmEvent(boolean isAlarm) {
        put(PROPERTY_ALARM_EVENT, isAlarm);
    }

    /**
     * Writes the switch, then the start time, then the end time, as three separate puts. The time
     * strings get no format check and are read back unchanged by getAlarmNightStarttime and
     * getAlarmNightEndtime.
     */
    public void putAlarmNighttime(boolean isAlarm, String starttime, String endtime) {
        put(PROPERTY_ALARM_NIGHTTIME, isAlarm);
        put(PROPERTY_ALARM_NIGHTTIME_START, starttime);
        put(PROPERTY_ALARM_NIGHTTIME_END, endtime);
    }

    public void putAlarmNotice(boolean isAlarm) {
        put(PROPERTY_ALARM_NOTICE, isAlarm);
    }
}
