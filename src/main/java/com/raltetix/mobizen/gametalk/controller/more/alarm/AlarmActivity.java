/*
 * Shows the notification settings screen: a master switch, eleven per-type switches, and a night
 * (quiet hours) switch with start and end times. Settings come from the shared AlarmEvent if it is
 * already loaded, or else from a server request whose reply reaches onEvent. They are kept in
 * alarmAction, which the per-type listeners update alongside AlarmPreference. The master switch
 * copies its state to the other switches, while child changes turn the master on or off through
 * setSwAlarm, with isAllClick stopping that from cascading back. Leaving via back or home uploads
 * alarmAction and closes the screen when the save reply arrives.
 */
package com.raltetix.mobizen.gametalk.controller.more.alarm;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.action.AlarmAction;
import com.raltetix.mobizen.gametalk.event.api.AlarmEvent;
import com.raltetix.mobizen.gametalk.event.api.AlarmSettingEvent;

public class AlarmActivity extends BaseActivity
{
    /**
     * Settings being edited. This is null until AlarmEvent data arrives, and onBackPressed and the
     * master and night listeners check for that.
     */
    private AlarmAction alarmAction;
    /**
     * When false, the next master-switch change came from setSwAlarmOn/Off and must not be copied
     * to the child switches; the master listener sets it back to true after every change.
     */
    private boolean     isAllClick = true;

    @InjectView(R.id.sw_alarm)
    SwitchCompat swAlarm;

    @InjectView(R.id.sw_like)
    SwitchCompat swLike;
    @InjectView(R.id.sw_comments)
    SwitchCompat swComments;
    @InjectView(R.id.sw_bookMark)
    SwitchCompat swBookMark;
    @InjectView(R.id.sw_share)
    SwitchCompat swShare;
    @InjectView(R.id.sw_comment_like)
    SwitchCompat swCommentLike;
    @InjectView(R.id.sw_user_comment)
    SwitchCompat swUserComment;
    @InjectView(R.id.sw_message)
    SwitchCompat swMessage;
    @InjectView(R.id.sw_follow)
    SwitchCompat swFollow;
    @InjectView(R.id.sw_team_post)
    SwitchCompat sw_team_post;
    @InjectView(R.id.sw_event)
    SwitchCompat swEvent;
    @InjectView(R.id.sw_notice)
    SwitchCompat swNotice;
    @InjectView(R.id.sw_alarm_night)
    SwitchCompat sw_alarm_night;

    @InjectView(R.id.layout_night_noti_start_time)
    @Optional
    LinearLayout layoutlayout_night_noti_start_time;

    @InjectView(R.id.layout_night_noti_end_time)
    @Optional
    LinearLayout layoutlayout_night_noti_end_time;
    @InjectView(R.id.tv_starttime_ban)
    @Optional
    TextView     tv_starttime_ban;
    @InjectView(R.id.tv_endtime_ban)
    @Optional
    TextView     tv_endtime_ban;

    /**
     * The default quiet hours run from 00:00 to 06:00 and are used when AlarmPreference holds no
     * stored time.
     */
    final int DEF_STARTTIME_HOUR_BANNOTI = 0;
    final int DEF_STARTTIME_MIN_BANNOTI = 0;

    final int DEF_ENDTIME_HOUR_BANNOTI = 6;
    final int DEF_ENDTIME_MIN_BANNOTI = 0;

    /**
     * Tells the time-picker callback whether the chosen time replaces the start fields or the end
     * fields.
     */
    final int TIMEPICK_START = 0;
    final int TIMEPICK_END = 1;

    /**
     * Current quiet-hour bounds in 24-hour form; initNightNotice loads them and the time-picker
     * callback changes them.
     */
    int       starttime_hour_bannoti = DEF_STARTTIME_HOUR_BANNOTI;
    int       starttime_min_bannoti = DEF_STARTTIME_MIN_BANNOTI;
    int       endtime_hour_bannoti = DEF_ENDTIME_HOUR_BANNOTI;
    int       endtime_min_bannoti = DEF_ENDTIME_MIN_BANNOTI;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        isAllClick = true;
    }

    /**
     * Parses the hour from characters 0–1 and the minutes from 3–4, so it expects zero-padded text
     * such as getStringNighttime produces; a null or empty string falls back to the defaults.
     */
    private void initNightNotice(){

        String starttime = AlarmPreference.getInstance().getAlarmNightStarttime();
        String endtime = AlarmPreference.getInstance().getAlarmNightEndtime();

        // Stored times are "hh:mm AM/PM"; convert them to 24-hour values
        if(null!=starttime && starttime.length()>0) {
            // Example: "07:30 PM" gives hour 7, minute 30, and then 19. "12:15 AM" gives 12, which
            // becomes 0. "12:00 PM" stays 12, because only hours below 12 get the PM offset.
            boolean isPM_Start = starttime.contains("PM");
            starttime_hour_bannoti = Integer.valueOf(starttime.substring(0, 2));
            starttime_min_bannoti = Integer.valueOf(starttime.substring(3, 5));

            if( isPM_Start && starttime_hour_bannoti<12 ){
                starttime_hour_bannoti += 12;
            }
            if( starttime_hour_bannoti == 12 && !isPM_Start ){
                starttime_hour_bannoti = 0;
            }
        }
        else{
            starttime_hour_bannoti = DEF_STARTTIME_HOUR_BANNOTI;
            starttime_min_bannoti = DEF_STARTTIME_MIN_BANNOTI;
        }

        // Same conversion for the end time, with 06:00 as its fallback.
        if(null!=endtime && endtime.length()>0) {
            boolean isPM_End = endtime.contains("PM");
            endtime_hour_bannoti = Integer.valueOf(endtime.substring(0, 2));
            endtime_min_bannoti = Integer.valueOf(endtime.substring(3, 5));

            if( isPM_End && endtime_hour_bannoti< 12 ){
                endtime_hour_bannoti += 12;
            }
            if( endtime_hour_bannoti == 12 && !isPM_End ){
                endtime_hour_bannoti = 0;
            }
        }
        else{
            endtime_hour_bannoti = DEF_ENDTIME_HOUR_BANNOTI;
            endtime_min_bannoti = DEF_ENDTIME_MIN_BANNOTI;
        }


    }


    @Override
    protected void initViews()
    {
        super.initViews();

        // AlarmEvent is a shared instance; if it already holds data, its alarmAction is reused
        // without a request.
        final AlarmEvent      event       = AlarmEvent.getInstance();
        if (!event.isDataSet())
        {
            // The reply comes later in onEvent, after the listeners below are attached, so the
            // setSwitch call there runs them.
            requestAlarm();
        }
        else
        {
            alarmAction = event.alarmAction;
            // Here setSwitch runs before any listener is set, so it only moves the switches.
            setSwitch(alarmAction);
        }

        // Must run before setNighttimeNotice at the end, which formats these fields into the
        // labels.
        initNightNotice();

        final AlarmPreference alarmPreference = AlarmPreference.getInstance();
        swAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // With no settings loaded, the screen closes instead of writing into alarmAction.
                if (alarmAction == null)
                {
                    finish();
                    return;
                }
                alarmPreference.putAlarmInfo(isChecked);

                alarmAction.alarm_all_block_yn = AlarmAction.getAlarm(isChecked);
                // A user toggle copies the state to all twelve other switches, and each of their
                // listeners then saves its own setting. A toggle made by setSwAlarmOn/Off skips
                // this, because isAllClick was cleared first.
                if (isAllClick)
                {
                    swLike.setChecked(isChecked);
                    swComments.setChecked(isChecked);
                    swBookMark.setChecked(isChecked);
                    swShare.setChecked(isChecked);
                    swCommentLike.setChecked(isChecked);
                    swUserComment.setChecked(isChecked);
                    swMessage.setChecked(isChecked);
                    swFollow.setChecked(isChecked);
                    sw_team_post.setChecked(isChecked);
                    swEvent.setChecked(isChecked);
                    swNotice.setChecked(isChecked);
                    sw_alarm_night.setChecked(isChecked);
                }
                // Re-arms the cascade for the next change, whichever path ran.
                isAllClick = true;
            }
        });

        swLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Each per-type listener stores the new state in the preference, mirrors it into
                // alarmAction as the server flag value, and then lets setSwAlarm adjust the master
                // switch.
                alarmPreference.putAlarmLike(isChecked);
                alarmAction.alarm_like_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        swComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmComments(isChecked);
                alarmAction.alarm_comment_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        swBookMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmBookMark(isChecked);
                alarmAction.alarm_book_mark_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });

        swCommentLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmCommentLike(isChecked);
                alarmAction.alarm_comment_like_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        swShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmShare(isChecked);
                alarmAction.alarm_post_share_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        swUserComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmUserComment(isChecked);
                alarmAction.alarm_user_comment_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        swMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmMessage(isChecked);
                alarmAction.alarm_message_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });

        swFollow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmFollow(isChecked);
                alarmAction.alarm_follow_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        sw_team_post.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putTeamPost(isChecked);
                alarmAction.alarm_team_post_create_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });

        swEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmEvent(isChecked);
                alarmAction.alarm_event_board_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        swNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                alarmPreference.putAlarmNotice(isChecked);
                alarmAction.alarm_notice_board_block_yn = AlarmAction.getAlarm(isChecked);
                setSwAlarm();
            }
        });
        sw_alarm_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                // Saves the on/off state together with the current start and end times in "hh:mm
                // AM/PM" form, then restyles the time rows; it skips setSwAlarm while no settings
                // are loaded.
                alarmPreference.putAlarmNighttime(isChecked,
                                                  getStringNighttime(starttime_hour_bannoti, starttime_min_bannoti),
                                                  getStringNighttime(endtime_hour_bannoti, endtime_min_bannoti) );
                setNighttimeNotice();
                if (alarmAction != null)
                {
                    setSwAlarm();
                }
            }
        });


        // Each time row opens a picker seeded with its current bound; timePicker ignores the tap
        // while quiet hours are off.
        layoutlayout_night_noti_start_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                timePicker(starttime_hour_bannoti, starttime_min_bannoti, TIMEPICK_START);
            }
        });

        layoutlayout_night_noti_end_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                timePicker(endtime_hour_bannoti, endtime_min_bannoti, TIMEPICK_END);
            }
        });

        // Applies the stored night flag to its switch. Because the listeners are attached by now,
        // a change here runs the night listener, which writes the same state back.
        setNighttimeNotice();
    }


        /**
         * Formats a 24-hour time as a zero-padded 12-hour string, the form initNightNotice parses
         * back. Example: 19:05 gives "07:05 PM", 0:00 gives "12:00 AM", and 12:30 gives "12:30
         * PM".
         */
        private String getStringNighttime(int hour, int min)
    {
        String string = "";

        boolean isPM = false;

        if (hour >= 12) {
            isPM = true;
        }
        else {
            isPM = false;
        }

        if (hour == 0) {
            string = String.format("%02d", 12 );
        }
        else if (hour == 12) {
            string = String.format("%02d", hour );
        }
        else {
            string = String.format("%02d", hour % 12) ;
        }

        string += ":";

        string += String.format("%02d", min);
        string += " ";
        string += isPM?"PM":"AM";

        return string;
    }

    /**
     * Sets the night switch, label colours and row backgrounds from the stored night flag rather
     * than from the switch. When the switch already matches the flag, setChecked changes nothing
     * and no listener runs, so a call from the night listener does not recurse.
     */
    private void setNighttimeNotice()
    {
        tv_starttime_ban.setText( getStringNighttime(starttime_hour_bannoti, starttime_min_bannoti) );
        tv_endtime_ban.setText(getStringNighttime(endtime_hour_bannoti, endtime_min_bannoti));

        if( !AlarmPreference.getInstance().getAlarmNight() ){
            sw_alarm_night.setChecked(false);
            tv_starttime_ban.setTextColor(    getResources().getColor(R.color.night_noti_time_sel )  );
            tv_endtime_ban.setTextColor(    getResources().getColor(R.color.night_noti_time_sel )  );
            layoutlayout_night_noti_start_time.setBackgroundResource(R.drawable.bg_night_notice_off);
            layoutlayout_night_noti_end_time.setBackgroundResource(R.drawable.bg_night_notice_off);
        }
        else{
            sw_alarm_night.setChecked(true);
            tv_starttime_ban.setTextColor( getResources().getColor(R.color.custom_dialog_title_color) );
            tv_endtime_ban.setTextColor(getResources().getColor(R.color.custom_dialog_title_color));
            layoutlayout_night_noti_start_time.setBackgroundResource(R.drawable.bg_night_notice_on);
            layoutlayout_night_noti_end_time.setBackgroundResource(R.drawable.bg_night_notice_on);
        }
    }

    private  void timePicker(int hour, int minute, final int timepick_opt)
    {


        // Opens only while quiet hours are enabled; the dialog uses 24-hour mode, matching the
        // fields.
        if( AlarmPreference.getInstance().getAlarmNight() ){
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
            {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
                {

                    if( timepick_opt == TIMEPICK_START ) {
                        starttime_hour_bannoti = selectedHour;
                        starttime_min_bannoti = selectedMinute;
                    }
                    else{
                        endtime_hour_bannoti = selectedHour;
                        endtime_min_bannoti = selectedMinute;
                    }
                    // Saves with enabled set to true, because the picker can only open while the
                    // night option is on.
                    AlarmPreference.getInstance().putAlarmNighttime(true,
                            getStringNighttime(starttime_hour_bannoti, starttime_min_bannoti),
                            getStringNighttime(endtime_hour_bannoti, endtime_min_bannoti) );
                    setNighttimeNotice();
                }
            }, hour, minute, true);
            mTimePicker.show();
        }

    }


    /**
     * At most one of the two acts per call: On needs the master off and exactly one child on, and
     * Off needs the master on and no child on.
     */
    private void setSwAlarm()
    {
        setSwAlarmOn();
        setSwAlarmOff();
    }

    private void setSwAlarmOff()
    {
        // Example: with the master on and only Like on, switching Like off leaves zero checked
        // children, so the master turns off without clearing the others again.
        if (swAlarm.isChecked() && isLastChecked())
        {
            isAllClick = false;
            swAlarm.setChecked(false);
        }
    }

    private void setSwAlarmOn()
    {
        // Example: with everything off, switching Message on makes exactly one checked child, so
        // the master turns on without switching the rest on.
        if (!swAlarm.isChecked() && isFirstChecked())
        {
            isAllClick = false;
            swAlarm.setChecked(true);
        }
    }

    private void requestAlarm()
    {
        // The progress shown here is dismissed in onEvent(AlarmEvent).
        showProgress(0);
        Requestor.getSettingAlarm(AlarmEvent.getInstance());
    }

    public void onEvent(final AlarmEvent event)
    {
        dismissProgress();
        // A failed load closes the screen, leaving alarmAction null.
        if (!event.isSuccess())
        {
            finish();
            return;
        }
        alarmAction = event.alarmAction;
        setSwitch(alarmAction);
    }

    /**
     * Copies each server flag into its switch through AlarmAction.isAlarm. The night switch is
     * read from AlarmPreference instead of from data.
     */
    private void setSwitch(final AlarmAction data)
    {
        swAlarm.setChecked(AlarmAction.isAlarm(data.alarm_all_block_yn));
        swLike.setChecked(AlarmAction.isAlarm(data.alarm_like_block_yn));
        swComments.setChecked(AlarmAction.isAlarm(data.alarm_comment_block_yn));
        swBookMark.setChecked(AlarmAction.isAlarm(data.alarm_book_mark_block_yn));
        swShare.setChecked(AlarmAction.isAlarm(data.alarm_post_share_block_yn));
        swCommentLike.setChecked(AlarmAction.isAlarm(data.alarm_comment_like_block_yn));
        swUserComment.setChecked(AlarmAction.isAlarm(data.alarm_user_comment_block_yn));
        swMessage.setChecked(AlarmAction.isAlarm(data.alarm_message_block_yn));
        swFollow.setChecked(AlarmAction.isAlarm(data.alarm_follow_block_yn));
        sw_team_post.setChecked(AlarmAction.isAlarm(data.alarm_team_post_create_block_yn));
        swEvent.setChecked(AlarmAction.isAlarm(data.alarm_event_board_block_yn));
        swNotice.setChecked(AlarmAction.isAlarm(data.alarm_notice_board_block_yn));
        sw_alarm_night.setChecked( AlarmPreference.getInstance().getAlarmNight() );
    }

    /**
     * Counts the twelve child switches, the night switch included, and is true when exactly one is
     * on. Right after a child switches on with the master off, that means it was the first.
     */
    private boolean isFirstChecked()
    {
        int count = 0;
        count = getCount(swLike, count);
        count = getCount(swComments, count);
        count = getCount(swBookMark, count);
        count = getCount(swShare, count);
        count = getCount(swCommentLike, count);
        count = getCount(swUserComment, count);
        count = getCount(swMessage, count);
        count = getCount(swFollow, count);
        count = getCount(sw_team_post, count);
        count = getCount(swEvent, count);
        count = getCount(swNotice, count);
        count = getCount(sw_alarm_night, count);
        return count == 1;
    }

    /**
     * True when none of the same twelve switches is on, meaning the last one was just switched
     * off.
     */
    private boolean isLastChecked()
    {
        int count = 0;
        count = getCount(swLike, count);
        count = getCount(swComments, count);
        count = getCount(swBookMark, count);
        count = getCount(swShare, count);
        count = getCount(swCommentLike, count);
        count = getCount(swUserComment, count);
        count = getCount(swMessage, count);
        count = getCount(swFollow, count);
        count = getCount(sw_team_post, count);
        count = getCount(swEvent, count);
        count = getCount(swNotice, count);
        count = getCount(sw_alarm_night, count);
        return count == 0;
    }

    /**
     * Adds one to count when the switch is on and returns the running total.
     */
    private int getCount(final SwitchCompat switchCompat, int count)
    {
        if (switchCompat.isChecked())
        {
            count++;
        }
        return count;
    }

    @Override
    protected void setContent()
    {
        setContentView(R.layout.activity_new_setting_alarm);
    }

    /**
     * Uploads the edited settings. onEvent(AlarmSettingEvent) then closes the screen without
     * checking the result, so closing waits for that reply.
     */
    private synchronized void setAlarmSetting()
    {
        Requestor.updateSettingAlarm(alarmAction, new AlarmSettingEvent());
    }

    public void onEvent(AlarmSettingEvent event)
    {
        supportFinishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home saves instead of closing directly, and the screen closes once the save reply
            // arrives.
            case android.R.id.home:
                setAlarmSetting();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Before settings have loaded there is nothing to save, so back closes as usual; otherwise
        // closing waits for the save reply.
        if (alarmAction == null)
        {
            super.onBackPressed();
        }
        else
        {
            setAlarmSetting();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a screen view each time the screen comes to the front.
        GameDuckTracker.getInstance().screen(R.string.ga_screen_more_setting_alram);
    }
}
