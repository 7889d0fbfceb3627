/*
 * Builds the recording notifications. startForegroundNotification creates a builder and a custom
 * RemoteViews layout with record, settings and close buttons, and stores both in fields.
 * foregroundStateChangeNotification and setRecordTime edit that same RemoteViews and rebuild, so
 * they need startForegroundNotification to have run first. These three only return a Notification
 * for the caller to post. recordCompleteNotification posts its own notification, with view,
 * gallery, share and delete actions, under RECORD_COMPLETE_ID. The record and close buttons and
 * the delete action broadcast to RecordReceiver.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.media.MediaListActivity;
import com.raltetix.mobizen.gametalk.controller.more.record.RecordSettingActivity;

import java.io.File;

public class RecordNotification {

    public final static int RECORD_SERVICE_ID = 999;

    /**
     * Being distinct from RECORD_SERVICE_ID keeps the completion notification from replacing one
     * posted under that ID.
     */
    public final static int RECORD_COMPLETE_ID = 998;

    /**
     * MIME type for the view, share and delete intents; it matches any video type.
     */
    public final static String VIEW_VIDEO = "video/*";

    /**
     * Single shared instance; it keeps the context it was first created with and ignores the
     * contexts of later calls.
     */
    private static RecordNotification notification;

    private Context context;
    private NotificationManager notifyManager;
    /**
     * Null until startForegroundNotification runs; state and time updates reuse this builder.
     */
    private NotificationCompat.Builder foregroundNotification = null;
    private RemoteViews remoteViews;

    @NonNull
    public static RecordNotification getInstance(Context context) {
        if (notification == null) {
            notification = new RecordNotification(context);
        }
        return notification;
    }

    private RecordNotification(Context context) {
        this.context = context;
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @NonNull
    public Notification startForegroundNotification() {
        CharSequence notificationTitle = GameDuckApp.resources.getText(R.string.notification_record_title);
        CharSequence notificationString = GameDuckApp.resources.getText(R.string.notification_record_content_wait);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, RecordSettingActivity.class), 0);
        foregroundNotification = new NotificationCompat.Builder(context);
        foregroundNotification.setSmallIcon(R.drawable.ic_notification);

        Intent record = new Intent(context, RecordReceiver.class);
        record.setAction(RecordReceiver.RECORD);
        record.addCategory(RecordReceiver.CATEGORY);
        // Both broadcast intents use request code 0 and the same receiver. Their different actions
        // keep the two PendingIntents separate, so each button fires its own action.
        PendingIntent recordIntent = PendingIntent.getBroadcast(context, 0, record, 0);

        Intent recordClose = new Intent(context, RecordReceiver.class);
        recordClose.setAction(RecordReceiver.RECORD_CLOSE);
        recordClose.addCategory(RecordReceiver.CATEGORY);
        PendingIntent recordCloseIntent = PendingIntent.getBroadcast(context, 0, recordClose, 0);

        // Created fresh here and kept in a field, so later state and time updates change the same
        // views.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_record);
        remoteViews.setTextViewText(com.raltetix.media.R.id.title, notificationTitle);
        remoteViews.setTextViewText(R.id.text, notificationString);

        remoteViews.setOnClickPendingIntent(R.id.recordButton, recordIntent);
        remoteViews.setOnClickPendingIntent(R.id.recordSetting, contentIntent);
        remoteViews.setOnClickPendingIntent(R.id.recordClose, recordCloseIntent);

        foregroundNotification.setContent(remoteViews);

        return foregroundNotification.build();
    }

    @NonNull
    public Notification foregroundStateChangeNotification(@StringRes int recordMessage, int timeVisibility, @DrawableRes int drawable) {
        // Every call resets the timer to 00:00:00. For example, passing View.VISIBLE shows the
        // timer and removes the close and settings buttons; any other visibility applies that
        // value to the timer and shows both buttons again.
        remoteViews.setTextViewText(R.id.text, GameDuckApp.resources.getText(recordMessage));

        // 초기세팅을 0 으로
        remoteViews.setTextViewText(R.id.record_time, "00:00:00");

        remoteViews.setViewVisibility(R.id.record_time, timeVisibility);
        remoteViews.setImageViewResource(R.id.recordButton, drawable);

        if (timeVisibility == View.VISIBLE) {
            remoteViews.setViewVisibility(R.id.recordClose, View.GONE);
            remoteViews.setViewVisibility(R.id.recordSetting, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.recordClose, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.recordSetting, View.VISIBLE);
        }

        foregroundNotification.setContent(remoteViews);

        return foregroundNotification.build();
    }

    /**
     * Changes only the timer text; the change appears only once the caller posts the returned
     * Notification.
     */
    public Notification setRecordTime(String recordTime) {
        remoteViews.setTextViewText(R.id.record_time, recordTime);
        foregroundNotification.setContent(remoteViews);

        return foregroundNotification.build();
    }

    public void recordCompleteNotification(String result_path) {
        CharSequence recordComplete_contentTitle = GameDuckApp.resources.getText(R.string.notification_record_complete_title);
        CharSequence recordComplete_contentText = GameDuckApp.resources.getText(R.string.notification_record_complete_content);

        CharSequence share = GameDuckApp.resources.getText(R.string.action_post_share);
        CharSequence delete = GameDuckApp.resources.getText(R.string.delete);
        CharSequence list = GameDuckApp.resources.getText(R.string.folder);

        PendingIntent shareAction = getActionSendIntent(VIEW_VIDEO, result_path);
        PendingIntent viewAction = getActionViewIntent(VIEW_VIDEO, result_path);
        PendingIntent deleteAction = getActionDeleteIntent(VIEW_VIDEO, result_path);
        PendingIntent listAction = getActionMediaListIntent();

        // A fresh local builder, separate from the foreground builder field, so the recording
        // notification's custom layout is left untouched.
        NotificationCompat.Builder foregroundNotification = new NotificationCompat.Builder(context);

        foregroundNotification.setContentTitle(recordComplete_contentTitle).setContentText(recordComplete_contentText)
                .setTicker(recordComplete_contentTitle).setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(viewAction).setAutoCancel(true)
                .addAction(android.R.drawable.ic_menu_gallery, list, listAction)
                .addAction(android.R.drawable.ic_menu_share, share, shareAction)
                .addAction(android.R.drawable.ic_menu_delete, delete, deleteAction);

        // Posting under a fixed ID replaces any earlier completion notification, so only the
        // latest recording's actions remain.
        notifyManager.notify(RECORD_COMPLETE_ID, foregroundNotification.build());
    }

    /**
     * RecordReceiver calls this with RECORD_COMPLETE_ID after deleting the file.
     */
    public void closeRecordCompleteNotification(int notification_id) {
        notifyManager.cancel(notification_id);
    }

    @NonNull
    private PendingIntent getActionViewIntent(String type, String result_path) {
        Intent intentView = new Intent(Intent.ACTION_VIEW);
        intentView.setDataAndType(Uri.fromFile(new File(result_path)), type);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        return PendingIntent.getActivity(context, 0, intentView, PendingIntent.FLAG_ONE_SHOT);
    }

    @NonNull
    private PendingIntent getActionSendIntent(String type, String result_path) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(type);
        Uri imageUri = Uri.fromFile(new File(result_path));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // FLAG_UPDATE_CURRENT matters here because the file travels only as an extra, which
        // PendingIntent matching ignores. Without it, an existing share intent would keep the
        // previous recording's path.
        return PendingIntent.getActivity(context, 0, sharingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @NonNull
    private PendingIntent getActionDeleteIntent(String type, String result_path) {
        Intent deleteNotification = new Intent(context, RecordReceiver.class);
        deleteNotification.setAction(RecordReceiver.RECORD_FILE_DELETE);
        deleteNotification.addCategory(RecordReceiver.CATEGORY);
        deleteNotification.setType(type);
        // The file travels as a file URI in the data; RecordReceiver reads it back with getPath.
        deleteNotification.setDataAndType(Uri.fromFile(new File(result_path)), type);
        return PendingIntent.getBroadcast(context, 0, deleteNotification, PendingIntent.FLAG_ONE_SHOT);
    }

    @NonNull
    private PendingIntent getActionMediaListIntent() {
        Intent list = new Intent(context, MediaListActivity.class);
        return PendingIntent.getActivity(context, 0, list, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
