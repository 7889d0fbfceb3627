/*
 * Runs a media editor merge inside an Android Service and reports its progress through a
 * foreground notification. Clients bind, receive a MediaDecorateBinder, and use the
 * IMediaDecorateServiceContext it carries to register a listener, start a merge, and read the
 * latest progress or whether a merge is running. Editor callbacks land in
 * mediaEditorServiceListener, which forwards them to the client's listener and updates the
 * progress bar. On success or error, that listener also drops the foreground state and posts a
 * final notification plus a Toast. isStarted, mediaEditorStatus and builder are shared between
 * these callbacks and the client-facing methods.
 */
package com.raltetix.mobizen.gametalk.controller.decorate.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.raltetix.gameduck.R;
import com.raltetix.mediaeditorlibrary.IMediaEditor;
import com.raltetix.mediaeditorlibrary.MediaEditor;
import com.raltetix.mediaeditorlibrary.OnMediaEditorListener;
import com.raltetix.mediaeditorlibrary.util.MediaEditorFormat;
import com.raltetix.mediaeditorlibrary.util.MessageData;
import com.raltetix.mobizen.gametalk.controller.decorate.MediaDecorateActivity;
import com.raltetix.utils.Log;

public class MediaDecorateService extends Service{
    private final int MILLISECOND = 1000;
    /**
     * 11000 * 1000 = 11,000,000, handed to the editor as "mergeTimeLimit".
     */
    private final int MERGE_LIMITE_TIME = 11000 * MILLISECOND;
    /**
     * The progress notification and the final notification share this id, so each one replaces the
     * previous.
     */
    private final int ID_MEDIA_DECORATE_NOTIFY = 100;

    private MediaDecorateBinder binder;
    NotificationManager mNM;
    private NotificationCompat.Builder builder;
    private IMediaEditor editor;
    /**
     * Client listener set through serviceContext. It may be null, so every forward checks it
     * first.
     */
    private OnMediaEditorListener mediaEditorListener;

    /**
     * True from startMerge until release. onDestroy reads it to decide whether to release the
     * editor.
     */
    private boolean isStarted = false;
    /**
     * Last progress value from onStatus, 0 until one arrives.
     */
    private int mediaEditorStatus = 0;
    private OnMediaEditorListener mediaEditorServiceListener = new OnMediaEditorListener() {
        @Override
        public void onState(MessageData messageData) {
            switch (messageData.what) {
                // Only MEDIAEDITOR_STOP_SUCCESS is acted on; other codes are ignored.
                case MEDIAEDITOR_STOP_SUCCESS:
                    if(mediaEditorListener != null){
                        mediaEditorListener.onState(messageData);
                    }
                    // The client is told first, and release runs before the final notification
                    // because release cancels this id; posting first would get it removed at once.
                    release();
                    showViewNotification(R.string.media_editor_success);
                    Toast.makeText(getApplication(), R.string.media_editor_success, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onStatus(MessageData messageData) {
            // message is used as the amount out of 100 on the progress bar. builder here is the
            // one showNotification created in startMerge.
            mediaEditorStatus = messageData.message;
            if(mediaEditorListener != null){
                mediaEditorListener.onStatus(messageData);
            }
            builder.setProgress(100, messageData.message, false);
            // Calling startForeground again with the same id re-posts the notification with the
            // new progress.
            startForeground(ID_MEDIA_DECORATE_NOTIFY, builder.build());
        }

        @Override
        public void onError(MessageData messageData) {
            if(mediaEditorListener != null){
                mediaEditorListener.onError(messageData);
            }

            // Same order as on success: forward, tear down the progress notification, then post
            // the outcome. ERROR_MERGE_ERROR gets its own text, and any other code gets the
            // generic failure text.
            release();
            switch (messageData.message) {
                case ERROR_MERGE_ERROR:
                    showViewNotification(R.string.media_editor_error);
                    Toast.makeText(getApplication(), R.string.media_editor_error, Toast.LENGTH_LONG).show();
                    break;
                default:
                    showViewNotification(R.string.media_editor_fail);
                    Toast.makeText(getApplication(), R.string.media_editor_fail, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void showNotification(){
        CharSequence title = getText(R.string.media_editor_noti_title);
        CharSequence content = getText(R.string.media_editor_ing);

        // Tapping the notification opens MediaDecorateActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MediaDecorateActivity.class), 0);

        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification)
                .setProgress(100, 0, false)
                .setContentIntent(contentIntent);
        // Puts the service in the foreground with an empty progress bar (0 of 100) while the merge
        // runs.
        startForeground(ID_MEDIA_DECORATE_NOTIFY, builder.build());
    }

    /**
     * Posts the final outcome as a normal notification, so it survives the stopForeground in
     * release. FLAG_AUTO_CANCEL removes it when tapped.
     */
    private void showViewNotification(int contentID){
        CharSequence title = getText(R.string.media_editor_noti_title);
        CharSequence content = getText(contentID);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MediaDecorateActivity.class), 0);

        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(contentIntent);
        Notification noti = builder.build();
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        mNM.notify(ID_MEDIA_DECORATE_NOTIFY, noti);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder created in onCreate.
        return binder;
    }

    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        binder = new MediaDecorateBinder();
        // serviceContext is a field initializer, so it is already set when onCreate runs even
        // though it is declared further down.
        binder.setMediaDecorateServiceContext(serviceContext);

        setMediaEditor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check in setMediaEditor keeps a single editor instance, so this changes nothing
        // while one exists.
        setMediaEditor();
        return super.onStartCommand(intent, flags, startId);
    }

    private void setMediaEditor() {
        // Created once, and configured with the service listener and the merge time limit before
        // any client format is applied.
        if (editor == null) {
            editor = MediaEditor.init(getApplicationContext());
            editor.setMediaEditorListener(mediaEditorServiceListener);
            MediaEditorFormat mediaEditorFormat = new MediaEditorFormat();
            mediaEditorFormat.setInteger("mergeTimeLimit", MERGE_LIMITE_TIME);
            editor.setMediaFormat(mediaEditorFormat);
        }
    }

    public void startMerge(MediaEditorFormat format) {
        isStarted = true;
        // The foreground notification goes up before initialization, so a failed init must tear it
        // down again through release.
        showNotification();

        // Any return code from initMediaEditor other than 2000 counts as a failed start. On that
        // path the client listener gets an error MessageData built from 9900 directly, bypassing
        // mediaEditorServiceListener, so no final notification or Toast is shown.
        if (editor.initMediaEditor(format) != 2000) {
            Log.e("init fail");
            if(mediaEditorListener != null) {
                mediaEditorListener.onError(new MessageData(9900));
            }
            release();
        } else {
            editor.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The editor is released and cleared only when no merge is marked as running. The
        // notification and foreground state are dropped in either case.
        if (!isStarted && editor != null) {
            editor.release();
            editor = null;
        }
        mNM.cancel(ID_MEDIA_DECORATE_NOTIFY);
        stopForeground(true);
    }

    /**
     * Ends the running state: removes the notification with this id, leaves the foreground and
     * clears isStarted. Callers that want a final notification post it afterwards.
     */
    private void release(){
        mNM.cancel(ID_MEDIA_DECORATE_NOTIFY);
        stopForeground(true);
        isStarted = false;
    }

    /**
     * Client-facing view of the service, handed out through the binder. Each method reads or
     * writes the service's own fields or its editor.
     */
    private IMediaDecorateServiceContext serviceContext = new IMediaDecorateServiceContext() {
        @Override
        public void startMediaEditor(MediaEditorFormat format) {
            startMerge(format);
        }

        @Override
        public void setMediaEditorCallbackListener(OnMediaEditorListener listener) {
            mediaEditorListener = listener;
        }

        @Override
        public boolean getMergeStarted(){
            return isStarted;
        }

        @Override
        public int getMediaEditorStatus() {
            return mediaEditorStatus;
        }

        @Override
        public boolean isSupportTime(String path) {
            // Delegates to the editor, which setMediaEditor creates in onCreate.
            return editor.isSupportTimeCheck(path);
        }

    };
}
