/*
 * Keeps the recording-mode choice in PreferenceStorage under the user-settings group, written as
 * the string form of a boolean and read back as a boolean that defaults to false.
 */
package com.raltetix.mobizen.gametalk.controller.more.record;

import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;

/**
 * 녹화 설정 preference 데이터 관리
 */
public class RecordPreference {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static RecordPreference recordPreference;

    private PreferenceStorage storage = PreferenceStorage.getInstance();

    public static final String KEY_USER_SETTINGS = "gameduck:user_settings";
    public static final String PROPERTY_RECORD = KEY_USER_SETTINGS + ":record";
    public static final String PROPERTY_RECORD_MOBIZEN = KEY_USER_SETTINGS + ":record_mobizen_use";


    public static RecordPreference getInstance() {
        if (recordPreference == null) {
            recordPreference = new RecordPreference();
        }
        return recordPreference;
    }

    private RecordPreference() {
    }

    public boolean isRecord(String key) {
        String recString = storage.get(KEY_USER_SETTINGS, key);
        // A null or empty value counts as false; otherwise Boolean.parseBoolean accepts only
        // "true" in any letter case, so a stored "yes" also reads as false.
        return TextUtils.isEmpty(recString) ? false : Boolean.parseBoolean(recString);
    }

    public boolean getRecordMobizen() {
        return isRecord(PROPERTY_RECORD_MOBIZEN);
    }


    private void put(String key, boolean value) {
        storage.put(KEY_USER_SETTINGS, key, String.valueOf(value));
    }

    public void putRecordMobizen(boolean check) {
        put(PROPERTY_RECORD_MOBIZEN, check);
    }

    /**
     * Gives the same result as getRecordMobizen.
     */
    public boolean isRecordMobizen() {
        return getRecordMobizen();
    }
}
