/*
 * Tracks whether the screen rotates during a recording and records the result in
 * GameDuckApp.bChangedRecordOrientation. A FileObserver on the recording directory under external
 * storage restarts the check each time a file is created there. onStartCheckOrientation clears the
 * flag, replaces any OrientationManager with a new one that carries the listener, and resumes
 * watching. The first orientation change sets the flag and tears everything down through
 * onStopCheckOrientation.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.srn30.screen.rotation.OrientationManager;

public class RecordScreenOrientionManager {
    private static RecordScreenOrientionManager sInstance = null;
    private OrientationManager orientationManager;
    private Context context;

    public RecordScreenOrientionManager(Context context) {
        this.context = context;
    }

    /**
     * FileObserver watches only this directory, not its subfolders, and delivers events on its own
     * background thread, so onStartCheckOrientation runs on that thread.
     */
    private FileObserver fileObserver = new FileObserver(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mobizen/") {
        @Override
        public void onEvent(int event, String path) {
            switch (event) {
                // a new recording file was created
                case FileObserver.CREATE:
                    onStartCheckOrientation();
                    break;
            }
        }
    };

    private void onStartFileObserver() {
        if (fileObserver != null) {
            fileObserver.startWatching();
        }
    }

    private void onStopFileObserver() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
    }

    private OrientationManager.OnOrientationListener mScreenOrientationListener = new OrientationManager.OnOrientationListener() {
        @Override
        public void onChanged(int oldOrientation, int newOrientation) {
            // Set before teardown; ExternReceiver later passes this flag to the upload dialog.
            GameDuckApp.bChangedRecordOrientation = true;
            onStopFileObserver();
            onStopCheckOrientation();
        }
    };

    public void onStartCheckOrientation() {
        GameDuckApp.bChangedRecordOrientation = false;
        if (context != null) {
            // Any existing manager is detached and destroyed first, so two managers never report
            // to the listener at once.
            if (orientationManager != null) {
                orientationManager.setOrientationEventListener(null);
                orientationManager.onDestroy();
            }
            orientationManager = new OrientationManager(context);
            orientationManager.getHWRotation();
            orientationManager.setOrientationEventListener(mScreenOrientationListener);
        }

        onStartFileObserver();
    }

    /**
     * Nulls the observer, manager and listener, so afterwards this instance holds nothing it can
     * restart.
     */
    public void onStopCheckOrientation() {
        if (orientationManager != null) {
            orientationManager.setOrientationEventListener(null);
            orientationManager.onDestroy();
        }

        if (fileObserver != null) {
            fileObserver.stopWatching();
        }

        fileObserver = null;
        orientationManager = null;
        mScreenOrientationListener = null;
    }
}
