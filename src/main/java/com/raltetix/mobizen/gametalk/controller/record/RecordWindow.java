/*
 * Drives the floating PIP recording control for RecordService. setInit binds a context and
 * recorder, registers the state and option listeners and builds the PIP window; show() then
 * displays it with the saved PIP state and size. Recorder events are posted to the main looper and
 * dispatched by code: standby and recording update the PIP view, stop starts a media scan whose
 * completion opens the upload dialog, and any other code is handled as an error. PIP clicks toggle
 * recording, and close() removes the listeners and then calls OnRecordWindowListener.close(),
 * which is how the service learns to release.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.raltetix.gameduck.R;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.media.recorder.IRecorderService.OnRecordStateListener.IRecordEventCode;
import com.raltetix.media.recorder.RecordOption;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.dialog.RecordUploadDialog;
import com.raltetix.mobizen.gametalk.view.pip.IPIPWindow;
import com.raltetix.mobizen.gametalk.view.pip.OnPIPControlListener;
import com.raltetix.mobizen.gametalk.view.pip.record.PIPRecord;
import com.raltetix.utils.Log;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecordWindow implements MediaScannerConnection.MediaScannerConnectionClient {


    /**
     * One instance per process. Fields such as scanning, uiHandler and channelIdx carry over from
     * one service run to the next.
     */
    private static RecordWindow instance = null;

    static synchronized public RecordWindow getInstance() {
        if (instance == null) {
            instance = new RecordWindow();
        }

        return instance;
    }

    /**
     * Set by RecordService in onCreate and cleared in its release(). Every use checks for null, so
     * callbacks after unRegisterWindowListener are dropped.
     */
    private
    @Nullable
    OnRecordWindowListener windowListener;

    public void registerWindowListener(@Nullable OnRecordWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    public void unRegisterWindowListener() {
        windowListener = null;
    }

    private IRecorderService recordService = null;

    private RecordWindow() {

    }

    private Context context = null;
    private Handler uiHandler = null;


    private MediaScannerConnection scanning;


    /**
     * Must run before show(), close() or recordReStart(), which dereference recordService and
     * context. The scanner is built only once, with the first context given. The listeners are
     * registered on every call and removed in close().
     */
    synchronized public void setInit(Context context, @Nullable IRecorderService recordService) {
        if (scanning == null) {
            scanning = new MediaScannerConnection(context, this);
        }

        Log.d("RecordWindow init");

        this.context = context;
        this.recordService = recordService;

        recordService.registerRecordStateListener(recordStateListener);
        recordService.getRecordOption().registerRecordOptionChangeListener(recordOptionListener);

        // Registers controlListener on the PIPRecord instance; close() unregisters it.
        pipWindow = initPIPWindow();

        // The handler is built once on the main looper; recorder events are posted through it.
        createUIHandler(context);
    }

    private IPIPWindow pipWindow = null;
    private long channelIdx = 0;

    synchronized public void setChannelIdx(long channelIdx) {
        this.channelIdx = channelIdx;
    }

    synchronized public void show() {
        if (pipWindow != null) {
            pipWindow.show();
            // State and size come from RecordOption, so the window opens with the saved settings.
            pipWindow.setPIPState(recordService.getRecordOption().getPIPState());
            pipWindow.setPIPSize(recordService.getRecordOption().getPIPSize());
        }
    }

    private synchronized IPIPWindow initPIPWindow() {
        IPIPWindow pipWindow = PIPRecord.getInstance(context, R.layout.layout_widget_record);
        pipWindow.registerPIPControlListener(controlListener);
        return pipWindow;
    }

    /**
     * While closing is refused, the false result tells serviceContext not to release the service.
     */
    public synchronized boolean close() {
        // 대기(201) 또는 녹화 중(210)에는 닫지 않는다.
        if (recordService.getRecordState() == IRecordEventCode.EVENT_RECORDING_STANDBY ||
                recordService.getRecordState() == IRecordEventCode.EVENT_RECORDING) {
            Toast.makeText(context, GameDuckApp.resources.getText(R.string.record_close_warning), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            recordService.unRegisterRecordStateListener(recordStateListener);
            recordService.getRecordOption().unRegisterRecordOptionChangeListener(recordOptionListener);
            if (pipWindow != null) {
                pipWindow.hide();
                pipWindow.unRegisterPIPControlListener(controlListener);
            }

            if (windowListener != null) {
                // RecordService's listener releases the service here.
                windowListener.close();
            }

            return true;
        }
    }

    private synchronized void startRecord() {
        if (windowListener != null) {
            // A new recording clears any TYPE_POST left from the previous upload, so a later close
            // reopens MainActivity.
            windowListener.setCloseType(OnRecordWindowListener.TYPE_END);
        }

        // Cleared so that the next normal stop can show the upload dialog.
        isForceStop = false;

        if (recordService != null) {
            recordService.startRecord();
        }
    }

    private synchronized void stopRecord() {
        if (recordService != null) {
            recordService.stopRecord();
            pipWindow.stop();
        }
    }

    public void onOrientationChanged(int beforeRotation, int currentRotation) {
        if (pipWindow != null) {
            pipWindow.onOrientationChanged(beforeRotation, currentRotation);

            if (beforeRotation != currentRotation) {
                // Stays true until startEvent clears it, so it records whether the screen rotated
                // since recording began. It reaches the upload dialog as the "record" extra.
                GameDuckApp.bChangedRecordOrientation = true;
            } else {
                GameDuckApp.bChangedRecordOrientation = false;
            }


        }
    }

    private void standByEvent() {
        if (pipWindow != null && pipWindow.isShown()) {
            pipWindow.standByEvent();
            // System touches are shown during standby and hidden again in stopEvent, in both cases
            // only while the PIP is shown.
            recordService.getRecordOption().setSystemTouchShow();
        }
    }

    private void startEvent() {
        if (pipWindow != null && pipWindow.isShown()) {
            pipWindow.start();
        }
        // RECORD_START lets the service switch the notification to recording and log the start.
        onState(OnRecordWindowListener.RECORD_START);

        GameDuckApp.bChangedRecordOrientation = false;
    }

    private void stopEvent() {
        if (pipWindow != null && pipWindow.isShown()) {
            pipWindow.stop();
            recordService.getRecordOption().setSystemTouchHide();
        }
    }

    /**
     * Each stop opens a scanner connection; onMediaScannerConnected then scans the current file
     * path as video/mp4.
     */
    private void recordFileScanner() {
        scanning.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanning.scanFile(recordService.getRecordOption().getFilePath(), "video/mp4");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnected after the scan so that the next connect() starts a new session.
        scanning.disconnect();
        showMediaUploadPopup(path);
    }


    private void showMediaUploadPopup(String path) {
        // Error stops set isForceStop. A stop that follows an error still scans, but opens no
        // dialog.
        if (isForceStop == false) {
            if (windowListener != null) {
                // TYPE_POST keeps the service release from reopening MainActivity, since the
                // upload dialog takes over.
                windowListener.setCloseType(OnRecordWindowListener.TYPE_POST);
            }
            onState(OnRecordWindowListener.RECORD_STOP);
            // RECORD_STOP first returns the service notification to waiting; this then posts the
            // completion notice for the file.
            RecordNotification.getInstance(context).recordCompleteNotification(path);
            Intent intent = new Intent(context, RecordUploadDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("channel_idx", channelIdx);

            intent.putExtra("record-file-path", recordService.getRecordOption().getFilePath());
            intent.putExtra("record", GameDuckApp.bChangedRecordOrientation);

            // FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0, so the
            // current path and channel are sent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }


    public void recordReStart() {
        if (windowListener != null) {
            windowListener.setCloseType(OnRecordWindowListener.TYPE_END);
        }

        // Works as a toggle: recording stops and stopped starts. Standby or any other state
        // changes only the close type.
        switch (recordService.getRecordState()) {
            case IRecordEventCode.EVENT_RECORDING:
                stopRecord();
                stopEvent();
                break;
            case IRecordEventCode.EVENT_RECORDING_STOP:
                startRecord();
                break;
        }

        try {
            // Afterwards closes system dialogs and collapses the status bar through reflection;
            // any failure there is only printed, and the toggle has already happened.
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeDialog);
            // 상태바를 리플렉션으로 접는다.
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isForceStop = false;


    /**
     * Receives any event code not handled in EventRunnableImple and shows that code in the
     * message. It stops the view and the recorder, then reports RECORD_STOP so the notification
     * returns to waiting.
     */
    private void errorRecordEvent(int error) {
        isForceStop = true;
        Log.e("Record error event " + error);
        stopEvent();
        stopRecord();
        String message = String.format(context.getString(R.string.record_error_message), error);
        showToast(message);
        onState(OnRecordWindowListener.RECORD_STOP);
    }

    private void onState(@OnRecordWindowListener.recordState int state) {
        if (windowListener != null) {
            windowListener.onState(state);
        }
    }

    private void createUIHandler(Context context) {
        if (uiHandler == null)
            uiHandler = new Handler(context.getMainLooper());
    }

    /**
     * Runs on uiHandler, so PIP and toast updates for recorder events happen on the main looper.
     */
    private class EventRunnableImple implements Runnable {
        private int eventCode = 0;

        public EventRunnableImple(int eventCode) {
            this.eventCode = eventCode;
        }

        @Override
        public void run() {
            switch (eventCode) {
                case IRecordEventCode.EVENT_RECORDING_STANDBY:
                    Log.i("Event standby");
                    standByEvent();
                    break;
                case IRecordEventCode.EVENT_RECORDING:
                    Log.i("Event recording");
                    startEvent();
                    break;
                case IRecordEventCode.EVENT_RECORDING_STOP:
                    Log.i("Event recording stop");
                    recordFileScanner();
                    break;
                // Covers every code other than standby, recording and stop.
                default:
                    errorRecordEvent(eventCode);
                    break;
            }
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    private OnPIPControlListener controlListener = new OnPIPControlListener() {
        @Override
        public void onClick() {
            // A PIP click takes the same path as the binder's recordReStart.
            recordReStart();
        }

        @Override
        public void onRecordTime(String text) {
            if (windowListener != null) {
                windowListener.onRecordTime(text);
            }
        }

        // Closing from the PIP resets the close type to TYPE_END so the service reopens
        // MainActivity. close() still refuses during standby or recording.
        @Override
        public void pipViewClose() {
            if (windowListener != null) {
                windowListener.setCloseType(OnRecordWindowListener.TYPE_END);
            }

            close();
        }
    };

    private IRecorderService.OnRecordStateListener recordStateListener = new IRecorderService.OnRecordStateListener() {
        @Override
        public void onEvent(RecordStateEvent event) {
            Log.i("onEvent.%d", event.eventCode);
            // Posts instead of handling inline; uiHandler exists only after setInit.
            uiHandler.post(new EventRunnableImple(event.eventCode));
        }
    };

    private RecordOption.OnRecordOptionListener recordOptionListener = new RecordOption.OnRecordOptionListener() {

        @Override
        public void onPIPSizeChange(int size) {
            // Reads the size from RecordOption rather than from the argument.
            pipWindow.setPIPSize(recordService.getRecordOption().getPIPSize());
        }

        @Override
        public void onPIPStateChange(int state) {
            pipWindow.setPIPState(state);
        }
    };
}
