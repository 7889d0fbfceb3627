/*
 * Prepares a live broadcast from a foreground service and keeps the broadcast window told about
 * screen rotation. onCreate promotes the service to the foreground, takes the broadcast engine
 * from the application object and starts watching rotation. onStartCommand decodes the broadcast
 * details from a JSON extra and hands them to the LiveBroadCastWindow singleton, which is only
 * prepared here, not started. Rotation changes seen by the orientation listener or by
 * onConfigurationChanged share savedRotation, so each change is forwarded once by whichever sees
 * it first.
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

import com.google.gson.Gson;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.mobizen.gametalk.model.BroadCastLive;

/**
 * 라이브 방송 백그라운드 서비스
 */
public class LiveBroadCastService extends Service {
    public static final String EXTRA_KEY_BROADCAST_INFO = "extra_key_broadcast_info";
    private final int LIVE_BROADCAST_ID = 865;

    private IBroadCastService broadCastService = null;
    private OrientationEventListener orientation;
    private Display display = null;

    /**
     * Last rotation reported to the window; for example, saved 0 with the display now at 1
     * forwards (0, 1) and stores 1, so later checks at 1 do nothing.
     */
    private int savedRotation = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(LIVE_BROADCAST_ID, LiveNotification.getInstance(this).startForegroundNotification());
        // The application object must implement IRSMediaService, or this cast throws
        // ClassCastException.
        broadCastService = ((IRSMediaService) getApplicationContext()).getBroadcastService();

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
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
        // On devices without an orientation sensor the listener stays off and only configuration
        // changes report rotation.
        if (orientation.canDetectOrientation()) {
            orientation.enable();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            // There is nothing to read without an intent; START_NOT_STICKY keeps the system from
            // restarting the service after it is killed.
            return Service.START_NOT_STICKY;
        }

        String broadCastInfoJSon = intent.getStringExtra(EXTRA_KEY_BROADCAST_INFO);
        // A missing or empty extra skips preparation but leaves the service running in the
        // foreground.
        if (broadCastInfoJSon != null && !"".equals(broadCastInfoJSon)) {
            Gson gson = new Gson();
            BroadCastLive broadCastLive = gson.fromJson(broadCastInfoJSon, BroadCastLive.class);
            LiveBroadCastWindow.getInstance().readyBroadCast(getApplicationContext(), broadCastService, broadCastLive);
        }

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
        super.onDestroy();
        if (orientation != null) {
            orientation.disable();
        }
        stopForeground(true);
    }
}
