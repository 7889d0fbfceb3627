package com.raltetix.mobizen.gametalk.controller.update;

/**
 * 업데이트 팝업 관련 저장소 키
 */
public class UpdateInfo {
    /** PreferenceStorage 이름 */
    public static final String KEY_UPDATE_STORAGE = "pref_update";
    /** 이번 실행에서 업데이트를 건너뛰었는지 (Y/N) */
    public static final String KEY_UPDATE_SKIP_DATA = "update_skip";
}
