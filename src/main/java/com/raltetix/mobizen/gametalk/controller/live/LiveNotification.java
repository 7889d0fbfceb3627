/*
 * Builds the ongoing notification for a live broadcast through one shared instance per process.
 * getInstance creates it lazily with the first Context passed, and later contexts are ignored.
 * Each call to startForegroundNotification builds a new notification with its title and text from
 * app resources, and tapping it opens RecordSettingActivity.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.more.record.RecordSettingActivity;

public class LiveNotification {

    /**
     * NotificationBuilder
     */
    private NotificationCompat.Builder foregroundNotification = null;

    private Context context;

    /**
     * Set lazily in getInstance and never cleared, so it keeps the first Context for the life of
     * the process.
     */
    private static LiveNotification notification;

    private NotificationManager notifyManager;

    @NonNull
    public static LiveNotification getInstance(Context context) {
        if (notification == null) {
            notification = new LiveNotification(context);
        }

        return notification;
    }

    private LiveNotification(Context context) {
        this.context = context;
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Builds the notification shown while broadcasting in the foreground.
     */
    @NonNull
    public Notification startForegroundNotification() {
        CharSequence contentText    = GameDuckApp.resources.getText(R.string.notification_broadcast_title);
        CharSequence contentMessage = GameDuckApp.resources.getText(R.string.notification_broadcast_content);

        Intent notificationIntent = new Intent(context, RecordSettingActivity.class);
        // With request code 0 and no flags, a later call with an equal intent gets back the
        // existing PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Each call makes a fresh builder that replaces the stored one.
        foregroundNotification = new NotificationCompat.Builder(context);

        foregroundNotification
                .setContentTitle(contentText)
                .setContentText(contentMessage)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(contentIntent);

        return foregroundNotification.build();
    }
}
