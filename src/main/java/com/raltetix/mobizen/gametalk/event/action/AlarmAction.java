package com.raltetix.mobizen.gametalk.event.action;

import com.google.gson.Gson;
import com.raltetix.mobizen.gametalk.model.BaseModel;

/**
 * 알림 설정 값. 각 항목은 서버 형식대로 차단 여부("Y"/"N")를 담는다.
 */
public class AlarmAction {
    public static final String YES = "Y";
    public static final String NO = "N";

    public String alarm_all_block_yn;
    public String alarm_like_block_yn;
    public String alarm_comment_block_yn;
    public String alarm_comment_like_block_yn;
    public String alarm_book_mark_block_yn;
    public String alarm_post_share_block_yn;
    public String alarm_user_comment_block_yn;
    public String alarm_message_block_yn;
    public String alarm_follow_block_yn;
    public String alarm_team_post_create_block_yn;
    public String alarm_event_board_block_yn;
    public String alarm_notice_board_block_yn;

    public static Gson gson() {
        return BaseModel.gson();
    }

    /**
     * An alarm that is on is not blocked: true gives "N", false gives "Y".
     */
    public static String getAlarm(boolean isAlarm) {
        return isAlarm ? NO : YES;
    }

    /**
     * Only an explicit "Y" (block, case ignored) turns the alarm off; an unset value leaves it on.
     */
    public static boolean isAlarm(String block_yn) {
        return !YES.equalsIgnoreCase(block_yn);
    }
}
