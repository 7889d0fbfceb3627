/*
 * Turns one push payload into a visible result: a status-bar notification, a directly launched
 * screen, or an EventBus event. A payload arrives as a Bundle (legacy GCM) or a string map (FCM),
 * and both constructors copy the same keys into public fields. fire is the public entry after
 * that. fire calls build, which calls getPendingIntent to choose the tap target from biz_type; as
 * a side effect, getPendingIntent also sets the icon fields that build reads afterwards, so that
 * call order must stay. Quiet-hours suppression depends on isNighttimeZone and the user's
 * AlarmPreference settings.
 */
package com.raltetix.mobizen.gametalk.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.base.define.Uris;
import com.raltetix.mobizen.gametalk.controller.more.alarm.AlarmPreference;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.TransCodingStateAction;
import com.raltetix.mobizen.gametalk.message.service.MessageService;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class GCM {
    /**
     * biz_type values sent with a push, compared with biz_type in getPendingIntent, build and
     * fire; a value that no case names gets the generic alert icons and the notification-tab
     * target.
     */
    public static final String TYPE_GOOD = "postGood";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_POST = "post";
    @Deprecated
    public static final String TYPE_MESSAGE_NEW = "messageNew";
    @Deprecated
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_NOTICE = "board";
    public static final String TYPE_EVENT_BOARD = "event";
    public static final String TYPE_BADGE = "badge";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_COMMENT_LIKE = "commentLike";

    public static final String TYPE_SHARE = "postShare";
    public static final String TYPE_MARK = "bookmark";
    public static final String TYPE_TEAM = "team";
    public static final String TYPE_TEAM_USER = "teamUser";
    public static final String TYPE_ADMIN = "admin";
    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_CHANNEL_INTRO = "channelIntro";
    public static final String TYPE_ADMINPOST = "changeAdminPost";
    public static final String TYPE_TRANSCODING_FAIL = "transcodeFail";
    public static final String TYPE_TRANSCODING_SUCCESS = "transcodeComplete";
    public static final String TYPE_HIDDEN_BADGE = "hiddenBadge";
    public static final String TYPE_EGG_PAGE_HISTORY = "eggGetByCompensation";
    public static final String TYPE_EGG_PAGE_FIRST_ACCESS = "eggGetByEggPageFirstAccessCompensation";
    public static final String TYPE_EGG_GIFT_TO_POST = "eggGiftToPost";
    public static final String TYPE_COMMENT_ALL = "commentAll";
    public static final String TYPE_USER_COMMENT = "userComment";
    public static final String TYPE_POST_AUTH = "postAuth";
    public static final String TYPE_WEB_ADMIN_PUSH = "web";
    public static final String TYPE_POST_MOVE = "postMoveRequest";
    public static final String TYPE_USER_PUSH = "userPush";
    public static final String TYPE_TEAM_USER_POST = "teamUserCreatePost";
    public static final String TYPE_NEW_POST = "new_post";
    public static final String TYPE_BOARD = "type_board";
    public static final String TYPE_BOARD_EVENT = "type_board_event";
    public static final String TYPE_TARGETID = "tarket_id";


    /**
     * toUserIdx 는 사용되고 있지 않다.
     */
    public long to_user_idx;
    public long from_user_idx;
    public String title;
    public String biz_type;
    public String badge;
    public String sound;
    public String custom_data;
    public String target_id;
    public String board_idx;
    public String message;
    public String web_url;
    public String message_room_type_code;


    /**
     * Reads legacy GCM extras; every field except from_user_idx is copied as-is and is null when
     * its key is missing.
     */
    public GCM(Bundle bundle) {
        // A missing or empty sender leaves from_user_idx at 0; any other text must parse as a
        // long, or NumberFormatException escapes the constructor.
        if (bundle.getString("from_user_idx") != null && bundle.getString("from_user_idx").length()>0) {
            from_user_idx = Long.parseLong(bundle.getString("from_user_idx"));
        }

        title          = bundle.getString("title");
        biz_type       = bundle.getString("biz_type");
        badge          = bundle.getString("badge");
        sound          = bundle.getString("sound");
        custom_data    = bundle.getString("custom_data");
        target_id      = bundle.getString("target_id");
        message        = bundle.getString("message");
        web_url        = bundle.getString("web_url");
        message_room_type_code        = bundle.getString("message_room_type_code");
    }

    /**
     * Same key mapping as the Bundle constructor, for the FCM data map; a new field needs adding
     * in both.
     */
    public GCM(Map<String, String> MessageData) {
        if ( (MessageData.get("from_user_idx") != null && MessageData.get("from_user_idx").length()>0) ) {
            from_user_idx = Long.parseLong(MessageData.get("from_user_idx"));
        }

        title          = MessageData.get("title");
        biz_type       = MessageData.get("biz_type");
        badge          = MessageData.get("badge");
        sound          = MessageData.get("sound");
        custom_data    = MessageData.get("custom_data");
        target_id      = MessageData.get("target_id");
        message        = MessageData.get("message");
        web_url        = MessageData.get("web_url");
        message_room_type_code        = MessageData.get("message_room_type_code");
    }

    /**
     * Icon resources set by getPendingIntent as a side effect and read by build; they only hold
     * meaningful values after getPendingIntent has run on this instance.
     */
    int smallIconId;
    int largeIconId;

    /**
     * 알수 없는 푸시 메시지 수신시 알림 탭 페이지를 열기 위함이다.
     */
    private Intent getPendingIntent(Context ctx){
        // Returns null when biz_type is null, when quiet hours suppress the push, or for a
        // transcoding result, which is posted as an event instead; otherwise any case that leaves
        // intent null falls back to the notification tab.
        Intent intent = null;

        if (biz_type != null){
            /**
             * 야간푸시 수신 체크
             */
            if(AlarmPreference.getInstance().getAlarmNight() && isNighttimeZone()
                    && !biz_type.equalsIgnoreCase(TYPE_TRANSCODING_SUCCESS) && !biz_type.equalsIgnoreCase(TYPE_TRANSCODING_FAIL)) {
                // Quiet hours are on and now falls inside the window, so build gets no target and
                // shows nothing. Transcoding results are exempt so upload state is still posted at
                // night.
                return null;
            }

            // Transcoding outcomes never become a notification; they are posted as a
            // TransCodingStateAction carrying target_id. These two checks ignore case, unlike the
            // exact-case switch below.
            if (biz_type.equalsIgnoreCase(TYPE_TRANSCODING_SUCCESS)) {
                Log.i("GTag-Upload","GCM TYPE_TRANSCODING_SUCCESS : " + target_id);
                TransCodingStateAction action = new TransCodingStateAction();
                action.isSuccess = true;
                action.target_id = target_id;
                EventBus.getDefault().post(action);
                return null;
            }

            if (biz_type.equalsIgnoreCase(TYPE_TRANSCODING_FAIL)) {
                Log.i("GTag-Upload","GCM TYPE_TRANSCODING_FAIL : " + target_id);
                TransCodingStateAction action = new TransCodingStateAction();
                action.isSuccess = false;
                action.target_id = target_id;
                EventBus.getDefault().post(action);
                return null;
            }

            // A String switch matches with equals, so biz_type must match a constant's case
            // exactly; every case sets both icon ids.
            switch(biz_type){
                case TYPE_CUSTOM:
                    intent = new Intent(Intent.ACTION_VIEW);
                    // Built by appending custom_data to the base URI text, e.g. a base ending in
                    // '/' plus 'post/5' gives that path under the base; a null custom_data appends
                    // the text 'null'.
                    Uri custom_uri = Uri.parse(Uris.getBase().toString()+custom_data);
                    intent.setData(custom_uri);
                    smallIconId = R.drawable.icon_statusbar_notice;
                    largeIconId = R.drawable.icon_notice;
                    break;

                case TYPE_FOLLOW:
                    smallIconId = R.drawable.icon_statusbar_follow;
                    largeIconId = R.drawable.icon_follow;
                    break;

                case TYPE_CHAT:
                    // 팀 채팅방 타입 코드는 2
                    if(!TextUtils.isEmpty(message_room_type_code) && message_room_type_code.equals(String.valueOf(2))){
                        intent = IntentUtils.intentTeamChatRoom(ctx, Long.parseLong(target_id));
                    }else {
                        intent = IntentUtils.intentMessageRoom(ctx, Uris.messageRoom(Long.parseLong(target_id)));
                    }
                    smallIconId = R.drawable.icon_statusbar_message;
                    largeIconId = R.drawable.icon_message;
                    break;

                case TYPE_NOTICE:
                    intent = IntentUtils.intentNoticeActivity(ctx, target_id);
                    smallIconId = R.drawable.icon_statusbar_notice;
                    largeIconId = R.drawable.icon_notice;
                    break;

                case TYPE_EVENT_BOARD:
                    intent = IntentUtils.intentEventActivity(ctx, target_id);
                    smallIconId = R.drawable.icon_statusbar_notice;
                    largeIconId = R.drawable.icon_notice;
                    break;

                case TYPE_BADGE:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentMainNotificationTab(ctx);
                    // build sets from_gcm to true and then back to false for badges;
                    // noti_badge_idx carries the badge id to the notification tab.
                    intent.putExtra("from_gcm", false);
                    intent.putExtra("noti_badge_idx", target_id);
                    break;

                case TYPE_EGG_PAGE_FIRST_ACCESS :
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentNoticeActivity(ctx, target_id);
                    break;

                case TYPE_EGG_PAGE_HISTORY :
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentToEggHistoryPage(ctx);
                    break;

                case TYPE_ADMIN:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentMainFeedTab(ctx);
                    break;

                case TYPE_ADMINPOST:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentPostViewByTargetID(ctx, Long.parseLong(target_id), false, true,
                            false);
                    break;

                case TYPE_WEB_ADMIN_PUSH:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    // web_url is parsed as-is into a VIEW intent, so a tap opens it in whichever
                    // app handles that URI.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web_url));
                    break;

                // These types open the post view for the numeric target_id, the same call
                // TYPE_ADMINPOST uses.
                case TYPE_POST:
                case TYPE_POST_MOVE:
                case TYPE_USER_PUSH:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentPostViewByTargetID(ctx, Long.parseLong(target_id), false, true,
                            false);
                    break;

                case TYPE_CHANNEL:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentChannelByTargetID(ctx, Long.parseLong(target_id), "");
                    break;

                case TYPE_CHANNEL_INTRO:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentPostIntroView(ctx, Long.parseLong(target_id), false, false, false);
                    break;

                case TYPE_TEAM_USER_POST: // 팀원 게시물 등록 시
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentTeamDetail(ctx, Long.parseLong(target_id));
                    break;

                case TYPE_TEAM:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    intent = IntentUtils.intentTeamDetail(ctx, Long.parseLong(target_id));
                    break;

                case TYPE_EGG_GIFT_TO_POST:
                case TYPE_TEAM_USER:

                case TYPE_COMMENT:
                case TYPE_GOOD:
                case TYPE_LIKE:
                case TYPE_MARK:
                case TYPE_COMMENT_LIKE:
                case TYPE_COMMENT_ALL:
                case TYPE_USER_COMMENT:
                case TYPE_POST_AUTH:
                case TYPE_SHARE:
                // Every other value, including named types without a case of their own such as
                // TYPE_HIDDEN_BADGE, gets the generic alert icons and, through the null check
                // below, the notification tab.
                default:
                    smallIconId = R.drawable.icon_statusbar_alert;
                    largeIconId = R.drawable.icon_alert;
                    break;
            }

            // Follow and the generic alert types reach here with no intent, so the main
            // notification tab becomes the target.
            if(intent == null) {
                intent = IntentUtils.intentMainNotificationTab(ctx);
            }
        }
        return intent;
    }

    private Notification build(Context ctx, Bitmap largeIcon) {
        Notification notification = null;

        // Must run first: it picks the target and also sets smallIconId and largeIconId, which are
        // used further down. A null result means no notification and none of the side effects
        // below.
        Intent intent = getPendingIntent(ctx);

        if (intent != null) {
            // Marks the launch as coming from a push; the badge paths below reset it to false.
            intent.putExtra("from_gcm", true);

            // App in the foreground with a badge push: no notification is built. The challenge
            // screen opens right away, unless PostEditActivity reports itself active, in which
            // case the badge id goes to it through setBadgeNotification.
            if(GameDuckApp.VisibilityManager.getIsVisible() && biz_type != null && biz_type.equals(TYPE_BADGE)){
                intent.putExtra("from_gcm", false);

                boolean isPostWriteNetworkActivity = PostEditActivity.isAcitivity;

                if(!isPostWriteNetworkActivity){
                    IntentUtils.intentChanllengeActivity(ctx, target_id);
                } else {

                    PostEditActivity.setBadgeNotification(target_id);
                }

            }else {

                // Branch order matters. A badge in the background still gets a notification. A
                // hidden badge only acts in the foreground, by opening the review request screen,
                // and otherwise gets a normal notification. The egg first-access type opens its
                // popup and returns null whatever the visibility.
                if(biz_type != null && biz_type.equals(TYPE_BADGE)) {
                    intent.putExtra("from_gcm", false);
                }else if(GameDuckApp.VisibilityManager.getIsVisible() && biz_type != null && biz_type.equals(TYPE_HIDDEN_BADGE)) {
                    IntentUtils.intentReviewRequestActivity(ctx, target_id);
                    return notification;
                }else if(biz_type != null && biz_type.equals(TYPE_EGG_PAGE_FIRST_ACCESS)){
                    IntentUtils.toEggFirstAccessReceivePopup(ctx);
                    return notification;
                }

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
                stackBuilder.addNextIntentWithParentStack(intent);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
                /*
                 * Category 속성 설정
                 */
                builder.setCategory(NotificationCompat.CATEGORY_SOCIAL);
                /*
                 * 알림을 보여줄 때 알림에 대한 색상값을 설정할 수 있다.
                 */
                builder.setColor(ctx.getResources().getColor(R.color.seoul));
                builder.setContentTitle(title);
                builder.setContentText(message);
                // The request code varies with the clock, so PendingIntents created at different
                // times generally get distinct codes; FLAG_UPDATE_CURRENT refreshes the extras
                // when a code repeats.
                builder.setContentIntent(PendingIntent.getActivity(ctx.getApplicationContext(), (int) System.currentTimeMillis() / 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                builder.setTicker(message);
                builder.setSmallIcon(smallIconId);

                // An id of 0 means getPendingIntent set no large icon, and the launcher icon is
                // used instead.
                builder.setLargeIcon(largeIconId > 0 ? BitmapFactory.decodeResource(GameDuckApp.resources, largeIconId) : getDefaultLargeIcon());

                builder.setAutoCancel(true);
                builder.setOnlyAlertOnce(false);
                // Sound and a light pattern (1000 ms on, 500 ms off) are used only while the app
                // is not visible. While it is visible the notification is silent, and a chat push
                // also starts MessageService.
                if(!GameDuckApp.VisibilityManager.getIsVisible()) {
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setLights(ctx.getResources().getColor(R.color.seoul), 1000, 500);
                } else if ("chat".equalsIgnoreCase(biz_type)) { // 채팅 타입이 오면 메시지 서비스 시작
                    Intent pushIntent = new Intent(ctx, MessageService.class);
                    ctx.startService(pushIntent);

                }

                builder.setWhen(System.currentTimeMillis());
                notification = builder.build();
            }

        }
        return notification;
    }

    private Bitmap getDefaultLargeIcon() {
        return BitmapFactory.decodeResource(GameDuckApp.resources, com.raltetix.media.R.drawable.ic_launcher);
    }

    public void fire(Context ctx) {

        // A foreground chat push starts MessageService before anything else, even when quiet hours
        // later suppress the notification.
        if(GameDuckApp.VisibilityManager.getIsVisible() && "chat".equalsIgnoreCase(biz_type)) { // 채팅 타입이 오면 메시지 서비스 시작
            Intent pushIntent = new Intent(ctx, MessageService.class);
            ctx.startService(pushIntent);
        }

        Notification notification = build(ctx, null);

        // The notification id is biz_type.hashCode(), so each type has one slot and a newer push
        // of the same type replaces the one shown. A null biz_type or the egg first-access type
        // never posts.
        if(biz_type != null && !biz_type.equals(TYPE_EGG_PAGE_FIRST_ACCESS)) {
            if (notification != null) {
                NotificationManagerCompat nm = NotificationManagerCompat.from(ctx);
                nm.notify(biz_type.hashCode(), notification);
            }
        }
    }

    private boolean isNighttimeZone(){
        boolean ret = false;
        Calendar mcurrentTime = Calendar.getInstance();
        int curYear = mcurrentTime.get(Calendar.YEAR);
        int curMonth = mcurrentTime.get(Calendar.MONTH);
        int curDay = mcurrentTime.get(Calendar.DATE);

        mcurrentTime.get(Calendar.HOUR_OF_DAY);
        mcurrentTime.get(Calendar.MINUTE);

        String starttime = AlarmPreference.getInstance().getAlarmNightStarttime();
        String endtime = AlarmPreference.getInstance().getAlarmNightEndtime();

        // Missing or empty settings mean no quiet hours. Each time is read as hour at characters
        // 0–1 and minute at 3–4, with 'PM' anywhere meaning afternoon; e.g. '10:30 PM' gives 22:30
        // and '12:15 AM' gives 0:15.
        if(starttime != null && starttime.length() > 0 && endtime != null && endtime.length() > 0) {
            boolean isPM_Start           = starttime.contains("PM");
            boolean isPM_End             = endtime.contains("PM");
            int startHour           = Integer.valueOf(starttime.substring(0, 2));
            int startMin            = Integer.valueOf(starttime.substring(3, 5));

            if (isPM_Start && startHour != 12) startHour += 12;
            if (!isPM_Start && startHour == 12) startHour = 0;

            int endHour = Integer.valueOf(endtime.substring(0, 2));
            int endMin = Integer.valueOf(endtime.substring(3, 5));

            if (isPM_End && endHour != 12) endHour += 12;
            if (!isPM_End && endHour == 12) endHour = 0;

            // Equal start and end means an empty window, so it is never night.
            if (startHour == endHour && startMin == endMin) ret = false;
            else {
                long night_starttime = 0L;
                long night_endtime = 0L;
                long currenttime = 0L;

                try {
                    currenttime = System.currentTimeMillis();

                    /**
                     * 시작 시간
                     */
                    String dateString = "";
                    dateString += curYear + "/";
                    dateString += (curMonth + 1) + "/";
                    dateString += curDay + " ";
                    dateString += startHour + ":";
                    dateString += startMin + ":";
                    dateString += "00";
                    // The start instant is today at startHour:startMin:00 in the default time
                    // zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    night_starttime = sdf.parse(dateString).getTime();

                    /**
                     * 종료시간
                     */
                    boolean isOvertime = (startHour > endHour || (startHour == endHour && startMin > endMin)) ? true : false;
                    dateString = "";
                    dateString += curYear + "/";
                    dateString += (curMonth + 1) + "/";
                    // curDay + 1 on a month's last day, e.g. 32, relies on SimpleDateFormat's
                    // default lenient parsing to roll into the next month.
                    dateString += (curDay + (isOvertime ? 1 : 0)) + " ";
                    dateString += endHour + ":";
                    dateString += endMin + ":";
                    dateString += "59";
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    night_endtime = sdf1.parse(dateString).getTime();
                    // Early-morning case: for 22:00–07:00 at 01:00, the window built so far is
                    // tonight's. Both ends move back 24 hours to yesterday 22:00 through today
                    // 07:00:59, which contains now.
                    if (isOvertime && currenttime < night_starttime) {
                        night_starttime -= 24L * 60 * 60 * 1000;
                        night_endtime -= 24L * 60 * 60 * 1000;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (currenttime >= night_starttime && currenttime <= night_endtime) ret = true;
                else ret = false;
            }
        }else ret =false;
        return ret;
    }
}
