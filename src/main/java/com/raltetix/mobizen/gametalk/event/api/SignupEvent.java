package com.raltetix.mobizen.gametalk.event.api;

/**
 * Response codes are strings, so match them with equals against the response code.
 */
public class SignupEvent extends APIEvent {
    /**
     * 닉네임 중복.
     */
    public static final String CODE_NICKNAME_ALREADY = "2017";

    /**
     * 금칙어
     */
    public static final String CODE_BAN_WORDS = "2019";
    public static final String CODE_NICKNAME_SIZE = "2020"; // 닉네임 길이
    /**
     * 특수문자
     */
    public static final String CODE_SPECIAL_CHAR = "2021";

    /**
     * 서버 점검 중
     */
    public static final String CODE_SERVER_UPDATE = "9000";
    /**
     * 서버 DB Error
     */
    public static final String CODE_SERVER_DB_ERROR = "902";

    /**
     * 계정 차단중
     */
    public static final String CODE_BLOCK_ACCOUNT = "2500";
    /**
     * 계정 삭제중
     */
    public static final String CODE_DELETE_ACCOUNT = "2502";

    /**
     * accountType and authEmail stay 0 and false until set.
     */
    public int accountType;

    /**
     * 이메일 인증
     */
    public boolean authEmail;
}
