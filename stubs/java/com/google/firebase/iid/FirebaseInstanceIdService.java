// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceIdService).
package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

/**
 * Runs onTokenRefresh off the main thread when FirebaseInstanceId announces a new token.
 */
public class FirebaseInstanceIdService extends IntentService {

    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent != null && FirebaseInstanceId.ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
    }

    public void onTokenRefresh() {
    }
}
