package com.raltetix.mobizen.gametalk.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Legacy GCM receiver. Hands each message to GCMIntentService while holding a wake lock, which
 * GCMIntentService releases through completeWakefulIntent.
 */
@Deprecated
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
    }
}
