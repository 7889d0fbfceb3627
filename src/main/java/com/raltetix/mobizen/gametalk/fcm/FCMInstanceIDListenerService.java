/*
 * Handles Firebase instance-ID token rotation: when the platform calls onTokenRefresh, it reads
 * the current registration token, logs it and passes it to DeviceHelper.regist with the
 * application context.
 */
package com.raltetix.mobizen.gametalk.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.utils.Log;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.dd("GTag-FCM", "Refreshed token: " + refreshedToken);
        DeviceHelper.regist(getApplicationContext(), refreshedToken);
    }
}
