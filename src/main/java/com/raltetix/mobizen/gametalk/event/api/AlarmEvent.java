/*
 * Keeps one shared alarm-settings event and fills its alarm action after each response.
 * getInstance creates the instance lazily on the first call and returns that same object
 * afterwards, though the public static field can also be replaced directly. doAfterResponse parses
 * the first element of a successful response's data array into an AlarmAction; for an unsuccessful
 * response or any exception it instead copies the local alarm preferences. isDataSet reports true
 * only once a response has been handled and an action exists.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.controller.more.alarm.AlarmPreference;
import com.raltetix.mobizen.gametalk.event.action.AlarmAction;
import com.raltetix.utils.Log;

public class AlarmEvent extends APIEvent {

    public static AlarmEvent getInstance() {

        if(alarmEvent == null)
            alarmEvent = new AlarmEvent();

        return alarmEvent;
    }

    public AlarmAction alarmAction;
    public static AlarmEvent alarmEvent;
    private boolean isDataSet = false;

    private AlarmEvent() {
    }

    @Override
    public void doAfterResponse() {
        try {
            // Set before parsing, so the flag is true even when the preference fallback runs.
            isDataSet = true;
            if(response != null && response.is_success()) {
                // Only index 0 is read; an empty array or non-array data throws, is caught below
                // and leads to the fallback.
                JsonElement element = response.response_data.getAsJsonArray().get(0);

                alarmAction = AlarmAction.gson().fromJson(element, AlarmAction.class);
                // Returning here skips the fallback, so parsed server values are kept instead of
                // preferences.
                return;
            }
        } catch (Exception e) {
            Log.de("NullPoint", e);
        }


        setAlarmData();
    }

    public boolean isDataSet() {
        return isDataSet && alarmAction != null;
    }

    private void setAlarmData() {
        Log.i("setAlarmData");
        // Reuses an existing alarmAction; all twelve fields below are overwritten.
        if(alarmAction == null)
            alarmAction = new AlarmAction();
        AlarmPreference pref = AlarmPreference.getInstance();

        alarmAction.alarm_all_block_yn = AlarmAction.getAlarm(pref.getAlarmInfo());
        alarmAction.alarm_like_block_yn = AlarmAction.getAlarm(pref.getAlarmLike());
        alarmAction.alarm_comment_block_yn = AlarmAction.getAlarm(pref.getAlarmComments());
        alarmAction.alarm_book_mark_block_yn = AlarmAction.getAlarm(pref.getAlarmBookMark());
        alarmAction.alarm_post_share_block_yn = AlarmAction.getAlarm(pref.getAlarmShare());
        alarmAction.alarm_comment_like_block_yn = AlarmAction.getAlarm(pref.getAlarmCommentLike());
        alarmAction.alarm_user_comment_block_yn = AlarmAction.getAlarm(pref.getAlarmUserComment());
        alarmAction.alarm_message_block_yn = AlarmAction.getAlarm(pref.getAlarmMessage());
        alarmAction.alarm_follow_block_yn = AlarmAction.getAlarm(pref.getAlarmFollow());
        alarmAction.alarm_team_post_create_block_yn = AlarmAction.getAlarm(pref.getAlarmTeamPost());
        alarmAction.alarm_event_board_block_yn = AlarmAction.getAlarm(pref.getAlarmEvent());
        alarmAction.alarm_notice_board_block_yn = AlarmAction.getAlarm(pref.getAlarmNotice());
    }
}
