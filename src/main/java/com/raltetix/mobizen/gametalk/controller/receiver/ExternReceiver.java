/*
 * Receives recording-status broadcasts and, when a recording stops, hands the finished file to the
 * upload flow. Only STATE_STOP triggers work. If the account index is non-negative, it tears down
 * the orientation tracking kept for the recording. It then opens the upload dialog with the file
 * path and with GameDuckApp.bChangedRecordOrientation, the flag RecordScreenOrientionManager sets
 * when the screen rotates mid-recording. Any other status is only logged.
 */
package com.raltetix.mobizen.gametalk.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.mobizen.MobiRecordConstants;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Log;

public class ExternReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.raltetix.mobizen.gametalk.controller.receiver.action.RECORD";
    public static final String CATEGORY = "com.raltetix.mobizen.gametalk.controller.receiver.category.RECORD";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the status extra yields -1.
        int status = intent.getIntExtra("key_extra_integer_record_status", -1);
        Log.i("GTag-Mobizen", "ExternReceiver onReceive : status : " + status);

        switch (status) {
            // recording stopped
            case MobiRecordConstants.StatusCode.STATE_STOP:
                if (AccountHelper.getMyIdx() > -1) {
                    String record_file_path = intent.getStringExtra("key_extra_string_record_file_path");
                    EngineCommand.destroyRecordScreenOrientationManager();
                    IntentUtils.toRecordUploadDialog(context, record_file_path, GameDuckApp.bChangedRecordOrientation);
                }
                break;
        }
    }
}
