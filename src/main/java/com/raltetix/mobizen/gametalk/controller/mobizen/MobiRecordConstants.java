package com.raltetix.mobizen.gametalk.controller.mobizen;

import android.os.Build;

/**
 * Keys and codes exchanged with the recorder app through intent extras and broadcasts. The numbers
 * are matched by value, so changing one breaks agreement with the other side.
 */
public class MobiRecordConstants {
    /***********************************************************************************************
     * 모비젠 앱 관련 키 값
     **********************************************************************************************/
    public static final int REC_WIDGET_VERSIONCODE = 117;
    public static final String COMPONENT_CALSSNAME = "com.raltetix.mvagent.ui.activity.splash.SplashActivity";
    /**
     * Must stay lowercase, because getMobizenAppName compares it with a lower-cased Build.BRAND.
     */
    public static final String BRAND_NAME_SAMSUNG = "samsung";
    public static final int FLAG_RECORD_UI_VISIBLE = 1;
    public static final String KEY_EXTRA_GAMEDUCK_POST_SHARE = "key_extra_gameduck_post_share";
    /**
     * 화면 녹화 상태를 listen 할 broadcast receiver 의 action 을 전달하는 키값
     */
    public static final String KEY_EXTRA_STRING_LISTEN_ACTION_BROADCAST_RECEIVER = "key_extra_string_listen_action_broadcast_receiver";

    /**
     * 화면 녹화 상태를 listen 할 broadcast receiver 의 category 를 전달하는 키값
     */
    public static final String KEY_EXTRA_STRING_LISTEN_CATEGORY_BROADCAST_RECEIVER = "key_extra_string_listen_category_broadcast_receiver";

    /**
     * 녹화된 파일의 path 가 전달되는 string 키값
     *
     * @see #KEY_EXTRA_INTEGER_RECORD_STATUS
     * @see #KEY_EXTRA_STRING_LISTEN_ACTION_BROADCAST_RECEIVER
     */
    public static final String KEY_EXTRA_STRING_RECORD_FILE_PATH = "key_extra_string_record_file_path";
    /**
     * 화면 녹화 상태가 전달되는 integer 키값
     *
     * @see StatusCode#STATE_RECORDING
     * @see StatusCode#STATE_STOP
     * @see StatusCode#STATE_CHANGE_OPTION
     * @see StatusCode#STATE_CAPTURE_STOP
     * @see StatusCode#STATE_FORCE_STOP
     * @see #KEY_EXTRA_STRING_LISTEN_ACTION_BROADCAST_RECEIVER
     */
    public static final String KEY_EXTRA_INTEGER_RECORD_STATUS = "key_extra_integer_record_status";

    /**
     * Mobizen recorder UI 실행 플래그를 전달하는 extra key 값
     */
    public static final String KEY_EXTRA_INTEGER_LAUNCH_RECORD_UI_FLAG = "key_extra_integer_launch_record_ui_flag";

    /***********************************************************************************************
     * 화면 녹화 라이브러리 관련 상태 및 에러 코드
     **********************************************************************************************/
    public interface StatusCode {
        int STATE_RECORDING = 0; // 녹화 진행 중
        int STATE_STOP = 1; // 녹화 중지 상태
        int STATE_CHANGE_OPTION = 2;  // 녹화 옵션 변경

        /**
         * Status 3 is not defined; keep the gap rather than renumbering.
         */
        int STATE_CAPTURE_STOP = 4;

        int STATE_FORCE_STOP = 5; // 강제로 녹화가 멈춤

        /**
         * Every ERROR_* value repeats a RESULT_* value (500 is both ERROR_DISK_FULL and
         * RESULT_ERROR_DISK_FULL). One switch over both sets would not compile because of
         * duplicate case labels.
         */
        int ERROR_DISK_FULL = 500;
        int ERROR_STOP_MAX_SIZE = 501;
        int ERROR_CAPTURE_FAIL = 502;
        int ERROR_READ = 503;
        int ERROR_ASHMEM_CREATE = 504;
        int ERROR_SYSTEM_DISK_FULL = 505;
        int ERROR_RECORD_CAPTURE_FAIL = 506;
        int ERROR_RECORD_RECT_FAIL = 507;
        int ERROR_ASHMEM_READ = 510;
        int ERROR_SOUND_CAPTURE_FAIL = 700;
        /**
         * Same number as RESULT_NOT_SUPPORT_DEVICE.
         */
        int ERROR_NOT_SUPPORTED = 402;
        int ERROR_NOT_SUPPORTED_VERSION = 405;
        int ERROR_OPTION = 403;
        /**
         * Same number as RESULT_ERROR_UNKNOWN.
         */
        int ERROR_KNOWN = 999;

        /**************************************************
         *
         *      공통 에러 결과값
         *
         **************************************************/
        /**
         * 성공
         */
        int RESULT_OK = 200;

        /**
         * 알수 없는 에러가 발생 했을 경우
         */
        int RESULT_ERROR_UNKNOWN = 999;
        /**
         * 지원 되지않는 명령어일 경우
         */
        int RESULT_NOT_SUPPORT_COMMAND = 401;
        /**
         * 지원 되지않는 기기 일경우
         */
        int RESULT_NOT_SUPPORT_DEVICE = 402;
        /**
         * 지원 되지않는 버전일 경우
         */
        int RESULT_NOT_SUPPORT_VERSION = 405;
        /**
         * 레코더를 찾을수 없는 경우
         */
        int RESULT_NOT_FOUND_RECORDER = 400;
        /**
         * 레코더에 접근할 수 없거나 바인드가 실패한 경우
         */
        int RESULT_ERROR_BIND_FAIL = 404;
        /**
         * 옵션에 문제가 있는경우
         */
        int RESULT_ERROR_OPTION = 403;
        /**
         * 읽기 실패
         */
        int RESULT_ERROR_READ = 503;
        /**
         * JSON 파싱 에러일경우
         */
        int RESULT_ERROR_JSON = 300;
        /**************************************************
         *
         *      녹화시 에러값
         *
         **************************************************/
        /**
         * 디스크 공간이 부족할 경우
         */
        int RESULT_ERROR_DISK_FULL = 500;
        /**
         * 지정된 최대 파일 크기에 도달한 경우
         */
        int RESULT_ERROR_MAX_FILE_SIZE = 501;

        /**
         * 캡쳐에 실패한 경우
         */
        int RESULT_ERROR_CAPTURE_FAIL = 502;

        /**
         * ashmem 영역에 문제가 있을경우
         */
        int RESULT_ERROR_ASHMEM = 504;
        /**
         * These share their numbers with ERROR_SYSTEM_DISK_FULL, ERROR_RECORD_CAPTURE_FAIL and
         * ERROR_RECORD_RECT_FAIL.
         */
        int RESULT_ERROR_SYSTEM_DISK_FULL = 505;
        int RESULT_ERROR_RECORD_CAPTURE_FAIL = 506;
        int RESULT_ERROR_RECORD_RECT_FAIL = 507;

        /**
         * 엔진 부분에 문제가 있을 경우
         */
        int RESULT_ERROR_ENGINE_MAX_LAYER = 511;
        int RESULT_ERROR_ENGINE_EXCEPTION = 513;

        /**
         * 가상 디스플레이 관련 에러
         */
        int RESULT_ERROR_VIRTUAL_DISPLAY_CREATE_FAIL = 520;
        int RESULT_ERROR_VIRTUAL_DISPLAY_EXCEPTION = 521;
        /**
         * 알수없는 surface 에러가 발생한 경우
         */
        int RESULT_ERROR_UNKNOWN_SURFACE = 522;

        /**
         * 화면녹화를 준비하지 않고 녹화를 바로 시작하면 발생하는 에러
         */
        int RESULT_ERROR_PREPARE_RECORDE_NOT_SETTING = 1000;


        /**************************************************
         *
         *      사진 ( 스크린 샷 ) 에러값
         *
         **************************************************/
        /**
         * 이미지 캡쳐 관련 에러
         */

        int RESULT_ERROR_SCREEN_SHOT_FAIL = 600;

        /**
         * The 995–998 codes sit apart from the HTTP-like ranges above. ERESULT_ERROR_BIND_FAIL is
         * 998, a different value from RESULT_ERROR_BIND_FAIL at 404.
         */
        int RESULT_ERROR_ENGINE_CAPTURE_NULL_POINT = 997;
        int RESULT_ERROR_RECORD_NULL_POINT = 995;
        int ERESULT_ERROR_BIND_FAIL = 998;

        int RESULT_ERROR_ENGINE_SCREEN_STATUS = 996;
    }

    /**
     * Returns the recorder package name for this device: Samsung-branded devices get a separate
     * package. Because the brand is lower-cased first, "Samsung" and "SAMSUNG" both match.
     */
    public static String getMobizenAppName() {
        String ret = null;
        if (Build.BRAND.toLowerCase().equals(BRAND_NAME_SAMSUNG)) {
            ret = "com.raltetix.mobizen.sec";
        } else {
            ret = "com.raltetix.mvagent";
        }
        return ret;
    }
}
