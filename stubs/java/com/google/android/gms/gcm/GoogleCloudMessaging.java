// Stand-in for Play services GCM (com.google.android.gms.gcm.GoogleCloudMessaging), which no registry serves.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the type of a received GCM intent from its message_type extra.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** A GCM intent without a message_type extra carries a message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
