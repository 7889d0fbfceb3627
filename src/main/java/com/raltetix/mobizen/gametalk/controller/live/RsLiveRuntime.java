/*
 * Keeps the state of one live broadcast session in static fields and moves it forward through
 * server requests whose replies come back as EventBus events to the onEvent overloads. A ready
 * reply fills the channel, topic, user and stream fields and notifies READY. A record-start reply
 * starts capture and the polling thread. Every five seconds the poller asks for the viewer count,
 * and the first "live" status triggers requestBroadcastStart. The start reply stores the event
 * index, marks the session live (which adds like and comment polling) and uploads a cover
 * screenshot. The stop methods end polling and reset everything through initVariables.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.raltetix.android.permission.IScreenShot;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.mobizen.gametalk.event.api.RsApiEventBroadcast;
import com.raltetix.mobizen.gametalk.model.BroadCastLive;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.RsBroadcast;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RsLiveRuntime {

    /**
     * Created once in the constructor and set to null by close; it is static so the static stop
     * methods can reach it.
     */
    private static BroadcastPollingService broadcastPolling;
    /**
     * Replaced on every getInstance(Context) call; showToast and requestBroadcastStart read it, so
     * it must be set before either runs.
     */
    public static Context mContext = null;
    private static String TAG = "RsBroadcast";
    /**
     * Set by the start methods and cleared on stop; requestBroadcastStart sends nothing while it
     * is false.
     */
    public static boolean isRuntimeService = false;

    private final String BROADCAST_PREF = "pref_broadcast_option";
    /**
     * Wall-clock milliseconds taken when a start method runs, and set back to 0 by the stop
     * methods.
     */
    private static long mOnAirTime = 0;

    /**
     * Codes handed to each OnEventResListener through PUSH_ONEVENT.
     */
    public static final int EVENTCODE_BROADCAST_READY = 0;
    public static final int EVENTCODE_BROADCAST_RECORDSTART = 1;
    public static final int EVENTCODE_BROADCAST_START = 2;
    public static final int EVENTCODE_BROADCAST_STOP = 3;
    public static final int EVENTCODE_BROADCAST_COVERIMG = 4;
    public static final int EVENTCODE_BROADCAST_POLLING_COMMENTCNT = 5;
    public static final int EVENTCODE_BROADCAST_POLLING_LIKECNT = 6;
    public static final int EVENTCODE_BROADCAST_POLLING_VIEWERCNT = 7;

    /**
     * The two values getBroadState can return; the start and stop methods switch between them.
     */
    public static final int STATE_OFFAIR = 0;
    public static final int STATE_ONAIR = 1;
    private static int mState = STATE_OFFAIR;

    private static SharedPreferences preferences = null;

    /**
     * Filled from the first entries of the ready reply and reset to 0 or "" by initVariables.
     */
    public static int broadcast_channel_idx = 0;
    public static String broadcast_channel_name = "";

    public static int broadcast_user_idx = 0;
    public static String broadcast_channel_id = "";
    public static String broadcast_channel_key = "";
    public static String broadcast_rtmp_url = "";

    /**
     * Zero until the start reply arrives; the cover-image, stop, like-count and comment requests
     * all send it.
     */
    public static int broadcast_event_idx = 0;
    public static String broadcast_thumbnail_filename = "";

    public static int broadcast_like_count = 0;
    public static int broadcast_viewer_count = 0;

    /**
     * The comment count from the last like-count reply; a larger new count is what triggers a
     * comment fetch.
     */
    public static int broadcast_comment_count = 0;
    /**
     * Replaced by a new list on each comment reply and set to null by initVariables.
     */
    public static ArrayList<CommentsInfo> broadcast_comments_info;
    public static String broadcast_comment_lasttime = "";

    /**
     * Both lists are static and are emptied by initVariables, so listeners must register again for
     * each session.
     */
    private static List<IRsLiveListener> mRsLiveListeners = new ArrayList<IRsLiveListener>();
    private static List<OnEventResListener> mOnEventListeners = new ArrayList<RsLiveRuntime.OnEventResListener>();

    public static int broadcast_topic_idx = 0;
    public static String broadcast_topic_name = "";

    public static List<RsBroadcast.LiveChannel> broadcast_channels;
    public static boolean broadcast_ispush = false;

    /**
     * Starting values only; loadPreference replaces them using its own defaults, for example
     * quality 1 rather than 2.
     */
    public static int optMediaQuality = 2;
    public static int optPipStat = 2;
    public static int optPipSize = 1;
    public static String optTitle = ""; //초기값은 없음
    public static boolean optIsPush = true; //초기값은 푸시허용
    public static int optChannelPosition = 0; //초기값은 첫번째 채널

    private static RsLiveRuntime mRsLiveRuntime;

    /**
     * Stays 0 until a viewer poll first reports "live", then becomes 1, so requestBroadcastStart
     * is sent once per session; initVariables sets it back to 0.
     */
    private static int mChannelState = 0;

    /**
     * The first call runs the private constructor, which needs MainActivity.THIS to be non-null.
     */
    public static RsLiveRuntime getInstance() {
        if (mRsLiveRuntime == null) {
            mRsLiveRuntime = new RsLiveRuntime();
        }
        return mRsLiveRuntime;
    }

    public static RsLiveRuntime getInstance(Context context) {
        mContext = context;
        return getInstance();
    }

    public interface OnEventResListener {
        void onEvent(int eventCode);
    }

    /**
     * No duplicate check is made, so a listener added twice is called twice.
     */
    public void setLiveListener(IRsLiveListener iRsLiveListener) {
        mRsLiveListeners.add(iRsLiveListener);
    }

    public void setOnEventResListener(OnEventResListener onEventResListener) {
        mOnEventListeners.add(onEventResListener);
    }

    public void removeOnEventResListener(OnEventResListener onEventResListener) {
        mOnEventListeners.remove(onEventResListener);
    }

    /**
     * Called by the ready, record-start and start reply handlers when the reply is missing or
     * unsuccessful.
     */
    public void PUSH_ERRLISTENER() {
        Iterator<IRsLiveListener> mListenerIter = mRsLiveListeners.iterator();
        while (mListenerIter.hasNext()) {
            IRsLiveListener iRsLiveListener = mListenerIter.next();
            iRsLiveListener.onError();
        }
    }

    /**
     * Calls listeners in the order they were added; they must not add or remove themselves inside
     * onEvent, because the list is walked with an iterator.
     */
    public void PUSH_ONEVENT(int state) {
        Iterator<OnEventResListener> mListenerIter = mOnEventListeners.iterator();
        while (mListenerIter.hasNext()) {
            OnEventResListener iOnEventResListener = mListenerIter.next();
            iOnEventResListener.onEvent(state);
        }
    }

    public int getBroadState() {
        return mState;
    }

    private RsLiveRuntime() {
        // Registration lets EventBus deliver the API replies to the onEvent overloads below; close
        // undoes it.
        EventBus.getDefault().register(this);

        // Preferences come from MainActivity.THIS, so the singleton cannot be built before that
        // activity is set.
        preferences = MainActivity.THIS.getSharedPreferences(BROADCAST_PREF, Context.MODE_PRIVATE);

        broadcastPolling = new BroadcastPollingService();
    }

    /**
     * A missing key falls back to the default given here, not to the field's current value.
     */
    public void loadPreference() {
        optMediaQuality = preferences.getInt("broadcast_option_mediaquality", 1);
        optPipStat = preferences.getInt("broadcast_option_pipstat", 0);
        optPipSize = preferences.getInt("broadcast_option_pipsize", 1);
        optIsPush = preferences.getBoolean("broadcast_option_ispush", true);
    }

    /**
     * Saves whatever the option fields currently hold, for example after a caller has changed them
     * one by one.
     */
    public static void setPreference() {
        setPreference(optMediaQuality, optPipStat, optPipSize, optIsPush);
    }

    public static void setPreference(int mediaquality, int pipstat, int pipsize, boolean ispush) {
        optMediaQuality = mediaquality;
        optPipStat = pipstat;
        optPipSize = pipsize;
        optIsPush = ispush;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("broadcast_option_mediaquality", optMediaQuality);
        editor.putInt("broadcast_option_pipstat", optPipStat);
        editor.putInt("broadcast_option_pipsize", optPipSize);
        editor.putBoolean("broadcast_option_ispush", optIsPush);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    public static int getOptionQuality() {
        return optMediaQuality;
    }

    public static int getOptionPIP() {
        return optPipStat;
    }

    public static int getOptionPIPSize() {
        return optPipSize;
    }

    /**
     * RsBroadcast 시작한다
     */
    public static void startBroadcast() {
        // The public start entry point always takes the Youtube path.
        startBroadcastYoutube();
    }

    /**
     * Packs the RTMP URL and channel key into JSON under an extra for the service; it does nothing
     * while MainActivity.THIS is null.
     */
    public static void startBroadcastUStream() {
        if (MainActivity.THIS != null) {
            isRuntimeService = true;

            BroadCastLive broadCastLive = new BroadCastLive();
            broadCastLive.rtmpURL = broadcast_rtmp_url;
            broadCastLive.token = broadcast_channel_key;
            String broadcast_info = new Gson().toJson(broadCastLive, BroadCastLive.class);

            Intent pServiceIntent = new Intent(MainActivity.THIS, LiveBroadCastService.class);
            pServiceIntent.putExtra("extra_key_broadcast_info", broadcast_info);
            MainActivity.THIS.startService(pServiceIntent);
            mState = STATE_ONAIR;
            mOnAirTime = System.currentTimeMillis();
        }
    }

    public static void startBroadcastYoutube() {
        if (MainActivity.THIS != null) {
            // Unlike the UStream variant, this start passes no extras to the service.
            Intent pServiceIntent = new Intent(MainActivity.THIS, LiveBroadCastYoutubeService.class);
            MainActivity.getInstance().startService(pServiceIntent);

            isRuntimeService = true;

            mState = STATE_ONAIR;
            mOnAirTime = System.currentTimeMillis();
        }
    }



    /**
     * RsBroadcast 종료한다
     */
    public static void stopBroadcast() {
        // The public stop entry point always takes the Youtube path.
        stopBroadcastYoutube();
    }

    public static void stopBroadcastUStream() {
        if (MainActivity.THIS != null) {
            Intent pServiceIntent = new Intent(MainActivity.THIS, LiveBroadCastService.class);
            MainActivity.THIS.stopService(pServiceIntent);

            // Sent before initVariables because the request reads broadcast_event_idx, which
            // initVariables sets to 0.
            requestBroadcastStop();
            initVariables();

            mState = STATE_OFFAIR;
            mOnAirTime = 0;

            ((MainActivity) MainActivity.THIS).procTopButton();

            isRuntimeService = false;
        }
    }

    /**
     * Stops polling directly and does not send requestBroadcastStop.
     */
    public static void stopBroadcastYoutube() {
        if (MainActivity.THIS != null) {
            Intent pServiceIntent = new Intent(MainActivity.THIS, LiveBroadCastYoutubeService.class);
            MainActivity.THIS.stopService(pServiceIntent);

            if (broadcastPolling != null) {
                broadcastPolling.stop();
            }
            // This also empties both listener lists and resets mChannelState, so the next session
            // starts from scratch.
            initVariables();

            mState = STATE_OFFAIR;
            mOnAirTime = 0;

            ((MainActivity) MainActivity.THIS).procTopButton();

            isRuntimeService = false;
        }
    }

    /**
     * Shows a long toast centred on screen; it needs mContext to be set.
     */
    public static void showToast(String msg) {
        Toast toast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Resets all per-session fields; quality and PIP options are kept, while the title, channel
     * position and push flag go back to their defaults.
     */
    public static void initVariables() {
        isRuntimeService = false;//This Value is initialized here.. call on stopBroadcast...

        broadcast_channel_idx = 0;
        broadcast_channel_name = "";

        broadcast_topic_idx = 0;
        broadcast_topic_name = "";

        broadcast_user_idx = 0;
        broadcast_channel_id = "";
        broadcast_channel_key = "";
        broadcast_rtmp_url = "";

        broadcast_event_idx = 0;
        broadcast_thumbnail_filename = "";

        broadcast_like_count = 0;
        broadcast_viewer_count = 0;

        broadcast_read_count = 0;

        broadcast_comment_count = 0;
        broadcast_comment_lasttime = "";

        // Each list is cleared before the reference is dropped, so any holder of the old list also
        // sees it empty.
        if (broadcast_channels != null) {
            broadcast_channels.clear();
            broadcast_channels = null;
        }
        if (broadcast_comments_info != null) {
            broadcast_comments_info.clear();
            broadcast_comments_info = null;
        }
        if (mRsLiveListeners != null && mRsLiveListeners.size() > 0) {
            mRsLiveListeners.clear();
        }
        if (mOnEventListeners != null && mOnEventListeners.size() > 0) {
            mOnEventListeners.clear();
        }

        optTitle = "";
        optChannelPosition = 0;

        mChannelState = 0;
        optIsPush = true;
    }

    /**
     * Asks the running broadcast service for its screenshot helper and writes a JPEG to a fixed
     * path in external storage. On success the path goes into broadcast_thumbnail_filename for
     * requestBroadcastCoverImage. It returns false if there is no helper or the shot fails.
     */
    private boolean procScreenCoverImage() {
        boolean ret = false;
        IBroadCastService liveBroadService = LiveBroadCastWindow.getInstance().getBroadCastService();
        IScreenShot iScreenShot = liveBroadService.getScreenShot();
        if (iScreenShot != null) {
            String thumbnail_file_name_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobizen/tmp";
            String thumbnail_file_name = "tmp_broadcast_thumbnail.jpg";
            String thumbnail_file_name_full = thumbnail_file_name_folder + "/" + thumbnail_file_name;
            if (iScreenShot.screenShot(thumbnail_file_name_full)) {
                broadcast_thumbnail_filename = thumbnail_file_name_full;
                ret = true;
            } else {
                Log.e(TAG, "RsBroadcast Thumbnail create failed : " + thumbnail_file_name_full);
            }
        }
        return ret;
    }

    /**
     * 방송 준비를 요청한다
     */
    public void requestBroadcastReady() {
        // The tag marks the request as coming from this class.
        RsApiEventBroadcast.RsApiEventBroadcastReady request = new RsApiEventBroadcast.RsApiEventBroadcastReady(true);
        request.tag = RsLiveRuntime.class.getName();
        Requestor.reqBroadcastReady(AccountHelper.getMyIdx(), "", request);
    }

    /**
     * 영상녹화 시작했다고 알려준다
     */
    public void requestBroadcastRecordStart() {
        RsApiEventBroadcast.RsApiEventBroadcastRecordStart request = new RsApiEventBroadcast.RsApiEventBroadcastRecordStart(true);
        request.tag = RsLiveRuntime.class.getName();
        Requestor.reqBroadcastRecordStart(AccountHelper.getMyIdx(), request);
    }

    /**
     * Broadcast 를 시작한다
     */
    public void requestBroadcastStart() {
        Log.i(TAG, "requestBroadcastStart RsApiEventBroadcastReady");
        // The description is the live_post_desc string formatted with broadcast_channel_name.
        if (isRuntimeService) {
            RsApiEventBroadcast.RsApiEventBroadcastStart request = new RsApiEventBroadcast.RsApiEventBroadcastStart(true);
            request.tag = RsLiveRuntime.class.getName();
            Requestor.reqBroadcastStart(broadcast_user_idx, broadcast_topic_idx, broadcast_channel_idx, optTitle, String.format(mContext.getString(R.string.live_post_desc), broadcast_channel_name), optIsPush, request);
        }
    }

    /**
     * Broadcast Thumbnail 을 전송한다
     */
    public void requestBroadcastCoverImage() {
        // An empty filename means procScreenCoverImage failed or has not run, so no upload is
        // attempted.
        if (broadcastPolling.isLive && broadcast_thumbnail_filename.length() > 0) {
            RsApiEventBroadcast.RsApiEventBroadcastCoverImage request = new RsApiEventBroadcast.RsApiEventBroadcastCoverImage(true);
            request.tag = RsLiveRuntime.class.getName();
            File thumbnailFile = new File(broadcast_thumbnail_filename);
            RequestFile thumbnailRequestFile = new RequestFile("image/jpeg", thumbnailFile);
            Requestor.reqBroadcastCoverImage(broadcast_user_idx, broadcast_event_idx, thumbnailRequestFile, request);
        }
    }

    /**
     * Broadcast LiveStop 를 전송한다
     */
    public static void requestBroadcastStop() {
        RsApiEventBroadcast.RsApiEventBroadcastStop request = new RsApiEventBroadcast.RsApiEventBroadcastStop(true);
        request.tag = RsLiveRuntime.class.getName();
        Requestor.reqBroadcastStop(AccountHelper.getMyIdx(), broadcast_event_idx, request);
    }

    /**
     * Broadcast 좋아요 수를 요청한다
     */
    public static void requestBroadcastLikeCount() {
        RsApiEventBroadcast.RsApiEventBroadcastLikeCount request = new RsApiEventBroadcast.RsApiEventBroadcastLikeCount(true);
        request.tag = RsLiveRuntime.class.getName();
        // Polled only while isLive is set, since it needs the event index from the start reply.
        Requestor.reqBroadcastLikeCount(broadcast_event_idx, true, request);
    }

    /**
     * Broadcast 시청자 수를 요청한다
     */
    public static void requestBroadcastViewer() {
        RsApiEventBroadcast.RsApiEventBroadcastViewer request = new RsApiEventBroadcast.RsApiEventBroadcastViewer(true);
        request.tag = RsLiveRuntime.class.getName();
        // The channel id with ".json" appended is sent as the request path.
        Requestor.reqBroadcastViewer(broadcast_channel_id + ".json", request);
    }

    /**
     * Broadcast 코멘트 목록을 요청한다
     */
    public static void requestBroadcastComment() {
        RsApiEventBroadcast.RsApiEventBroadcastComment request = new RsApiEventBroadcast.RsApiEventBroadcastComment(true);
        request.tag = RsLiveRuntime.class.getName();
        // Asks for page 1 with up to 2000 comments.
        Requestor.reqBroadcastComment(broadcast_event_idx, 1, 2000, request);
    }

    /**
     * handleApi : broadcastReady 응답
     */
    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastReady event) {
        if (event.response != null && event.response.is_success()) {
            // The reply must hold at least one channel, topic and user, because entry 0 of each
            // becomes the session default.
            RsBroadcast rsBroadcast = RsBroadcast.gson().fromJson(event.response.response_data, RsBroadcast.class);

            broadcast_channel_idx = rsBroadcast.channel.get(0).channel_idx;
            broadcast_channel_name = rsBroadcast.channel.get(0).channel_name;

            broadcast_topic_idx = rsBroadcast.topic.get(0).topic_idx;
            broadcast_topic_name = rsBroadcast.topic.get(0).topic_name;

            broadcast_user_idx = rsBroadcast.user.get(0).user_idx;
            broadcast_channel_id = rsBroadcast.user.get(0).channel_id;
            broadcast_channel_key = rsBroadcast.user.get(0).channel_key;
            broadcast_rtmp_url = rsBroadcast.user.get(0).rtmp_url;

            int rsBroadcastChannelSize = rsBroadcast.channel.size();
            broadcast_channels = new ArrayList<RsBroadcast.LiveChannel>();

            for (int i = 0; i < rsBroadcastChannelSize; i++) {
                Log.i(TAG, "onEvent RsApiEventBroadcastReady game broadcast.channel.get(i).package_name : " + rsBroadcast.channel.get(i).package_name);
                Log.i(TAG, "onEvent RsApiEventBroadcastReady game broadcast.channel.get(i).channel_name : " + rsBroadcast.channel.get(i).channel_name);
                // Channel index 1 is always kept, and other channels only when their package is
                // installed. For example, with channels 1 and 5 (package com.a), 5 is kept only if
                // com.a is found.
                if (rsBroadcast.channel.get(i).channel_idx == 1 || isExistPackage(rsBroadcast.channel.get(i).package_name)) {
                    broadcast_channels.add(rsBroadcast.channel.get(i));
                }
            }
            // The toast text is built from broadcast_channel_id and is shown before listeners get
            // READY.
            showToast("http://www.ustream.tv/broadcaster/" + broadcast_channel_id);
            Log.i(TAG, "onEvent RsApiEventBroadcastReady success : " + broadcast_channel_id);
            PUSH_ONEVENT(EVENTCODE_BROADCAST_READY);

        } else {
            showToast("Broadcast Error RsApiEventBroadcastReady");
            PUSH_ERRLISTENER();
        }

    }

    /**
     * handleApi : broadcastRecordStart 응답
     */
    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastRecordStart event) {
        if (event.response != null && event.response.is_success()) {
            // Capture starts first, then the poller, whose viewer polls will notice when the
            // stream goes live.
            LiveBroadCastWindow.getInstance().startBroadCast();

            broadcastPolling.start();
            Log.i(TAG, "onEvent RsApiEventBroadcastRecordStart success : " + broadcast_event_idx);
        } else {
            showToast("Broadcast Error RsApiEventBroadcastRecordStart");
            PUSH_ERRLISTENER();
        }
    }

    /**
     * handleApi : broadcastStart 응답
     */
    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastStart event) {
        if (event.response != null && event.response.is_success()) {
            ListModel<RsBroadcast.LiveStart> list = new ListModel<RsBroadcast.LiveStart>(RsBroadcast.LiveStart.class);
            List<RsBroadcast.LiveStart> response = list.fromJson(event.response.response_data);

            // Setting isLive makes the poller add like-count requests. The screenshot must come
            // before the upload, because the upload checks the stored filename.
            broadcast_event_idx = response.get(0).event_idx;
            broadcastPolling.isLive = true;
            procScreenCoverImage();//Thumbnail Image Make
            requestBroadcastCoverImage();//Thumbnail Image Send
            Log.i(TAG, "onEvent RsApiEventBroadcastStart success : " + broadcast_event_idx);

        } else {
            showToast("Broadcast Error RsApiEventBroadcastStart");
            PUSH_ERRLISTENER();
        }
    }

    /**
     * handleApi : broadcast CoverImage 응답
     */
    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastCoverImage event) {
        if (event.response != null && event.response.is_success()) {
            Log.i(TAG, "onEvent RsApiEventBroadcastCoverImage success");
        }
    }

    /**
     * handleApi : broadcastStop 응답
     */
    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastStop event) {
        // Polling stops whether or not the stop request succeeded.
        broadcastPolling.stop();

        if (event.response != null && event.response.is_success()) {
            Log.i(TAG, "onEvent RsApiEventBroadcastStop success");
        }
    }

    /**
     * handleApi : broadcast LikeCount 응답
     */
    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastLikeCount event) {
        if (event.response != null && event.response.is_success()) {
            ListModel<RsBroadcast.LiveVariablesInfo> list = new ListModel<RsBroadcast.LiveVariablesInfo>(RsBroadcast.LiveVariablesInfo.class);
            List<RsBroadcast.LiveVariablesInfo> response = list.fromJson(event.response.response_data);

            broadcast_like_count = response.get(0).like_count;
            // A comment fetch is made only when the count grows: with 3 stored and 5 returned,
            // comments are fetched and 5 is stored. A drop from 5 to 4 just stores 4.
            if (broadcast_comment_count < response.get(0).comment_count) {
                requestBroadcastComment();
            }
            broadcast_comment_count = response.get(0).comment_count;

            // Both codes are pushed on every successful reply, even when the counts have not
            // changed.
            PUSH_ONEVENT(EVENTCODE_BROADCAST_POLLING_LIKECNT);
            PUSH_ONEVENT(EVENTCODE_BROADCAST_POLLING_COMMENTCNT);
        }
    }

    /**
     * handleApi : broadcast Viewer 응답
     */

    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastViewer event) {
        // Parses response.channel rather than response_data, and does not check is_success.
        if (event.response != null) {
            RsBroadcast.LiveChannelInfo response = RsBroadcast.gson().fromJson(event.response.channel, RsBroadcast.LiveChannelInfo.class);

            broadcast_viewer_count = response.stats.viewer;

            // The status check ignores case. The first "live" while mChannelState is 0 sends the
            // start request once; later polls only update the viewer count.
            if(response.status.equalsIgnoreCase("live") && mChannelState == 0) {
                Log.i(TAG, "onEvent RsApiEventBroadcastViewer requestBroadcastStart");
                mChannelState = 1;
                requestBroadcastStart();
            }else if(!response.status.equalsIgnoreCase("live") && mChannelState == 0){
                Log.i(TAG, "onEvent RsApiEventBroadcastViewer broadcast.status : " + response.status);
            }

            PUSH_ONEVENT(EVENTCODE_BROADCAST_POLLING_VIEWERCNT);
        }
    }

    /**
     * handleApi : broadcast 코멘트 목록 응답
     */
    public void onEvent(RsApiEventBroadcast.RsApiEventBroadcastComment event) {
        if (event.response != null && event.response.is_success()) {
            ListModel<RsBroadcast.LiveComment> list = new ListModel<RsBroadcast.LiveComment>(RsBroadcast.LiveComment.class);
            List<RsBroadcast.LiveComment> response = list.fromJson(event.response.response_data);

            // The list is rebuilt on each reply. The item at index 0 gives
            // broadcast_comment_lasttime, and an empty reply leaves that time unchanged.
            broadcast_comments_info = new ArrayList<CommentsInfo>();

            for (int i = 0; i < response.size(); i++) {
                CommentsInfo commentsInfo = new CommentsInfo();
                commentsInfo.comment_text = response.get(i).comment_text;
                commentsInfo.nick_name = response.get(i).nick_name;
                commentsInfo.create_date = response.get(i).create_date;
                if (i == 0) {
                    broadcast_comment_lasttime = commentsInfo.create_date;
                }
                broadcast_comments_info.add(commentsInfo);
            }
        }
    }

    /**
     * A plain holder for one comment; it is an inner class, so each instance is tied to the
     * runtime object that created it.
     */
    public class CommentsInfo {
        public String comment_text;
        public String nick_name;
        public String create_date;
    }

    /**
     * Unregisters from EventBus and drops the poller; the static session fields are left as they
     * are.
     */
    public void close() {
        EventBus.getDefault().unregister(RsLiveRuntime.getInstance());
        if(broadcastPolling != null) {
            broadcastPolling.stop();
            broadcastPolling = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this launch the home screen from a non-activity context.
     */
    public static void moveToHome(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    /**
     * Reset to 0 by initVariables.
     */
    public static int broadcast_read_count = 0;
    /**
     * A thread loop, not an Android Service. It sends poll requests on a fixed interval, and their
     * replies return through the onEvent handlers.
     */
    class BroadcastPollingService implements Runnable {
        /**
         * Milliseconds between rounds, so a viewer request goes out at about 0 s, 5 s, 10 s and so
         * on.
         */
        final int INTERVAL_POLLING = 5000; //헬스체크 간격 5초

        boolean isRunning = false;
        Thread broadcastPollingThread;
        public boolean isLive = false;

        BroadcastPollingService() {
        }

        @Override
        public void run() {
            // Every round requests the viewer count, and adds a like-count request once the start
            // reply has set isLive.
            while (isRunning) {
                try {
                    requestBroadcastViewer();
                    if (isLive) {
                        requestBroadcastLikeCount();
                    }

                    // An interrupt from stop ends the sleep early, and the loop then sees
                    // isRunning is false because stop clears it first.
                    Thread.sleep(INTERVAL_POLLING);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each call makes a new thread, so call it once per session, after any earlier stop.
         */
        private void start() {
            isRunning = true;
            broadcastPollingThread = new Thread(this);
            broadcastPollingThread.start();
        }

        private void stop() {
            // The flags are cleared before the interrupt so the woken thread exits rather than
            // polling again.
            isRunning = false;
            isLive = false;
            if (broadcastPollingThread != null) {
                broadcastPollingThread.interrupt();
                broadcastPollingThread = null;
            }
        }
    }


    /**
     * Scans the installed packages one by one and compares names ignoring case; it needs
     * MainActivity.THIS and a non-null package name.
     */
    private static boolean isExistPackage(String packageName) {
        boolean isExist = false;

        PackageInfo pkgInfo = null;
        StringBuilder ret = new StringBuilder();
        List<PackageInfo> PackList = MainActivity.THIS.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < PackList.size(); i++) {
            pkgInfo = PackList.get(i);
            if (packageName.equalsIgnoreCase(pkgInfo.packageName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

}
