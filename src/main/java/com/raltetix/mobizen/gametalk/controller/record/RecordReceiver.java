/*
 * Handles the notification button broadcasts that RecordNotification builds. Every action is
 * ignored unless a service context is registered in RecordBinder. RECORD restarts recording and
 * RECORD_CLOSE closes it through that context. RECORD_FILE_DELETE removes the file named by the
 * intent's data URI from the media store and dismisses the completion notification.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.raltetix.mobizen.gametalk.util.FileUtils;

import java.io.File;

public class RecordReceiver extends BroadcastReceiver {
    public static final String RECORD = "com.raltetix.gameduck.Record";
    public static final String RECORD_CLOSE = "com.raltetix.mobizen.gametalk.record.close";
    public static final String RECORD_FILE_DELETE = "com.raltetix.mobizen.gametalk.record.delete";
    /**
     * Added as a category to every intent RecordNotification sends to this receiver.
     */
    public static final String CATEGORY = "com.raltetix.mobizen.gametalk";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (RecordBinder.getInstance().getServiceContext() != null) {
            if (action.equals(RecordReceiver.RECORD)) {
                RecordBinder.getInstance().getServiceContext().recordReStart();
            }
            if (action.equals(RecordReceiver.RECORD_CLOSE)) {
                RecordBinder.getInstance().getServiceContext().close();
            }
            if (action.equals(RecordReceiver.RECORD_FILE_DELETE)) {
                Uri uri = intent.getData();
                File file = new File(uri.getPath());
                FileUtils.deleteFileFromMediaStore(context.getApplicationContext().getContentResolver(), file);
                // Uses RECORD_COMPLETE_ID, the same ID recordCompleteNotification posted with.
                RecordNotification.getInstance(context).closeRecordCompleteNotification(RecordNotification.RECORD_COMPLETE_ID);
            }
        }
    }

}
