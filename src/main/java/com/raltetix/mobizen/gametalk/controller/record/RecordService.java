/*
 * Runs recording as a foreground service. On creation it posts the ongoing notification, hooks the
 * shared RecordWindow through windowListener, takes the recorder from the application object and
 * watches display rotation. onStartCommand reads the launch intent, then prepares and shows the
 * window, and keeps the game package name for tracking. Window callbacks drive the notification
 * text and timer and send ga_action_record_state events. release() is the single teardown path: it
 * is guarded by the released flag, and closeType together with isFromPostEdit decide whether it
 * reopens MainActivity.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.raltetix.gameduck.R;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Log;

import java.io.File;
import java.util.List;

public class RecordService extends Service {
    /**
     * Shared binder from RecordBinder.getInstance(); onCreate hands it serviceContext so that
     * bound clients can restart or close recording.
     */
    private RecordBinder binder;

    private Display display = null;
    /**
     * Last rotation seen. The orientation listener and onConfigurationChanged both compare against
     * it, and whichever sees a change first updates it, so the window gets one callback per
     * change.
     */
    private int savedRotation = 0;
    private OrientationEventListener orientationEventListener;
    private String gamePackName;
    /**
     * Set only by release() and never cleared, so this instance tears down once.
     */
    private boolean released = false;


    // Notification
    private RecordNotification recordNotification;

    private void startForegroundNotification() {
        // Every startForeground call uses RECORD_SERVICE_ID, so each update replaces the one
        // ongoing notification instead of adding another.
        startForeground(RecordNotification.RECORD_SERVICE_ID, recordNotification.startForegroundNotification());
    }

    /**
     * Passes a text resource, a view visibility and a button icon to RecordNotification and
     * reposts the result under the same id.
     */
    private void foregroundStateChangeNotification(@StringRes int resource, int visibility, @DrawableRes int drawable) {
        startForeground(RecordNotification.RECORD_SERVICE_ID, recordNotification.foregroundStateChangeNotification(resource, visibility, drawable));
    }

    // Record
    private IRecorderService recordService;
    private RecordWindow recordWindow;
    /**
     * Read only by release(); the window switches it between TYPE_END and TYPE_POST through
     * setCloseType.
     */
    private int closeType = OnRecordWindowListener.TYPE_END;

    OnRecordWindowListener windowListener = new OnRecordWindowListener() {
        @Override
        public void setCloseType(int type) {
            // With TYPE_END, release() reopens MainActivity. RecordWindow sets TYPE_POST before
            // showing the upload dialog, and that skips the reopen.
            closeType = type;
        }

        @Override
        public void close() {
            // Release runs first. When the service was started from post editing, release()
            // skipped MainActivity, so this sends state 1000 and opens the post editing screen
            // instead.
            release();
            if (isFromPostEdit) {
                ga_action_record_state(1000);
                IntentUtils.toPostEditingActivity(RecordService.this);
            }
        }

        @Override
        public void onRecordTime(String time) {
            long nowTime = System.currentTimeMillis();

            // Fires once per recording, because the flag stays true until a state other than 5000
            // clears it. For example, with a start stamp at 10000 ms and a tick at 15200 ms, the
            // gap is 5200 ≥ 5000, so the five-second event is sent and later ticks skip it.
            if (!bAfterRecordFiveSec && nowTime - record_start_time >= 5 * 1000) {
                bAfterRecordFiveSec = true;
                ga_action_record_state(5 * 1000);
            }

            // Each tick reposts the notification with the elapsed time text.
            startForeground(RecordNotification.RECORD_SERVICE_ID, recordNotification.setRecordTime(time));
        }

        @Override
        public void onState(@recordState int state) {
            ga_action_record_state(state);

            // Only RECORD_START (recording) and RECORD_STOP (waiting) change the notification.
            // Other values are tracked but leave it as it is.
            switch (state) {
                case RECORD_START:
                    foregroundStateChangeNotification(R.string.notification_record_content_recording, View.VISIBLE, R.drawable.btn_notification_rec_stop);
                    break;
                case RECORD_STOP:
                    foregroundStateChangeNotification(R.string.notification_record_content_wait, View.GONE, R.drawable.btn_notification_rec_start);
                    break;
            }
        }
    };

    /**
     * Set from the "edit-post" extra in each onStartCommand.
     */
    boolean isFromPostEdit = false;

    @Override
    public void onCreate() {
        super.onCreate();

        closeType = OnRecordWindowListener.TYPE_END;

        binder = RecordBinder.getInstance();
        // serviceContext is a field initializer, so it is already built when onCreate runs.
        binder.setRecordServiceContext(serviceContext);

        Log.d("onCreate record service");
        // Notification
        recordNotification = RecordNotification.getInstance(getApplicationContext());
        startForegroundNotification();

        recordWindow = RecordWindow.getInstance();
        recordWindow.registerWindowListener(windowListener);

        // The application object must implement IRSMediaService, otherwise the cast throws.
        recordService = ((IRSMediaService) getApplicationContext()).getRecoderService();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Seeds savedRotation so the listener only reports a real change away from the starting
        // rotation.
        savedRotation = display.getRotation();
        // Sensor callbacks arrive far more often than the display rotates. Comparing Display
        // rotation keeps only real steps: a move from 0 to 1 calls
        // recordWindow.onOrientationChanged(0, 1).
        orientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (display != null) {
                    int rotation = display.getRotation();
                    if (savedRotation != rotation) {
                        int beforeRotation = savedRotation;
                        savedRotation = rotation;
                        if (recordWindow != null) {
                            recordWindow.onOrientationChanged(beforeRotation, savedRotation);
                        }
                    }
                }
            }
        };

        // On devices without a usable sensor, onConfigurationChanged is the only rotation path.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // If the window close path has already released, this call returns at once.
        release();
    }

    /**
     * Reached from the window close callback and from onDestroy. The released flag makes a
     * second call return without doing anything.
     */
    private synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        stopForeground(true);
        if (recordWindow != null) {
            recordWindow.unRegisterWindowListener();
            recordWindow.close();
            // With recordWindow null, both rotation handlers skip the window after teardown.
            recordWindow = null;
        }

        // Only when no finished recording took over (TYPE_END) and the service was not opened
        // from post editing.
        if (closeType == OnRecordWindowListener.TYPE_END && !isFromPostEdit) {
            /** 메인 액티비티에 최신 정보를 업데이트 하도록 한다. **/
            Intent intent = new Intent(RecordService.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", gamePackName);
            // Passes the recorder's current output path so MainActivity receives the file.
            intent.putExtra("record-file-path", recordService.getRecordOption().getFilePath());

            // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the new
            // extras are delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to false when the extra is absent.
        isFromPostEdit = intent.getBooleanExtra("edit-post", false);


        // channelIdx stays 0 unless the data URI path is channel/<number>. For example,
        // "/channel/42" gives 42, "/channel/abc" fails to parse and gives 0, and "/other/42" keeps
        // 0.
        long channelIdx = 0;
        if (intent.getData() != null) {
            Uri data = intent.getData();
            List<String> params = data.getPathSegments();
            if (params.size() > 1) {
                if (params.get(0).equals("channel")) {
                    try {
                        channelIdx = Long.parseLong(params.get(1));
                    } catch (Exception e) {
                        channelIdx = 0;
                    }
                }
            }
        }

        // setInit registers the recorder listeners and builds the PIP window, which show() needs.
        recordWindow.setInit(getApplication(), recordService);
        recordWindow.setChannelIdx(channelIdx);
        recordWindow.show();

        GameDuckTracker.getInstance().screen(R.string.ga_screen_record_widget);

        // Used by tracking events and by the MainActivity intent in release().
        gamePackName = intent.getStringExtra("packageName");
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // display is normally set in onCreate and is read again here only if it is null.
        if (display == null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }
        int rotation = display.getRotation();
        // Uses the same compare-and-update as the orientation listener, so only one of the two
        // paths reports a given change.
        if (savedRotation != rotation) {
            int beforeRotation = savedRotation;
            savedRotation = rotation;
            if (recordWindow != null) {
                recordWindow.onOrientationChanged(beforeRotation, savedRotation);
            }
        }
    }

    private long record_start_time = 0;
    private boolean bAfterRecordFiveSec = false;

    /**
     * Maps a state code to a tracking label and sends it with the package name and the file size
     * in MB. Case 0 is the only one that stamps record_start_time for onRecordTime. Case 5000
     * keeps the five-second flag; every other code clears it.
     */
    private void ga_action_record_state(int state) {
        String str_state = "";

        switch (state) {
            case 0:
                bAfterRecordFiveSec = false;
                record_start_time = System.currentTimeMillis();
                str_state = getString(R.string.ga_action_record_start);
                break;
            case 1:
                bAfterRecordFiveSec = false;
                str_state = getString(R.string.ga_action_record_done);
                break;
            case 5 * 1000:
                str_state = getString(R.string.ga_action_record_five_sec);
                break;
            case 1000:
                bAfterRecordFiveSec = false;
                str_state = getString(R.string.ga_action_record_done);
                break;
            default:
                bAfterRecordFiveSec = false;
                str_state = getString(R.string.ga_action_record_done);
                break;
        }

        if (gamePackName == null || gamePackName.isEmpty()) {
            gamePackName = "";
        }
        // No event is sent while the recorder has no option or no file path.
        if (recordService.getRecordOption() == null || recordService.getRecordOption().getFilePath() == null)
            return;
        File file = new File(recordService.getRecordOption().getFilePath());
        long fileSize = 0;

        if (file != null && file.length() > 0) {
            // Integer division to whole megabytes, for example 5,500,000 / 1,048,576 = 5.
            fileSize = file.length() / (1024 * 1024);
        }


        GameDuckTracker.getInstance().event(getString(R.string.ga_category_record),
                str_state,
                gamePackName
                , fileSize
        );
    }

    /**
     * Binder를 통해 서비스를 제어하는 부분.
     **/
    private IRecordServiceContext serviceContext = new IRecordServiceContext() {
        @Override
        public void recordReStart() {
            // Toggles recording through the window; see RecordWindow.recordReStart.
            recordWindow.recordReStart();
        }

        @Override
        public void close() {
            // close() returns false during standby or recording, and then the service stays up.
            // When it returns true it has already called windowListener.close(), which released
            // the service, so this release() returns at once.
            if (recordWindow.close()) {
                release();
            }
        }
    };
}
