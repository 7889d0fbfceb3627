/*
 * Legacy Google Cloud Messaging handler, marked deprecated, that processes intents handed over by
 * a broadcast receiver. Only plain message intents are processed: the extras become a GCM, which
 * is fired, and a GCMReceivedAction is then posted on the EventBus. This is the same path
 * GameDuckFCMService takes for FCM data maps. Send-error and deleted notices are only logged.
 */
package com.raltetix.mobizen.gametalk.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.raltetix.mobizen.gametalk.event.action.GCMReceivedAction;
import com.raltetix.mobizen.gametalk.util.LOG;

import de.greenrobot.event.EventBus;

@Deprecated
public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        switch (messageType) {
            case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                LOG.i("GCMIntentService", messageType + " " + extras);
                break;

            case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                LOG.i("GCMIntentService", messageType + " " + extras);
                break;

            case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                processMessage(extras);
                break;
        }

        // Runs after every branch, including message types no case names, so the wakeful handoff
        // from GCMBroadcastReceiver is always completed.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void processMessage(Bundle extras) {
        if(!extras.isEmpty()){
            LOG.i("GCMIntentService", extras.toString());
            GCM gcm = new GCM(extras);
            gcm.fire(getApplicationContext());
            GCMReceivedAction action = new GCMReceivedAction();
            action.gcm = gcm;

            EventBus.getDefault().post(action);

        }

    }
}
