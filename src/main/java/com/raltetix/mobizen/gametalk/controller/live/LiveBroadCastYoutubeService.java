/*
 * Runs a live broadcast to a YouTube event from a foreground service. The foreground notification
 * and rotation tracking work as in LiveBroadCastService, but onStartCommand ignores the intent's
 * extras and instead registers this service with MainActivity and asks it to create a live event.
 * When MainActivity returns the event through onCreateLiveEvent, the service turns the event's
 * RTMP data into a BroadCastLive, prepares LiveBroadCastWindow, tells MainActivity to start the
 * event and starts the engine. A stop later reported by the window through onLiveStop makes it end
 * that same event.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.raltetix.media.IRSMediaService;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.mobizen.gametalk.base.BaseRecActivity;
import com.raltetix.mobizen.gametalk.controller.live.stream.youtube.EventData;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.model.BroadCastLive;
import com.raltetix.utils.Log;

import java.util.List;

/**
 * 유튜브용 라이브 방송 백그라운드 서비스
 *
 */
public class LiveBroadCastYoutubeService extends Service implements BaseRecActivity.OnLiveStreamListener, LiveBroadCastWindow.OnStateListener{
    public static final String EXTRA_KEY_BROADCAST_INFO = "extra_key_broadcast_info";
    private final int LIVE_BROADCAST_ID = 865;

    private IBroadCastService broadCastService = null;
    private OrientationEventListener orientation;
    private Display display = null;

    private int savedRotation = 0;

    /**
     * Event returned by MainActivity; kept so onLiveStop can end the same event.
     */
    EventData liveEventData;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(LIVE_BROADCAST_ID, LiveNotification.getInstance(this).startForegroundNotification());
        broadCastService = ((IRSMediaService) getApplicationContext()).getBroadcastService();

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Seeds savedRotation so the first change is reported against the rotation at start.
        savedRotation = display.getRotation();

        orientation = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {

                if (display == null) {
                    return;
                }

                int currentRotation = display.getRotation();
                if (savedRotation != currentRotation) {
                    int beforeRotation = savedRotation;
                    savedRotation = currentRotation;
                    LiveBroadCastWindow.getInstance().onOrientationChanged(beforeRotation, savedRotation);
                }
            }
        };
        if (orientation.canDetectOrientation()) {
            orientation.enable();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        // The listener is set before createLiveEvent so the result can reach onCreateLiveEvent;
        // MainActivity.getInstance must return a non-null activity here.
        MainActivity.getInstance().setOnLiveStreamListener(this);
        MainActivity.getInstance().createLiveEvent();

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int currentRotation = display.getRotation();
        if (savedRotation != currentRotation) {
            int beforeRotation = savedRotation;
            savedRotation = currentRotation;

            LiveBroadCastWindow.getInstance().onOrientationChanged(beforeRotation, currentRotation);
        }
    }

    @Override
    public void onDestroy() {
        // The sensor listener is disabled before super.onDestroy, and the foreground notification
        // is removed after it.
        if (orientation != null) {
            orientation.disable();
        }
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void onCreateLiveEvent(EventData eventData) {
        Log.d("GTag-Broadcast", "LiveBroadCastYoutubeService onCreateLiveEvent start");

        // A null event leaves the service in the foreground with nothing broadcasting.
        if(eventData != null) {

            RsLiveRuntime.moveToHome(getApplicationContext());

            liveEventData = eventData;
            BroadCastLive broadcastLive = new BroadCastLive();
            // The RTMP address becomes the URL and the RTMP name becomes the token that
            // readyBroadCast writes into the engine options.
            broadcastLive.rtmpURL = eventData.getRTMPInfo().address;
            broadcastLive.token = eventData.getRTMPInfo().name;

            Log.d("GTag-Broadcast","LiveBroadCastYoutubeService onCreateLiveEvent startBroadCast : " + eventData.getTitle());
            // Setting the state listener first lets the engine's stop event reach onLiveStop;
            // readyBroadCast must precede startBroadCast, which needs the engine stored.
            LiveBroadCastWindow.getInstance().setOnStateListener(this);
            LiveBroadCastWindow.getInstance().readyBroadCast(getApplicationContext(), broadCastService, broadcastLive);
            // MainActivity is asked to start the event before the engine is started.
            MainActivity.getInstance().startLiveEvents(eventData);
            LiveBroadCastWindow.getInstance().startBroadCast();
        }
    }

    /**
     * Like onStartLiveEvents and onEndLiveEvents, this callback only logs.
     */
    @Override
    public void onGetLiveEvents(List<EventData> eventDataList) {
        Log.d("GTag-Broadcast", "LiveBroadCastYoutubeService onGetLiveEvents start");
    }

    @Override
    public void onStartLiveEvents(EventData eventData) {
        Log.d("GTag-Broadcast", "LiveBroadCastYoutubeService onStartLiveEvents start");
    }

    @Override
    public void onEndLiveEvents(EventData eventData) {
        Log.d("GTag-Broadcast", "LiveBroadCastYoutubeService onEndLiveEvents start");
    }

    /**
     * Standby needs no action here; only the stop event is acted on.
     */
    @Override
    public void onLiveReady() {
    }

    @Override
    public void onLiveStop() {

        Log.d("GTag-Broadcast", "LiveBroadCastYoutubeService onLiveStop");

        // Without an event from onCreateLiveEvent there is nothing to end.
        if (liveEventData != null) {
            Log.d("GTag-Broadcast", "LiveBroadCastYoutubeService onLiveStop endLiveEvents");
            MainActivity.getInstance().endLiveEvents(liveEventData);
        }
    }

    @Override
    public void onLiveCastingRetry() {

    }

    @Override
    public void onLiveCasting() {

    }

    @Override
    public void onLiveErr() {

    }
}
