/*
 * Binds the views of AlarmActivity's screen to its fields, and clears them again. inject looks up
 * each id in source through the finder, casts the view and stores it on the target. The thirteen
 * switches are required lookups. The two time-row layouts and two time labels are optional and may
 * be stored as null. reset sets all seventeen of those fields back to null, so it pairs with an
 * earlier inject on the same target.
 */
package com.raltetix.mobizen.gametalk.controller.more.alarm;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class AlarmActivity$$ViewInjector
{
    /**
     * Must run before the activity touches any of these fields, since its code reads them
     * directly.
     */
    public static void inject(ButterKnife.Finder finder, final AlarmActivity target, Object source) {
        // Each required lookup passes a description naming the target field, which the finder puts
        // in its error when the id is missing from source.
        View swAlarmView = finder.findRequiredView(source, R.id.sw_alarm, "field 'swAlarm'");
        target.swAlarm = (SwitchCompat)swAlarmView;


        View swLikeView = finder.findRequiredView(source, R.id.sw_like, "field 'swLike'");
        target.swLike = (SwitchCompat)swLikeView;

        View swCommentsView = finder.findRequiredView(source, R.id.sw_comments, "field 'swComments'");
        target.swComments = (SwitchCompat)swCommentsView;

        View swBookMarkView = finder.findRequiredView(source, R.id.sw_bookMark, "field 'swBookMark'");
        target.swBookMark = (SwitchCompat)swBookMarkView;

        View swShareView = finder.findRequiredView(source, R.id.sw_share, "field 'swShare'");
        target.swShare = (SwitchCompat)swShareView;

        View swCommentLikeView = finder.findRequiredView(source, R.id.sw_comment_like, "field 'swCommentLike'");
        target.swCommentLike = (SwitchCompat)swCommentLikeView;

        View swUserCommentView = finder.findRequiredView(source, R.id.sw_user_comment, "field 'swUserComment'");
        target.swUserComment = (SwitchCompat)swUserCommentView;

        View swMessageView = finder.findRequiredView(source, R.id.sw_message, "field 'swMessage'");
        target.swMessage = (SwitchCompat)swMessageView;

        View swFollowView = finder.findRequiredView(source, R.id.sw_follow, "field 'swFollow'");
        target.swFollow = (SwitchCompat)swFollowView;

        View swTeamPostView = finder.findRequiredView(source, R.id.sw_team_post, "field 'sw_team_post'");
        target.sw_team_post = (SwitchCompat)swTeamPostView;

        View swEventView = finder.findRequiredView(source, R.id.sw_event, "field 'swEvent'");
        target.swEvent = (SwitchCompat)swEventView;

        View swNoticeView = finder.findRequiredView(source, R.id.sw_notice, "field 'swNotice'");
        target.swNotice = (SwitchCompat)swNoticeView;

        View swAlarmNightView = finder.findRequiredView(source, R.id.sw_alarm_night, "field 'sw_alarm_night'");
        target.sw_alarm_night = (SwitchCompat)swAlarmNightView;

        // Optional lookups give null when the id is absent, and casting null succeeds, so these
        // four fields can end up null without an error.
        View layoutNightNotiStartTimeView = finder.findOptionalView(source, R.id.layout_night_noti_start_time);
        target.layoutlayout_night_noti_start_time = (LinearLayout)layoutNightNotiStartTimeView;

        View layoutNightNotiEndTimeView = finder.findOptionalView(source, R.id.layout_night_noti_end_time);
        target.layoutlayout_night_noti_end_time = (LinearLayout)layoutNightNotiEndTimeView;

        View tvStarttimeBanView = finder.findOptionalView(source, R.id.tv_starttime_ban);
        target.tv_starttime_ban = (TextView)tvStarttimeBanView;

        View tvEndtimeBanView = finder.findOptionalView(source, R.id.tv_endtime_ban);
        target.tv_endtime_ban = (TextView)tvEndtimeBanView;
    }

    /**
     * Drops every reference inject set, the optional ones included, so afterwards the target holds
     * no view references from this layout.
     */
    public static void reset(AlarmActivity target) {
        target.swAlarm = null;

        target.swLike = null;
        target.swComments = null;
        target.swBookMark = null;
        target.swShare = null;
        target.swCommentLike = null;
        target.swUserComment = null;
        target.swMessage = null;
        target.swFollow = null;
        target.sw_team_post = null;
        target.swEvent = null;
        target.swNotice = null;
        target.sw_alarm_night = null;
        target.layoutlayout_night_noti_start_time = null;
        target.layoutlayout_night_noti_end_time = null;
        target.tv_starttime_ban = null;
        target.tv_endtime_ban = null;

    }
}
