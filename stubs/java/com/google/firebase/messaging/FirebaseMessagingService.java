// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService).
package com.google.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * No push server reaches this machine; a MESSAGING_EVENT intent sent to the service is handed to onMessageReceived
 * off the main thread.
 */
public class FirebaseMessagingService extends IntentService {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public FirebaseMessagingService() {
        super("FirebaseMessagingService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
