/*
 * Receives Firebase Cloud Messaging messages and feeds their data payload into the shared GCM
 * path. The key/value map becomes a GCM object, which fires its own notification or in-app action.
 * A GCMReceivedAction carrying that object is then posted on the default EventBus for subscribers.
 * A notification-only payload is just logged.
 */
package com.raltetix.mobizen.gametalk.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raltetix.mobizen.gametalk.event.action.GCMReceivedAction;
import com.raltetix.mobizen.gametalk.gcm.GCM;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class GameDuckFCMService extends FirebaseMessagingService{

    public GameDuckFCMService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.dd("GTag-FCM", "From: " + remoteMessage.getFrom());
        // A message carrying both a data map and a notification block goes through both branches.
        if (remoteMessage.getData().size() > 0) {
            processMessage(remoteMessage.getData());
        }
        if(remoteMessage.getNotification() != null) {
            Log.dd("GTag-FCM", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void processMessage(Map<String, String> MessageData) {
        if(!MessageData.isEmpty()){
            Log.dd("GTag-FCM", "Message data payload: " + MessageData);
            GCM gcm = new GCM(MessageData);
            gcm.fire(getApplicationContext());
            GCMReceivedAction action = new GCMReceivedAction();
            action.gcm = gcm;

            EventBus.getDefault().post(action);
        }
    }

}
