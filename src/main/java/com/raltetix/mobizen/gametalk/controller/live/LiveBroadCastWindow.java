/*
 * Drives one live broadcast and its floating PIP window through a single shared instance.
 * readyBroadCast must come first: it stores the context and engine, writes the RTMP address and
 * token into the engine options, gives RsLiveRuntime an error listener, makes a main-thread
 * Handler and shows the PIP window. startBroadCast then registers for engine state events and
 * starts the engine. Each event is posted to the main thread, where it updates the PIP window or
 * stops the broadcast and then tells the optional OnStateListener; a stop event unregisters, drops
 * the singleton and clears the stored state.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.raltetix.gameduck.R;
import com.raltetix.media.broadcast.IBroadCastOption;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.media.broadcast.IBroadCastService.OnBroadCastStateListener.IBroadCastEventCode;
import com.raltetix.mobizen.gametalk.model.BroadCastLive;
import com.raltetix.mobizen.gametalk.view.pip.IPIPWindow;
import com.raltetix.mobizen.gametalk.view.pip.OnPIPControlListener;
import com.raltetix.mobizen.gametalk.view.pip.live.PIPLive;
import com.raltetix.utils.Log;

/**
 * 라이브 방송 기능
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LiveBroadCastWindow {

    private IBroadCastService broadCastService = null;
    private Context context = null;
    private Handler uiHandler = null;
    private static LiveBroadCastWindow instance = null;
    private IPIPWindow pipWindow = null;


    /**
     * Only the event code is kept and the work is posted to uiHandler, so the branches below run
     * on the main looper; uiHandler is created in readyBroadCast, which therefore must precede
     * startBroadCast.
     */
    private IBroadCastService.OnBroadCastStateListener broadCastStateListener = new IBroadCastService.OnBroadCastStateListener() {
        @Override
        public void onEvent(BroadCastStateEvent event) {
            Log.i("onEvent.%d", event.eventCode);
            uiHandler.post(new EventRunnableImple(event.eventCode));
        }
    };

    class EventRunnableImple implements Runnable {

        private int eventCode = 0;

        public EventRunnableImple(int eventCode) {
            this.eventCode = eventCode;
        }

        @Override
        public void run() {
            // Any other code takes the error path. Each branch does its own work before telling
            // onStateListener.
            switch (eventCode) {
                case IBroadCastEventCode.EVENT_BROAD_CAST_STANDBY:
                    Log.d("GTag-Broadcast", "Engine State EVENT_BROAD_CAST_STANDBY");
                    standByEvent();
                    if (onStateListener != null) {
                        onStateListener.onLiveReady();
                    }
                    break;
                case IBroadCastEventCode.EVENT_BROAD_CAST_STOP:
                    Log.d("GTag-Broadcast", "Engine State EVENT_BROAD_CAST_STOP");
                    stopBroadCastEvent();
                    if (onStateListener != null) {
                        onStateListener.onLiveStop();
                    }
                    break;
                case IBroadCastEventCode.EVENT_BROAD_CASTING_RETRY:
                    Log.d("GTag-Broadcast", "Engine State EVENT_BROAD_CASTING_RETRY");
                    retryBroadCastEvent();
                    if (onStateListener != null) {
                        onStateListener.onLiveCastingRetry();
                    }
                    break;
                case IBroadCastEventCode.EVENT_BROAD_CASTING:
                    Log.d("GTag-Broadcast", "Engine State EVENT_BROAD_CASTING");
                    broadCastingEvent();
                    if (onStateListener != null) {
                        onStateListener.onLiveCasting();
                    }
                    break;
                default:
                    errorBroadCastEvent(eventCode);
                    Log.d("GTag-Broadcast", "Engine State EVENT_BROAD_CAST_ERR");
                    if (onStateListener != null) {
                        onStateListener.onLiveErr();
                    }
                    break;
            }
        }
    }

    /**
     * 방송시작
     */
    private void broadCastingEvent() {
        // PIP View Start
        pipWindow.start();
    }


    /**
     * 방송 재접속 중
     * 네트워크가 불안정한 경우 동작함.
     */
    private void retryBroadCastEvent() {
    }

    /**
     * 방송종료
     */
    private void stopBroadCastEvent() {
        // Unregistering first keeps further engine events from reaching this object while it is
        // torn down.
        if (broadCastService != null) {
            broadCastService.unRegisterBroadcastStateListener(broadCastStateListener);
        }
        // Dropping the singleton makes the next getInstance return a new object, so an
        // OnStateListener set on this one does not carry over and must be set again.
        instance = null;
        stopBroadCast();

        RsLiveRuntime.getInstance().stopBroadcast();
        // Runs after stopBroadCast, which needs broadCastService still set to stop the engine and
        // the PIP window.
        initVariables();
    }

    private void initVariables() {
        broadCastService = null;
        context = null;
        uiHandler = null;
    }

    /**
     * 방송 대기
     */
    private void standByEvent() {
    }


    /**
     * 방송오류
     *
     * @param errorCode 오류 코드
     */
    private void errorBroadCastEvent(int errorCode) {
        // Unlike a stop event, the state listener stays registered and the fields are kept; event
        // code 7 gives the toast text "BroadCast error.7".
        stopBroadCast();
        String errMessage = String.format("BroadCast error.%d", errorCode);
        showToast(errMessage);
    }


    private LiveBroadCastWindow() {
    }

    public IBroadCastService getBroadCastService() {
        return broadCastService;
    }

    public static synchronized LiveBroadCastWindow getInstance() {
        if (instance == null) {
            instance = new LiveBroadCastWindow();
        }
        return instance;
    }

    public synchronized void readyBroadCast(Context context, IBroadCastService broadCastService, BroadCastLive broadCastLv) {
        this.context = context;
        this.broadCastService = broadCastService;

        // The engine reads its destination from its option object, so the RTMP address and token
        // must be set before startBroadCast.
        IBroadCastOption option = broadCastService.getBroadCastOption();
        option.setBroadCastInfo(broadCastLv.rtmpURL, broadCastLv.token);

        RsLiveRuntime.getInstance().setLiveListener(new RsLiveListener());
        createUIHandler(context);
        // initPIPWindow reads this.context, so it runs after the context is stored above.
        pipWindow = initPIPWindow();
    }

    public synchronized void startBroadCast() {
        // Registering before starting lets the first state event reach broadCastStateListener;
        // calling this before readyBroadCast leaves broadCastService null.
        broadCastService.registerBroadcastStateListener(broadCastStateListener);
        broadCastService.startBroadCast();
    }


    public synchronized void stopBroadCast() {
        // Does nothing before readyBroadCast or after a stop event has cleared the engine. The PIP
        // window is torn down and dropped only while it is shown.
        if (broadCastService != null) {
            broadCastService.stopBroadCast();
            if (pipWindow != null && pipWindow.isShown()) {
                pipWindow.stop();
                pipWindow.hide();
                pipWindow = null;
            }
        }
    }

    /**
     * Called by the services on each detected rotation change; before a PIP window exists the
     * change is dropped.
     */
    public void onOrientationChanged(int oldRot, int newRot) {
        if (pipWindow != null) {
            pipWindow.onOrientationChanged(oldRot, newRot);
        }
    }

    /**
     * Given to RsLiveRuntime in readyBroadCast, so errors it reports stop the engine and close the
     * PIP window.
     */
    class RsLiveListener implements IRsLiveListener {
        @Override
        public void onError() {
            stopBroadCast();
        }
    }

    /**
     * LIVE PIP View 생성
     */
    private synchronized IPIPWindow initPIPWindow() {
        IPIPWindow pipWidgetView = null;

        pipWidgetView = PIPLive.getInstance(context, R.layout.layout_widget_live);
        // The control listener is registered before the window is shown, so closing the PIP view
        // calls stopBroadCast.
        pipWidgetView.registerPIPControlListener(pipWindowListener);
        pipWidgetView.show();
        pipWidgetView.setPIPSize(RsLiveRuntime.optPipStat);
        pipWidgetView.moveTo(70, 120);

        pipWidgetView.setPIPSize(RsLiveRuntime.optPipSize);

        return pipWidgetView;
    }

    /**
     * {@link OnPIPControlListener}
     */
    private OnPIPControlListener pipWindowListener = new OnPIPControlListener() {

        @Override
        public void pipViewClose() {
            stopBroadCast();
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onRecordTime(String time) {
        }
    };

    private void createUIHandler(Context context) {
        // Reuses an existing handler; after a stop event clears it, the next readyBroadCast makes
        // a new one on the context's main looper.
        if (uiHandler != null) {
            return;
        }
        uiHandler = new Handler(context.getMainLooper());
    }

    private void showToast(String message) {
        // After a stop event clears context, toasts are skipped.
        if (context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    OnStateListener onStateListener;

    public void setOnStateListener(OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    public interface OnStateListener {
        void onLiveReady();

        void onLiveStop();

        void onLiveCastingRetry();

        void onLiveCasting();

        void onLiveErr();
    }

}
