/*
 * Runs the background upload of an edited post as an Android service. The post arrives as JSON in
 * the start intent. It is created on the server when it has no positive event_idx, and its steps
 * are then sent one at a time. Server calls take an event object, and each result comes back
 * through EventBus to an onEventBackgroundThread method, which advances the shared current_stage
 * index and calls uploadPostContent again. After the last step the service sends the step order,
 * updates the post if it already existed, and then publishes or finishes. Failure notifications
 * carry cancel and retry buttons whose broadcasts reach the receiver registered in onCreate.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.APIVideoStorage;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.post.view.VideoTransInfo;
import com.raltetix.mobizen.gametalk.controller.user.UnPublishedPostActivity;
import com.raltetix.mobizen.gametalk.event.action.GoogleAuthAction;
import com.raltetix.mobizen.gametalk.event.action.VideoCoverDownloadAction;
import com.raltetix.mobizen.gametalk.event.api.PostContentCreateEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentCreateVideoCallbackEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentOrderUpdateEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentRegVideoEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentRetryDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentVideoTransCodedEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteUploadEvent;
import com.raltetix.mobizen.gametalk.event.api.PostEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishInnerEvent;
import com.raltetix.mobizen.gametalk.event.api.PostUpdateEvent;
import com.raltetix.mobizen.gametalk.event.api.PostUploadEvent;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageServerVO;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Holds all progress for one post in instance fields, and each start command overwrites post,
 * orignalPost and the counters. Most handlers check isMine with the post's tag before acting. The
 * receiver and EventBus registrations made in onCreate are undone in onDestroy.
 */
public class PostUploadService extends Service{
    /**
     * Tags put on every video inserted by upload(). Arrays.asList wraps this shared array, so
     * changing an element changes later uploads too.
     */
    public static final String[] DEFAULT_KEYWORDS = new String[]{"GameDuck", "Game"};
    /**
     * OAuth scope list passed to GoogleAccountCredential when the GoogleAuthAction handler builds
     * the YouTube client.
     */
    public static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube.upload" };

    /**
     * Set in onStartCommand. It is cleared by the success, transcoding-wait and failure
     * notifications and by clearService. It is static and read through isUploadPost(); the service
     * offers no binding, since onBind returns null.
     */
    static boolean isUploadPost = false;

    public static boolean isUploadPost(){
        return isUploadPost;
    }

    /**
     * Intent extra that is true when the post should be published after its steps are saved; read
     * in both start paths of onStartCommand.
     */
    public static final String ARG_PUBLISH = "com.raltetix.mobizen.gametalk.post.publish";
    /**
     * Intent extra holding a long array of server step ids to delete before any step is sent; a
     * null or empty array skips the delete request.
     */
    public static final String ARG_CONTENTS_TO_DELETE = "com.raltetix.mobizen.gametalk.post.content.delete";


    /**
     * True when the post already had a positive event_idx at uploadPost. It selects updatePost
     * after the order call and the "updated" notification titles.
     */
    private boolean for_update = false;
    /**
     * Copied from ARG_PUBLISH. For an unpublished post it makes publish_or_finish send a publish
     * request, and it picks the link target of the success notification.
     */
    private boolean for_publish = false;
    /**
     * Index into post.step_data of the step being sent. It is -1 before the first step, is raised
     * to 0 by remove_or_upload_contents, and goes up by one after each step succeeds. Once it
     * reaches step_data.size() the steps are done; the failure and retry paths also use it to find
     * the failing step.
     */
    private int current_stage = -1;

    /**
     * Server step ids from ARG_CONTENTS_TO_DELETE, all sent in one deletePostContents call.
     */
    private long[] contents_to_delete;
    /**
     * Last notification built; pushContentUpdateEvent copies its when time into each rebuilt
     * progress notification.
     */
    Notification mNotification;

    /**
     * Id shared by the progress, success and failure notifications. It is also the foreground id
     * and the value put into the cancel and return-to-edit intents.
     */
    private int notification_id;
    /**
     * Parsed from the same JSON as post but never written to, so returning to the editor reopens
     * the post as it was before any server reply.
     */
    private Post orignalPost;
    /**
     * Working copy: server replies overwrite its event_idx, whole step_data entries and video
     * upload fields as the upload goes on.
     */
    private Post post;

    // youtube data api
    private YouTube youtube;
    /**
     * Transport and JSON factory for the YouTube client built in the GoogleAuthAction handler.
     */
    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = new GsonFactory();

    /**
     * Number of image, video and file-share steps, counted by initVariables; it is the total in
     * the "n / m" notification text.
     */
    private int stepTotalCount = 0;
    /**
     * How many counted steps have begun; raised once per new stage in pushContentStartEvent.
     */
    private int stepCurrentIndex = 0;
    /**
     * Stage last counted, so repeated pushContentStartEvent calls for one stage do not count it
     * twice, for example after a storage upload re-entry.
     */
    private int stepLastIndex = 0;

    /**
     * Timing and size figures from the start intent, reported in onSuccess; post_upload_done_time
     * is set when onSuccess runs.
     */
    private long post_edit_resume_start_time = 0;
    private long post_edit_pressed_done_btn_time = 0;
    private long post_upload_done_time = 0;
    private long post_upload_file_size = 0;

    /**
     * Intent extra keys for the analytics figures read in onStartCommand.
     */
    public final static String GA_KEY_START_TIME = "post_edit_resume_start_time";
    public final static String GA_KEY_PRESSED_DONE_BTN_TIME = "post_edit_pressed_done_btn_time";
    public final static String GA_KEY_CHANNEL_ID = "post_edit_channel_idx";
    public final static String GA_KEY_UPLOAD_FILE_SIZE = "post_edit_upload_size";
    public final static String GA_KEY_CONTENT_TYPE = "post_edit_content_type";

    /**
     * Content-type label from the start intent, used as the analytics action in onSuccess; null
     * when the extra is missing.
     */
    private String gaActionContentType = "";

    @Override
    public void onCreate() {
        // Registers the receiver for the eight actions carried by notification buttons, and
        // registers EventBus for the onEventBackgroundThread handlers. Both must be in place
        // before onStartCommand starts requests whose replies they receive.
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.raltetix.mobizen.gametalk.post.cancel");
        filter.addAction("com.raltetix.mobizen.gametalk.post.return.to.edit");
        filter.addAction("com.raltetix.mobizen.gametalk.post.retry");
        filter.addAction("com.raltetix.mobizen.gametalk.post.content.create.retry");
        filter.addAction("com.raltetix.mobizen.gametalk.post.content.delete.retry");
        filter.addAction("com.raltetix.mobizen.gametalk.post.update.retry");
        filter.addAction("com.raltetix.mobizen.gametalk.post.content.order.retry");
        filter.addAction("com.raltetix.mobizen.gametalk.post.publish.retry");
        registerReceiver(receiver, filter);

        EventBus.getDefault().register(this);
    }

    /**
     * Reply to the deletePost request sent by clearService; it matches the event to this post by
     * event_idx and logs the response.
     */
    public void onEventBackgroundThread(PostDeleteUploadEvent event){
        Log.i("GTag-Upload", "onEventBackgroundThread(PostDeleteUploadEvent event) : " + event.response);

        if (event.post.event_idx == post.event_idx) {
            if (event.response != null && event.response.is_success()) {

            }
        }
    }

    /**
     * Cancel flag, true until onStartCommand and true again after clearService. While it is set,
     * uploadPostContent returns at once, progress updates are dropped and transcoding results are
     * ignored.
     */
    boolean isReqCancel = true;
    /**
     * Tears the upload down for the cancel and return-to-edit actions. It sets isReqCancel first,
     * so replies still in flight stop when they reach uploadPostContent. It then interrupts the
     * worker threads, stops every transcoding observer and empties their map.
     */
    private void clearService(Context context, Intent intent, boolean returnToEdit){
        isReqCancel = true;

        if(uploadThread != null) {
            uploadThread.interrupt();
            uploadThread = null;
        }

        if(stateCheckThread != null){
            stateCheckThread.interrupt();
            stateCheckThread = null;
        }
        if(stateCheckThreadEx != null){
            stateCheckThreadEx.interrupt();
            stateCheckThreadEx = null;
        }
        for (PostVideoStateCheckObserver observer : transObserverMap.values()) {
            observer.stop();
        }
        transObserverMap.clear();
        // isPostUpdateMode comes from the upload_post_edit extra, not from for_update. A post
        // created by this run is deleted on the server, while in update mode the existing post is
        // kept.
        if(!isPostUpdateMode){
            PostDeleteUploadEvent postDeleteUploadEvent = new PostDeleteUploadEvent(this);
            postDeleteUploadEvent.post = post;
            Requestor.deletePost(post.event_idx, postDeleteUploadEvent);
        }

        // Reopens the editor with orignalPost rather than the working copy, whose steps server
        // replies have replaced.
        if(returnToEdit){
            startActivity(IntentUtils.intentReloadPostEditingActivity(context, orignalPost));
        }

        // The notification id comes from the tapped intent's extra, which pushUploadFailEvent puts
        // there. It is -1 when missing, and then only stopForeground's removal applies.
        int notificationId = intent.getIntExtra("com.raltetix.mobizen.gametalk.notification", -1);
        stopForeground(true);
        if(notificationId >= 0) {
            NotificationManagerCompat nm = NotificationManagerCompat.from(this);
            nm.cancel(notificationId);
        }

        // Closes the notification shade after a notification action is tapped.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);

        // Marks that no upload is running before the service stops itself.
        isUploadPost = false;
        stopSelf();
    }

    /**
     * Handles the actions broadcast by failure-notification buttons. Each retry re-runs only the
     * stage that failed, matching the type passed to pushUploadFailEvent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            switch (action){
                case "com.raltetix.mobizen.gametalk.post.cancel" : {
                    clearService(context, intent, false);
                }
                break;

                case "com.raltetix.mobizen.gametalk.post.return.to.edit": {
                    clearService(context, intent, true);
                }
                break;

                // Type -1 failure: reruns the whole upload from uploadPost, including post
                // creation when event_idx is still not positive.
                case "com.raltetix.mobizen.gametalk.post.retry":{
                    uploadPost();
                }
                break;

                // Step failure: the upload thread and the state-check thread are stopped before
                // the step is tried again.
                case "com.raltetix.mobizen.gametalk.post.content.create.retry":{
                    if (uploadThread != null) {
                        uploadThread.interrupt();
                        uploadThread = null;
                    }
                    if (stateCheckThread != null) {
                        stateCheckThread.interrupt();
                        stateCheckThread = null;
                    }
                    // isRetryVideoUpload reports the retry state that the RES_UPLOAD_EXCEPTION
                    // branch stores as retryUploadVideo "Y" plus the step index. In that case the
                    // editor is reopened with this working post, the failure notification is
                    // cancelled and the service stops.
                    if(post.isRetryVideoUpload()){
                        Log.i("GTag-Upload", "ACTION_RETRY_POST_CONTENT_CREATION post.isRetryVideoUpload() : " + post.isRetryVideoUpload());
                        // 동영상 - 안에서 재시작
                        startActivity(IntentUtils.intentReloadPostEditingActivity(context, post));
                        int notificationId = intent.getIntExtra("com.raltetix.mobizen.gametalk.notification", -1);
                        if(notificationId >= 0) {
                            NotificationManagerCompat nm = NotificationManagerCompat.from(PostUploadService.this);
                            nm.cancel(notificationId);
                        }
                        stopSelf();
                    } else {
                        Log.i("GTag-Upload", "ACTION_RETRY_POST_CONTENT_CREATION isRetryVideoUpload : " + current_stage);
                        // Other steps: if the server already holds a step id for the failed step,
                        // that step is deleted first with isNeedUploadContent set, so the
                        // PostContentRetryDeleteEvent handler clears and re-sends it. A step id of
                        // zero or less means there is nothing to delete.
                        PostContent content = post.step_data.get(current_stage);
                        if(content.step_idx > 0){
                            Log.i("GTag-Upload", "pushUploadFailEvent deletePostContent : " + current_stage);
                            PostContentRetryDeleteEvent postContentRetryDeleteEvent = new PostContentRetryDeleteEvent(context);
                            postContentRetryDeleteEvent.isNeedUploadContent = true;
                            postContentRetryDeleteEvent.tag = String.valueOf(post.event_idx);
                            Requestor.deletePostContent(post.event_idx, content.step_idx, postContentRetryDeleteEvent);
                        } else {
                            uploadPostContent();
                        }
                    }
                }
                break;

                // Type 10008: repeats the delete of contents_to_delete.
                case "com.raltetix.mobizen.gametalk.post.content.delete.retry":{
                    removePostContents();
                }
                break;

                // Type 10001: resends the step order.
                case "com.raltetix.mobizen.gametalk.post.content.order.retry":{
                    uploadContentOrder();
                }
                break;

                // Type 10007: resends the post update.
                case "com.raltetix.mobizen.gametalk.post.update.retry":{
                    updatePost();
                }
                break;

                // Type 10002: resends the publish request.
                case "com.raltetix.mobizen.gametalk.post.publish.retry":{
                    publishPost();
                }
                break;
            }
        }
    };
    /**
     * From the upload_post_edit extra; when true, clearService keeps the post on the server.
     */
    boolean isPostUpdateMode = false;
    /**
     * True between starting a video registration and its outcome. It keeps the registered but not
     * yet sent video out of the update branch in uploadPostContent. initVariables, failures and
     * transcoding success reset it.
     */
    boolean isPostContentRegVideo = false;

    @Override
    public void onDestroy() {
        Log.i("GTag-Upload", "onDestroy");
        // Leaves the foreground, then undoes the registrations made in onCreate.
        stopForeground(true);

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is swallowed.
        try {
            unregisterReceiver(receiver);
        } catch(Exception e){
        }

        // Stops EventBus delivery so no handler runs on a destroyed service.
        EventBus.getDefault().unregister(this);
        final NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        // Removes whatever notification still uses notification_id.
        nm.cancel(notification_id);
        
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The first argument becomes the analytics label and strID's string becomes the action, under
     * the post-error category.
     */
    private void sendGAEventUploadErr(String action, int strID) {
        GameDuckTracker.getInstance().event(getString(R.string.ga_screen_create_post_err), getString(strID), action);
    }

    /**
     * Reads the post and flags from the intent and takes one of three paths: a video retry, a new
     * or edited upload, or an immediate type -1 failure when the post or its name is missing. It
     * returns START_NOT_STICKY, so the system does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isUploadPost = true;
        isReqCancel = false;

        isPostUpdateMode = intent.getBooleanExtra("upload_post_edit", false);

        // The same JSON is parsed twice to get two separate objects; only post is changed later.
        String postString = intent.getStringExtra(Post.class.getName());
        orignalPost = Post.gson().fromJson(postString, Post.class);
        post = Post.gson().fromJson(postString, Post.class);

        post_edit_resume_start_time = intent.getLongExtra(GA_KEY_START_TIME, 0);
        post_edit_pressed_done_btn_time = intent.getLongExtra(GA_KEY_PRESSED_DONE_BTN_TIME, 0);
        post_upload_file_size = intent.getLongExtra(GA_KEY_UPLOAD_FILE_SIZE, 0);
        gaActionContentType = intent.getStringExtra(GA_KEY_CONTENT_TYPE);

        // Video retry: the stage comes from retryUploadVideoIndex, and the counters are reset and
        // the step's notification shown before the delayed work runs.
        if(post != null && post.isRetryVideoUpload()){
            Log.i("GTag-Upload", "Upload retry uploadPostContent");
            current_stage = post.retryUploadVideoIndex;
            for_publish = intent.getBooleanExtra(ARG_PUBLISH, false);
            initVariables();

            pushContentStartEvent();
            // The Runnable runs 1500 ms later on the looper of the calling thread. It clears the
            // failed step's server id and upload key so uploadPostContent registers the video
            // again. If the server had given the step an id, that step is first deleted through
            // PostContentRetryDeleteEvent, whose handler re-sends it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PostContent content = post.step_data.get(current_stage);
                    long failed_step_idx = content.step_idx;
                    content.step_idx = -1;
                    content.video_upload_key = "";
                    if (failed_step_idx <= 0) {
                        // retryUploadVideo "N" clears the retry state before the step is sent
                        // again.
                        post.retryUploadVideo = "N";
                        uploadPostContent();
                        return;
                    }

                    Log.i("GTag-Upload", "pushUploadFailEvent deletePostContent : " + current_stage);
                    PostContentRetryDeleteEvent postContentRetryDeleteEvent = new PostContentRetryDeleteEvent(PostUploadService.this);
                    postContentRetryDeleteEvent.isNeedUploadContent = true;
                    postContentRetryDeleteEvent.tag = String.valueOf(post.event_idx);
                    Requestor.deletePostContent(post.event_idx, failed_step_idx, postContentRetryDeleteEvent);
                }
            }, 1500);
        } else if(post != null && post.supply_name != null) {
            current_stage = -1;
            contents_to_delete = intent.getLongArrayExtra(ARG_CONTENTS_TO_DELETE);
            for_publish = intent.getBooleanExtra(ARG_PUBLISH, false);
            notification_id = post.event_idx > 0 ? post.hashCode() : (int)(System.currentTimeMillis() / 1000f);
            uploadPost();
        } else {
            pushUploadFailEvent(-1);
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Common look of the ongoing progress notifications; callers set the title, text and progress.
     */
    private NotificationCompat.Builder getDefaultBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setCategory(Notification.CATEGORY_PROGRESS);
        builder.setColor(getResources().getColor(R.color.seoul));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());

        return builder;
    }

    /**
     * First notification of a run, with an indeterminate bar. It becomes the foreground
     * notification only once event_idx is positive. For a new post, uploadPost shows it without
     * foreground, and the PostEvent handler calls it again after the server id arrives.
     */
    private void pushStartEvent() {
        NotificationCompat.Builder builder = getDefaultBuilder();
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.noti_text_post_uploading));
        builder.setTicker(getString(R.string.noti_text_post_uploading));
        builder.setProgress(notification_id, 0, true);

        mNotification = builder.build();
        if(post.event_idx > 0) {
            startForeground(notification_id, mNotification);
        }
    }

    /**
     * Shows which kind of step is being sent, with "current / total". For example, steps [text,
     * image, video] give stepTotalCount 2. Stage 0 leaves the count at 0, stage 1 shows "1 / 2",
     * and stage 2 shows "2 / 2" with an indeterminate bar because it is a video.
     */
    private void pushContentStartEvent() {
        String msg = getString(R.string.noti_text_post_uploading);

        PostContent content = post.step_data.get(current_stage);
        boolean is_video = content.isRsVideo() || content.isYouTubeVideo();
        boolean isCounting = false;

        if (is_video) {
            msg = getString(R.string.noti_title_movie_uploading);
            isCounting = true;
        } else if(content.isFileShare()){
            msg = getString(R.string.noti_title_file_uploading);
            isCounting = true;
        }
        else if (content.isImage()) {
            msg = getString(R.string.noti_title_image_uploading);
            isCounting = true;
        }

        if(isCounting && stepLastIndex != current_stage){
            ++stepCurrentIndex;
            stepLastIndex = current_stage;
        }

        Intent emptyIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getService(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = getDefaultBuilder();
        builder.setContentTitle(msg);
        builder.setContentText(String.format("%d / %d", stepCurrentIndex, stepTotalCount));
        builder.setTicker(msg);
        builder.setProgress(stepTotalCount, stepCurrentIndex, is_video);
        builder.setContentIntent(contentIntent);

        mNotification = builder.build();
        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        nm.notify(notification_id, mNotification);
    }

    /**
     * Called from the upload thread's progress listener. Videos show the percent plus the step
     * count, such as "40% (2 / 3)", while other kinds show only "2 / 3". The bar here uses
     * step_data.size() and current_stage + 1, not the counted totals.
     */
    private void pushContentUpdateEvent(int progress) {
        String msg = getString(R.string.noti_text_post_uploading);

        PostContent content = post.step_data.get(current_stage);
        boolean is_video = content.isRsVideo() || content.isYouTubeVideo();

        if (is_video) {
            msg = getString(R.string.noti_title_movie_uploading);
        } else if(content.isFileShare()){
            msg = getString(R.string.noti_title_file_uploading);
        }
        else if (content.isImage()) {
            msg = getString(R.string.noti_title_image_uploading);
        }

        Intent emptyIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getService(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String contenttext = "";
        if(is_video){
            if (progress == 100) {
                contenttext = String.format("%d%% (%d / %d)", progress, stepCurrentIndex, stepTotalCount);
            } else {
                contenttext = String.format("%d%% (%d / %d)", progress, stepCurrentIndex, stepTotalCount);
            }
        } else {
            contenttext = String.format("%d / %d", stepCurrentIndex, stepTotalCount);
        }

        NotificationCompat.Builder builder = getDefaultBuilder();
        builder.setContentTitle(msg);
        builder.setContentText(contenttext);
        builder.setTicker(msg);
        builder.setProgress(post.step_data.size(), current_stage + 1, is_video);
        builder.setContentIntent(contentIntent);

        // Keeps the previous notification's timestamp so the shown time does not change on every
        // progress tick.
        long oldwhen = mNotification.when;
        mNotification = builder.build();
        mNotification.when = oldwhen;

        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        // The old notification is cancelled before the new one is posted under the same id.
        nm.cancel(notification_id);
        nm.notify(notification_id, mNotification);
    }

    /**
     * Final notification while videos are still transcoding: it is not ongoing, is auto-cancelled
     * and leaves the foreground, and its visible text is the transcoding message. It sets
     * isNeedPublish so a later PostPublishEvent success only clears that flag instead of running
     * onSuccess again.
     */
    private void pushVideoTransCheckEvent() {
        String title = "";
        if (for_update) {
            title = getString(R.string.noti_title_post_updated);
        } else if (for_publish) {
            title = getString(R.string.noti_title_vedeo_upload_complete);
        } else {
            title = getString(R.string.noti_title_post_saved);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setCategory(Notification.CATEGORY_PROGRESS);
        builder.setColor(getResources().getColor(R.color.seoul));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setOngoing(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(String.format("\"%s\"", post.supply_name));
        builder.setContentText(getString(R.string.noti_title_vedeo_trans_ongoing));
        builder.setTicker(title);

        Notification notification = builder.build();

        stopForeground(true);
        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        nm.notify(notification_id, notification);

        isNeedPublish = true;
        isUploadPost = false;
    }
    /**
     * Success notification for the current post's notification id, event_idx and name.
     */
    private void pushUploadSuccessEvent() {
        pushUploadSuccessEvent(notification_id, post.event_idx, post.supply_name);
    }
    /**
     * The transcoding handler passes the id, event_idx and title stored in its event instead of
     * the current post's fields.
     */
    private void pushUploadSuccessEvent(int noti_id, long event_idx, String supply_name) {
        String title = "";
        if (for_update) {
            title = getString(R.string.noti_title_post_updated);
        } else if (for_publish) {
            title = getString(R.string.noti_title_post_published);
        } else {
            title = getString(R.string.noti_title_post_saved);
        }

        Intent intent = null;
        // A published post is opened by URL; with event_idx 42 the data is
        // "<scheme>://<host><path>#event_idx=42", built from string resources. An unpublished post
        // opens UnPublishedPostActivity.
        if (for_publish) {
            intent = new Intent(Intent.ACTION_VIEW);

            String url = String.format("%s://%s%s#event_idx=%d", getString(R.string.url_scheme), getString(R.string.url_content_host),
                    getString(R.string.url_path_post), event_idx);
            intent.setData(Uri.parse(url));
        } else {
            intent = new Intent(this, UnPublishedPostActivity.class);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setCategory(Notification.CATEGORY_PROGRESS);
        builder.setColor(getResources().getColor(R.color.seoul));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(String.format("\"%s\"", supply_name));
        builder.setTicker(title);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();

        // Leaves the foreground, replaces the progress notification under the same id and marks
        // the upload finished.
        stopForeground(true);
        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        nm.cancel(noti_id);
        nm.notify(noti_id, notification);

        isUploadPost = false;
    }

    /**
     * Shows a failure notification whose retry button broadcasts the action that repeats only the
     * failed stage. type is -1 for post creation, 10001 for order, 10002 for publish, 10007 for
     * update, 10008 for content delete and 10009 for a missing YouTube channel. Any other value,
     * normally a stage index, means a step failed, and the step at current_stage picks the video
     * or image title.
     */
    private void pushUploadFailEvent(int type) {
        String msg = "";
        Intent retry_intent = null;
        String contentText = null;
        String sendGAMsg = "";

        switch (type) {
            case -1: {
                msg = getString(R.string.noti_title_post_upload_fail);
                retry_intent = new Intent("com.raltetix.mobizen.gametalk.post.retry");
                sendGAMsg = getString(R.string.ga_action_post_create);
            }
            break;

            // Java matches the listed numeric cases regardless of where default sits, so this
            // branch only takes values that are not listed.
            default:{
                PostContent content = post.step_data.get(current_stage);

                if (content.isVideo()) {
                    msg = getString(R.string.noti_title_movie_upload_fail);
                } else {
                    msg = getString(R.string.noti_title_image_upload_fail);
                }

                retry_intent = new Intent("com.raltetix.mobizen.gametalk.post.content.create.retry");
                sendGAMsg = getString(R.string.ga_action_post_create);
                Log.i("GTag-Upload", "pushUploadFailEvent default");
            }
            break;

            case 10001: {
                msg = getString(R.string.noti_title_post_upload_fail);
                retry_intent = new Intent("com.raltetix.mobizen.gametalk.post.content.order.retry");
                sendGAMsg = getString(R.string.ga_action_post_step_order);
            }
            break;

            case 10007: {
                msg = getString(R.string.noti_title_post_update_fail);
                retry_intent = new Intent("com.raltetix.mobizen.gametalk.post.update.retry");
                sendGAMsg = getString(R.string.ga_action_post_step_modify);
            }
            break;

            case 10008: {
                msg = getString(R.string.noti_title_post_update_fail);
                retry_intent = new Intent("com.raltetix.mobizen.gametalk.post.content.delete.retry");
                sendGAMsg = getString(R.string.ga_action_post_step_delete);
            }
            break;

            case 10002: {
                msg = getString(R.string.noti_title_post_publish_fail);
                retry_intent = new Intent("com.raltetix.mobizen.gametalk.post.publish.retry");
                sendGAMsg = getString(R.string.ga_action_post_step_create);
            }
            break;

            case 10009: {
                msg = getString(R.string.noti_title_youtube_channel_required);
                contentText = getString(R.string.noti_text_youtube_channel_required);
                retry_intent = new Intent("com.raltetix.mobizen.gametalk.post.content.create.retry");
                sendGAMsg = getString(R.string.ga_action_post_step_youtube_signout);
            }
            break;
        }

        receiver.isOrderedBroadcast();
        // Tapping the notification body returns to the editor, and the cancel button cancels the
        // run. Both carry notification_id so clearService can remove the notification.
        Intent cancel_intent = new Intent("com.raltetix.mobizen.gametalk.post.return.to.edit");

        cancel_intent.putExtra("com.raltetix.mobizen.gametalk.notification", notification_id);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, cancel_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = getDefaultBuilder();
        builder.setContentTitle(msg);
        builder.setContentText(contentText);
        builder.setContentIntent(contentIntent);
        builder.setOngoing(false);

        Intent cancel_intent2 = new Intent("com.raltetix.mobizen.gametalk.post.cancel");
        cancel_intent2.putExtra("com.raltetix.mobizen.gametalk.notification", notification_id);
        // The three PendingIntents share request code 0 but differ in action, so they stay
        // distinct. The buttons use FLAG_ONE_SHOT, so each can fire once.
        PendingIntent PendingIntent2 = PendingIntent.getBroadcast(this, 0, cancel_intent2, PendingIntent.FLAG_ONE_SHOT);
        builder.addAction(R.drawable.s_upload_cancel, getString(R.string.action_cancel), PendingIntent2);
        PendingIntent PendingIntent1 = PendingIntent.getBroadcast(this, 0, retry_intent, PendingIntent.FLAG_ONE_SHOT);
        builder.addAction(R.drawable.s_upload_retry, getString(R.string.action_retry), PendingIntent1);

        Notification notification = builder.build();

        stopForeground(true);
        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        nm.cancel(notification_id);
        nm.notify(notification_id, notification);

        // Resets run state so a retry starts with no pending video registration or publish.
        isPostContentRegVideo = false;
        isUploadPost = false;
        isNeedPublish = false;

        // Also reports the failure kind under the post-error category, with an empty label.
        GameDuckTracker.getInstance().event(getString(R.string.ga_screen_create_post_err), sendGAMsg, "");
    }

    /**
     * Resets per-run counters and counts image, video and file-share steps for the notification
     * total; it needs post.step_data to be non-null.
     */
    private void initVariables() {
        isPostContentRegVideo = false;
        stepCurrentIndex = 0;
        stepTotalCount = 0;
        stepLastIndex = -1;

        for  (PostContent content : post.step_data) {
            if(content.isImage() || content.isRsVideo() || content.isYouTubeVideo() || content.isFileShare()){
                ++stepTotalCount;
            }
        }
        isNeedPublish = false;
    }

    PostVideoUploadThread uploadThread;

    static int requestCode = 0;

    /**
     * Builds a readable copy of the create parameters, such as
     * "?collIdx:3;supply_name:A;supply_desc:B;tag:C". It is kept on the event so getGAMessage can
     * report it on failure.
     */
    private void paramsCreatePost(PostUploadEvent event) {
        if (post != null) {
            event.params = "?collIdx:" + post.getCollIdx()
                    + ";supply_name:" + post.supply_name
                    + ";supply_desc:" + post.supply_desc
                    + ";tag:" + post.tag;
        }
    }

    /**
     * Readable parameters for the channel form of createPost; the keys reach analytics exactly as
     * spelled here.
     */
    private void paramsUpdatePost(PostUploadEvent event) {
        if (post != null) {
            event.params = "?channel_idx:" + post.channel_idx
                    + ";topic_idx:" + post.topic_idx
                    + ";collIdx:" + post.getCollIdx()
                    + ";suppley_name:" + post.supply_name
                    + ";supply_dex:" + post.supply_desc
                    + ";tag:" + post.tag;
        }
    }

    /**
     * Entry point of a run and of the type -1 retry, and a null post or name fails at once. For a
     * new post it asks the server to create it, tagging the event with supply_name because no
     * event_idx exists yet. For an existing post it goes straight to deleting or uploading steps.
     */
    private void uploadPost(){
        Log.i("GTag-Upload", "uploadPost");

        if (post == null || post.supply_name == null) {
            pushUploadFailEvent(-1);
            return;
        }

        PostEvent postEvent = new PostEvent(this);
        postEvent.tag = post.supply_name;

        // event_idx > 0 marks a post that already exists on the server.
        for_update = post.event_idx > 0;
        initVariables();

        if (!for_update) {
            Log.i("GTag-Upload", "uploadPost createPost");
            // With no channel the short createPost is used; otherwise the device's ANDROID_ID,
            // channel and topic are sent as well.
            if(post.channel_idx == 0) {
                Requestor.createPost(post.getCollIdx(), post.supply_name, post.supply_desc, post.tag, getNetworkType(), postEvent);
                paramsCreatePost(postEvent);
            } else {
                Log.i("GTag-Upload", "post.tag : " + post.tag);
                String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Requestor.createPost(id, post.channel_idx, post.topic_idx, post.getCollIdx(), post.supply_name, post.supply_desc, post.tag, getNetworkType(), postEvent);
                paramsUpdatePost(postEvent);
            }
        } else {
            Log.i("GTag-Upload", "uploadPost remove_or_upload_contents");
            remove_or_upload_contents();
        }

        // Clears the list of videos awaiting transcoding for this run.
        videoTransInfos = new ArrayList<VideoTransInfo>();

        // Shows the start notification; for a new post this happens before the server reply sets
        // the final notification id.
        pushStartEvent();
    }

    // Network type code sent to the server: 2 wifi, 1 mobile, 3 ethernet, 4 bluetooth
    private String getNetworkType() {
        // Starts at "1" and keeps it when no listed network is connected. The checks run in the
        // order Wi-Fi, mobile, Ethernet, Bluetooth, and the first connected one wins.
        String ret = "1";

        ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            ret = String.valueOf(2);
        } else if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
            ret = String.valueOf(1);
        } else if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) != null && mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState() == NetworkInfo.State.CONNECTED) {
            ret = String.valueOf(3);
        } else if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH) != null && mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).getState() == NetworkInfo.State.CONNECTED) {
            ret = String.valueOf(4);
        }

        return ret;
    }

    /**
     * Builds the analytics failure label by filling the response text and "requestUrl:params" into
     * a string resource. With no response both parts are empty, so params "?collIdx:3" gives
     * ":?collIdx:3".
     */
    private String getGAMessage(PostUploadEvent postEvent) {
        String newParams = postEvent.params == null ? "" : postEvent.params;
        String errMsg = postEvent.response == null ? "" : postEvent.response.toString();
        String requestUrl = postEvent.response == null ? "" : postEvent.response.requestUrl;

        return String.format(getString(R.string.ga_action_post_upload_err_label), errMsg, requestUrl + ":" + newParams);
    }

    /**
     * Reply to post creation, matched by supply_name. On success the first element of
     * response_data is parsed, and only its event_idx is copied into the working post.
     */
    public void onEventBackgroundThread(PostEvent event) {
        Log.i("GTag-Upload", "onEventBackgroundThread(PostEvent event) start");

        if (!event.isMine(post.supply_name)) {
            // ignore
            return;
        }

        if (event.response != null && event.response.is_success()) {
            Log.i("GTag-Upload", "uploadPost success");

            final JsonArray response_data = event.response.response_data.getAsJsonArray();
            final JsonElement inner_response_data = response_data.get(0);
            Post post = Post.gson().fromJson(inner_response_data, Post.class);
            PostUploadService.this.post.event_idx = post.event_idx;

            // With a positive id, the notification id switches to the parsed reply's hashCode and
            // the start notification is shown again, now in the foreground.
            if (PostUploadService.this.post.event_idx > 0) {
                notification_id = post.hashCode();
                pushStartEvent();
            }

            // Continues with step deletion or with the first step.
            remove_or_upload_contents();
        } else {
            Log.i("GTag-Upload", "uploadPost fail : " + event.response);
            sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_create);
            // A failed creation is a type -1 failure, retried from uploadPost.
            pushUploadFailEvent(-1);
        }
    }

    /**
     * Moves current_stage from -1 to 0. It then sends the delete request if contents_to_delete has
     * ids, or else the first step. The delete reply handler goes on to the steps without raising
     * the stage again.
     */
    private void remove_or_upload_contents() {
        // 이게 제일 처음 시작
        ++current_stage;

        if (contents_to_delete != null && contents_to_delete.length > 0) {
            Log.i("GTag-Upload", "remove_or_upload_contents removePostContents");
            removePostContents();
        } else {
            Log.i("GTag-Upload", "remove_or_upload_contents uploadPostContent");
            uploadPostContent();
        }
    }

    /**
     * Deletes all listed steps in one request; the reply arrives as a PostContentDeleteEvent
     * tagged with event_idx.
     */
    private void removePostContents(){
        Log.i("GTag-Upload", "removePostContents");

        PostContentDeleteEvent postContentDeleteEvent = new PostContentDeleteEvent(this);
        postContentDeleteEvent.tag = String.valueOf(post.event_idx);
        postContentDeleteEvent.params = ";" + post.event_idx;

        Requestor.deletePostContents(post.event_idx, contents_to_delete, postContentDeleteEvent);
    }

    /**
     * Success starts the step at current_stage; failure is type 10008, whose retry repeats only
     * this request.
     */
    public void onEventBackgroundThread(PostContentDeleteEvent event) {
        Log.i("GTag-Upload", "onEventBackgroundThread(PostContentDeleteEvent event) : " + event.toString());

        if (!event.isMine(String.valueOf(post.event_idx))) {
            // ignore
            return;
        }

        if (event.response != null && event.response.is_success()) {
            Log.i("GTag-Upload", "removePostContents success");

            uploadPostContent();
        } else {
            Log.i("GTag-Upload", "removePostContents fail");
            sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_step_delete);
            pushUploadFailEvent(10008);
        }
    }

    /**
     * Reply to deleting a failed step before it is re-sent. On success the stage's step id and
     * upload key are cleared, so uploadPostContent creates the step again and, for a video,
     * registers it again. Failure shows the step failure again.
     */
    public void onEventBackgroundThread(PostContentRetryDeleteEvent event) {
        Log.i("GTag-Upload", "onEventBackgroundThread(PostContentRetryDeleteEvent event) : " + event.toString());

        if (!event.isMine(String.valueOf(post.event_idx))) {
            // ignore
            return;
        }

        if (event.response != null && event.response.is_success()) {
            Log.i("GTag-Upload", "removePostContent success");
            post.retryUploadVideo = "N";
            post.step_data.get(current_stage).step_idx = -1;
            post.step_data.get(current_stage).video_upload_key = "";
            if(event.isNeedUploadContent) {
                uploadPostContent();
            }
        } else {
            Log.i("GTag-Upload", "removePostContent fail");
            pushUploadFailEvent(current_stage);
        }
    }

    /**
     * Used for a YouTube step that is the cover. It downloads the step's image, or, when the step
     * has none, a 480x360 thumbnail whose URL comes from a string template with step_v_id. Glide's
     * downloadOnly returns a future, which is posted on EventBus so the blocking get runs in a
     * background handler.
     */
    private void downloadVideoCover(PostContent content) {
        Image image = content.getStepImage();
        if (image == null) {
            String url = Phrase.from(getApplicationContext(), R.string.video_thumbnail_url).put("id", content.step_v_id).format().toString();
            image = new Image(url, 480, 360);
            image.image_key = "cover_small";
            image.mime_type = "image/*";
        }

        final FutureTarget<File> future = Glide.with(this)
                .load(image.image_url)
                .downloadOnly(image.image_width, image.image_height);

        EventBus.getDefault().post(new VideoCoverDownloadAction(future));

    }

    /**
     * Draws the play icon centred on the cover and uploads the result as the step's cover. The
     * icon is scaled to the cover width divided by 7.29. For a 729-pixel cover and a 50-pixel
     * icon, the scale is 729 / 7.29 / 50 = 2, so the icon becomes 100 pixels wide and sits at x =
     * (729 - 100) / 2 = 314.5.
     */
    public void onEventBackgroundThread(VideoCoverDownloadAction action) {
        try {
            File cover = action.future.get();

            Bitmap cb = BitmapFactory.decodeFile(cover.getAbsolutePath());
            // RGB_565 has no alpha; the cover fills the canvas first, then the icon is drawn over
            // it.
            Bitmap b = Bitmap.createBitmap(cb.getWidth(), cb.getHeight(), Bitmap.Config.RGB_565);
            Bitmap ib = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_album_play);

            float scale = cb.getWidth() / 7.29f / (float)ib.getWidth();
            int scaledWidth = (int)((float)ib.getWidth() * scale);
            int scaledHeight = (int)((float)ib.getHeight() * scale);
            ib = Bitmap.createScaledBitmap(ib, scaledWidth, scaledHeight, false);

            Canvas canvas = new Canvas(b);
            canvas.drawBitmap(cb, 0, 0, null);;
            canvas.drawBitmap(ib, (cb.getWidth() - ib.getWidth()) * 0.5f, (cb.getHeight() - ib.getHeight()) * 0.5f, null);;

            // The JPEG goes to a temp file and re-enters uploadPostContent for the same stage with
            // the cover set, which skips the download branch.
            File file = File.createTempFile("video", ".jpg");
            FileUtils.saveBitmap(b, file);

            RequestFile local = new RequestFile("image/*", file);

            uploadPostContent(local, false, "");
        } catch (InterruptedException | ExecutionException | IOException e) {
            // Any download, decode or file error fails the current step.
            e.printStackTrace();
            pushUploadFailEvent(current_stage);
        }

    }
    /**
     * Sends the step at current_stage with no cover and no finished storage upload.
     */
    private void uploadPostContent() {
        uploadPostContent(null, false, "");
    }
    /**
     * Sends one step and returns; the reply handler raises current_stage and calls it again, so
     * steps go strictly one after another. cover carries a YouTube cover file, and
     * isAWSImageUploaded with image_path marks a re-entry after the step's file reached the
     * storage server. Each step kind updates a step that already has a server id (step_idx >= 0)
     * and creates one otherwise.
     */
    private void uploadPostContent(RequestFile cover, boolean isAWSImageUploaded, String image_path) {
        Log.i("GTag-Upload", "uploadPostContent Start : " + current_stage);
        if (isReqCancel)
            return;
        // Past the last step: if any video waits for transcoding, the checker starts and
        // isNeedPublish is set, and then the order is sent.
        if (post.step_data.size() <= current_stage) {

            if(videoTransInfos.size() > 0){
                startCheckerVideoTransState();
                isNeedPublish = true;
            }

            uploadContentOrder();
            return;
        }

        // The event keeps the stage index, so the reply replaces that slot of step_data even if
        // current_stage has moved on.
        PostContentCreateEvent postContentCreateEvent = new PostContentCreateEvent(this, current_stage);
        postContentCreateEvent.setLocalFile(this, cover);
        postContentCreateEvent.tag = String.valueOf(post.event_idx);
        PostContent content = post.step_data.get(current_stage);
        final String en_content = PostContent.gson().toJson(content);
        // Reported parameters: the post id followed by the step as JSON.
        postContentCreateEvent.params = "?post.idx=" + post.event_idx + en_content;
        // Storage-server settings; when null, the helpers use the plain create or update call with
        // the local file.
        ImageServerVO imageServerVO = AccountHelper.getImageServerVO();
        RequestFile local;
        // Stickers never count as the cover.
        boolean is_cover = content.isCover() && !content.isSticker();

        if (content.isYouTubeVideo()) {
            // A new cover needs its image first; downloadVideoCover comes back here with cover
            // set.
            if (is_cover && cover == null && !isAWSImageUploaded) {
                downloadVideoCover(content);
                return;
            }
            if(content.step_idx >= 0){
                Requestor.updatePostContent(post.event_idx, content.step_idx, content.step_name, content.step_v_id, null, cover, is_cover, content.sticker_file_idx, content.isSticker(), postContentCreateEvent);
            } else {
                local = content.step_v_path != null ? new RequestFile("image/*", new File(content.step_v_path)) : null;
                createContentYoutube(imageServerVO, isAWSImageUploaded, postContentCreateEvent, content, local, image_path);
            }
        } else if (content.isRsVideo()) {
            if (!isPostContentRegVideo && content.step_idx >= 0 && content.isUploaded) {
                Log.i("GTag-Upload", "uploadPostContent video updatePostContent " + current_stage + " step name : " + content.step_name);
                Requestor.updatePostContent(post.event_idx, content.step_idx, content.step_name, content.step_v_id, null, cover, is_cover, content.sticker_file_idx, content.isSticker(), postContentCreateEvent);
            } else if(content.video_upload_key.length() <= 0) {
                Log.i("GTag-Upload", "uploadPostContent video createPostContentVideo " + current_stage + " step name : " + content.step_name);
                isPostContentRegVideo = true;
                PostContentRegVideoEvent postContentRegVideoEvent = new PostContentRegVideoEvent(PostUploadService.this, current_stage);
                postContentRegVideoEvent.tag = String.valueOf(post.event_idx);
                postContentRegVideoEvent.params = "?post.idx=" + PostContent.gson().toJson(content);
                content.isUploaded = false;
                local = new RequestFile("image/*", new File(content.getStepImage().image_url));
                createContentVideo(imageServerVO, isAWSImageUploaded, postContentCreateEvent, content, postContentRegVideoEvent, local, image_path);
            } else {
                // The step is registered, so the file goes to video_upload_url under
                // video_upload_key on an upload thread whose progress drives the notification.
                // APIVideoStorage.END_POINT is set as a static field.
                Log.i("GTag-Upload", "uploadPostContent video Amazon upload thread " + current_stage + " step name : " + content.step_name);
                RequestFile file = new RequestFile("video/*", new File(content.step_v_path));
                APIVideoStorage.END_POINT = content.video_upload_url;
                uploadThread = new PostVideoUploadThread(post, content, file, postContentCreateEvent);

                uploadThread.setOnProgressListener(progressListener);
                uploadThread.setAmazonParams(content.video_upload_url, content.video_upload_key, postContentCreateEvent);
                uploadThread.start();
            }
        } else if (content.isImage()) {
            if(content.step_idx >= 0) {
                Requestor.updatePostContent(post.event_idx, content.step_idx, content.step_name, null, null, null, is_cover, content.sticker_file_idx, content.isSticker(), postContentCreateEvent);
            } else {
                local = null;
                if (!content.isSticker()) {
                    Image image = content.getStepImage();
                    File transFile = null;
                    File file = null;
                    File renameFile = null;
                    String paramUrl = null;
                    // The image URL is URL-encoded and parsed back to a path. If that path still
                    // holds "%", the file is copied to a fixed cache name and sent from there, and
                    // cacheFilename lets the create reply delete the copy.
                    try {
                        paramUrl = URLEncoder.encode(image.image_url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    transFile = new File(Uri.parse(paramUrl).getPath());

                    if(transFile.getAbsolutePath().contains("%")){
                        renameFile = copyFileFromUTF16(transFile);
                        postContentCreateEvent.cacheFilename = renameFile.getAbsolutePath();
                    } else {
                        file = new File(Uri.parse(image.image_url).getPath());
                    }
                    // Otherwise the original file is sent.
                    if (renameFile == null) {
                        renameFile = file;
                    }
                    local = new RequestFile(image.mime_type, renameFile);
                    postContentCreateEvent.setLocalFile(this, local);
                    if(file != null) {
                        Log.i("GTag-Upload", file.getAbsolutePath());
                    }
                }
                Log.i("GTag-Upload", "createPostContentImage image current_stage : " + current_stage);
                createContentImage(imageServerVO, isAWSImageUploaded, postContentCreateEvent, content, local, image_path);
            }
        } else if (content.isBuddyImage()) {
            if(content.step_idx >= 0) {
                // a changed cover is a new step (PostEditActivity.onImageChosen): this one keeps the server's picture, updated with no file
                local = null;
                Log.i("GTag-Upload", "uploadPostContent buddy iamge current_stage : " + current_stage);
                updateContentBuddyImage(imageServerVO, isAWSImageUploaded, postContentCreateEvent, content, local, image_path);
            } else {
                // A new buddy image sends its local file unless it is a sticker, and the step is
                // created with no step name.
                local = null;
                if (!content.isSticker()) {
                    Image image = content.getStepImage();
                    File file = new File(Uri.parse(image.image_url).getPath());
                    local = new RequestFile(image.mime_type, file);
                    postContentCreateEvent.setLocalFile(this, local);
                }
                Log.i("GTag-Upload", "createPostContentImage buddy image current_stage : " + current_stage);
                createContentBuddyImage(imageServerVO, isAWSImageUploaded, postContentCreateEvent, content, local, image_path);
            }

        } else if (content.isBuddyText()) {
            if(content.step_idx >= 0) {
                Requestor.updatePostContent(post.event_idx, content.step_idx, content.step_name, null, "N", null, null , null, null, postContentCreateEvent);
                Log.i("GTag-Upload", "updatePostContentEx buddy text current_stage : " + content.step_idx);
            } else {
                Requestor.createPostContentText(post.event_idx, content.step_name, current_stage + 1, postContentCreateEvent);
                Log.i("GTag-Upload", "createPostContentText buddy text current_stage : " + current_stage);
            }
        } else if(content.isFileShare()){
            if(content.step_idx >= 0) {
                Requestor.updatePostContent(post.event_idx, content.step_idx, content.step_name, null, "N", null, null , null, null, postContentCreateEvent);
            } else {
                RequestFile file = new RequestFile("", new File(content.attached_file.local_path));

                postContentCreateEvent.setLocalFile(this, file);
                Log.i("GTag-Upload", "createPostContentFile file current_stage : " + current_stage);

                Requestor.createPostContentFile(post.event_idx, content.step_name, null, current_stage + 1, false, file, postContentCreateEvent);
            }
        } else if(content.isUrlCardView()) {
            if(content.step_idx >= 0) {
                ++current_stage;
                uploadPostContent(null, false, "");
                return;
            } else {
                // A new card sends only its og_url.
                Requestor.createPostContentUrl(post.event_idx, current_stage + 1, true, content.og_url, postContentCreateEvent);
            }
        }
        // Shown after the request for this stage is sent; the early returns above skip it.
        pushContentStartEvent();
    }

    /**
     * Existing buddy image. With storage settings and a file, the file goes to storage first.
     * After storage, the AWS update names the file by image_path, MIME type and length; otherwise
     * the plain update runs. From uploadPostContent local is null here, so the first branch cannot
     * run.
     */
    private void updateContentBuddyImage(ImageServerVO imageServerVO, boolean isAWSImageUploaded, PostContentCreateEvent postContentCreateEvent, PostContent content, RequestFile local,  String image_path) {
        if (imageServerVO != null && !isAWSImageUploaded && local != null) {
            uploadImageToAWS(postContentCreateEvent, content, imageServerVO, local);
        } else if (imageServerVO != null && isAWSImageUploaded) {
            Requestor.updatePostContentAWS(post.event_idx, content.step_idx, content.step_name, "N", null,
                    image_path,
                    local.mimeType(),
                    local.length(),
                    imageServerVO.downloadStorageServerId,
                    imageServerVO.uploadStorageServerId,
                    postContentCreateEvent);
        } else {
            Requestor.updatePostContent(post.event_idx, content.step_idx, content.step_name, null, "N", local, null, null, null, postContentCreateEvent);
        }
    }

    /**
     * New buddy image, handled in one of three ways. It uploads the file to storage and waits for
     * the 205 reply, then creates the step by storage path. When there are no storage settings or
     * no file, it creates the step with the local file.
     */
    private void createContentBuddyImage(ImageServerVO imageServerVO, boolean isAWSImageUploaded, PostContentCreateEvent postContentCreateEvent, PostContent content, RequestFile local, String image_path) {
        if (imageServerVO != null && !isAWSImageUploaded && local != null) {
            uploadImageToAWS(postContentCreateEvent, content, imageServerVO, local);
        } else if (imageServerVO != null && isAWSImageUploaded) {
            Requestor.createPostContentImageAWS(post.event_idx, null, null, null, current_stage + 1, true, null,
                    image_path,
                    local.mimeType(),
                    local.length(),
                    imageServerVO.downloadStorageServerId,
                    imageServerVO.uploadStorageServerId,
                    postContentCreateEvent);
        } else {
            Requestor.createPostContentImage(post.event_idx, null, null, null, current_stage + 1, true, local, postContentCreateEvent);
        }
    }


    /**
     * New regular image, handled in the same three ways; the step is created at position
     * current_stage + 1 with its name.
     */
    private void createContentImage(ImageServerVO imageServerVO, boolean isAWSImageUploaded, PostContentCreateEvent postContentCreateEvent, PostContent content, RequestFile local, String image_path) {
        if (imageServerVO != null && !isAWSImageUploaded && local != null) {
            uploadImageToAWS(postContentCreateEvent, content, imageServerVO, local);
        } else if (imageServerVO != null && isAWSImageUploaded) {
            Requestor.createPostContentImageAWS(post.event_idx,
                    (long)(current_stage + 1), content.step_name,
                    null, current_stage + 1,
                    false,
                    null,
                    image_path,
                    local.mimeType(),
                    local.length(),
                    imageServerVO.downloadStorageServerId,
                    imageServerVO.uploadStorageServerId,
                    postContentCreateEvent);
        } else {
            Requestor.createPostContentImage(post.event_idx, (long) (current_stage + 1), content.step_name, null, current_stage + 1, false, local, postContentCreateEvent);
        }
    }

    /**
     * Registers a new video, sending the thumbnail to storage first when storage settings exist.
     * Registration replies come as PostContentRegVideoEvent. The thumbnail storage upload replies
     * on the create event instead, and its 205 brings the call back here with isAWSImageUploaded
     * set.
     */
    private void createContentVideo(ImageServerVO imageServerVO, boolean isAWSImageUploaded, PostContentCreateEvent postContentCreateEvent, PostContent content, PostContentRegVideoEvent postContentRegVideoEvent, RequestFile local, String image_path) {
        if (imageServerVO != null && !isAWSImageUploaded && local != null) {
            uploadImageToAWS(postContentCreateEvent, content, imageServerVO, local);
        } else if (imageServerVO != null && isAWSImageUploaded) {
            Requestor.createPostContentVideoAWS(post.event_idx,
                    content.step_name, "", current_stage + 1, true,
                    null,
                    content.getStepImage().image_width, content.getStepImage().image_height,
                    image_path,
                    local.mimeType(),
                    local.length(),
                    imageServerVO.downloadStorageServerId,
                    imageServerVO.uploadStorageServerId,
                    postContentRegVideoEvent);
        } else {
            Requestor.createPostContentVideo(post.event_idx, content.step_name, "", current_stage + 1, true, local, content.getStepImage().image_width, content.getStepImage().image_height, postContentRegVideoEvent);
        }
    }

    /**
     * New YouTube step, with a fixed 480x360 cover size matching the default thumbnail built in
     * downloadVideoCover.
     */
    private void createContentYoutube(ImageServerVO imageServerVO, boolean isAWSImageUploaded, PostContentCreateEvent postContentCreateEvent, PostContent content, RequestFile local,  String image_path) {
        if (imageServerVO != null && !isAWSImageUploaded && local != null) {
            uploadImageToAWS(postContentCreateEvent, content, imageServerVO, local);
        } else if (imageServerVO != null && isAWSImageUploaded) {
            Requestor.createPostContentVideoAWS(post.event_idx,
                    content.step_name, content.step_v_id, current_stage + 1, false,
                    null,
                    480, 360,
                    image_path,
                    local.mimeType(),
                    local.length(),
                    imageServerVO.downloadStorageServerId,
                    imageServerVO.uploadStorageServerId,
                    postContentCreateEvent);
        } else {
            Requestor.createPostContentVideo(post.event_idx, content.step_name, content.step_v_id, current_stage + 1, false, local, 480, 360, postContentCreateEvent);
        }
    }

    /**
     * Sends a file to the storage server on an upload thread. The event is marked isAWSImage and
     * keeps the generated image_path, so its 205 reply re-enters uploadPostContent with that path.
     * The remote path is uploadPath + "/" + image_path, and the thread replaces uploadThread.
     */
    private void uploadImageToAWS(PostContentCreateEvent postContentCreateEvent, PostContent content, ImageServerVO imageServerVO, RequestFile local) {
        postContentCreateEvent.isAWSImage = true;
        postContentCreateEvent.image_path = FileUtils.createUploadImageFile(DeviceHelper.getUniqString(PostUploadService.this), local);
        String amazonPath = AccountHelper.getImageServerVO().uploadPath + "/" + postContentCreateEvent.image_path;

        uploadThread = new PostVideoUploadThread(post, content, local, postContentCreateEvent);
        uploadThread.setOnProgressListener(progressListener);
        uploadThread.setAmazonParams(imageServerVO.uploadStorageServerUrl, amazonPath, postContentCreateEvent);
        uploadThread.start();
    }

    /**
     * Copies a file to "<external storage>/<app identifier>/imageupload_cache" plus the last four
     * characters of its path, so "/a/photo.jpg" gives "imageupload_cache.jpg". The path must be at
     * least four characters long. An old copy is deleted first, and a null file returns null.
     */
    private File copyFileFromUTF16(File f) {
        File ret = null;
        if(f != null) {
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GameDuckApp.resources.getString(R.string.app_identifier);
            String cacheFilename = directory + File.separator + "imageupload_cache" + f.getAbsolutePath().substring(f.getAbsolutePath().length()-4, f.getAbsolutePath().length());

            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            ret = new File(cacheFilename);

            if (ret.exists()) {
                ret.delete();
            }
            FileUtils.copyFile(f, ret);
        }

        return ret;
    }

    /**
     * Forwards upload-thread progress to the notification unless the run was cancelled.
     */
    ProgressListener progressListener = new ProgressListener();
    public class ProgressListener implements onProgressListener {
        public ProgressListener() {

        }
        @Override
        public void onProgress(int progress) {
            if (!isReqCancel) {
                pushContentUpdateEvent(progress);
            }
        }
    }

    /**
     * Progress callback for upload threads, in percent; 100 is sent when the video callback
     * succeeds.
     */
    public interface onProgressListener {
        void onProgress(int progress);
    }

    /**
     * One entry per video whose callback succeeded, holding its trans_callback_url; a non-empty
     * list means the run ends by waiting for transcoding.
     */
    ArrayList<VideoTransInfo> videoTransInfos = new ArrayList<>();
    /**
     * Set while a publish result must only clear the flag rather than end the run: at the end of
     * the steps when videos are pending, and in pushVideoTransCheckEvent. Every PostPublishEvent,
     * initVariables and failures clear it.
     */
    boolean isNeedPublish = false;

    /**
     * Transcoding observers keyed by event_idx, stopped by the transcoded handler and by
     * clearService.
     */
    HashMap<Long, PostVideoStateCheckObserver> transObserverMap = new HashMap<Long, PostVideoStateCheckObserver>();
    PostVideoStateCheckThread stateCheckThread;
    PostVideoStateCheckThreadEx stateCheckThreadEx;

    /**
     * Starts both an observer and a thread over the same list with one
     * PostContentVideoTransCodedEvent. That event carries the notification id and post name, so
     * the final notification can be built from it.
     */
    private void startCheckerVideoTransState(){
        if (videoTransInfos != null && videoTransInfos.size() > 0) {
            Log.i("GTag-Upload", "startCheckerVideoTransState videoTransInfos.size() : " + videoTransInfos.size());

            PostContentVideoTransCodedEvent eventBus = new PostContentVideoTransCodedEvent(PostUploadService.this, current_stage);
            eventBus.tag = String.valueOf(post.event_idx);
            eventBus.noti_id = notification_id;
            eventBus.noti_title = post.supply_name;

            Log.i("GTag-Upload", "startCheckerVideoTransState : " + post.event_idx);

            PostVideoStateCheckObserver transObserver = new PostVideoStateCheckObserver(videoTransInfos, eventBus);
            transObserver.start();
            transObserverMap.put(post.event_idx, transObserver);
            stateCheckThreadEx = new PostVideoStateCheckThreadEx(videoTransInfos, eventBus);
            stateCheckThreadEx.start();
        }
    }

    /**
     * Main reply handler for a step. Any cache copy from the image branch is deleted first.
     * response_code then selects between video stored, storage exception, "205" for a finished
     * storage upload, success and failure.
     */
    public void onEventBackgroundThread(PostContentCreateEvent event) {
        if (event.cacheFilename != null && event.cacheFilename.length() > 0) {
            File f = new File(event.cacheFilename);
            if (f.exists()) {
                f.delete();
            }
        }

        if (event != null && event.response != null && event.response.response_code != null) {
            if (event.isMine(String.valueOf(post.event_idx))) {
                final int index = event.getIndex();

                // Video file stored: the step is marked uploaded, and the source file is deleted
                // only when it lies in a folder named bvideochooser. A callback-type thread then
                // calls callback_url, and its reply comes as PostContentCreateVideoCallbackEvent.
                if (event.response.response_code.equals(PostVideoUploadThread.RES_UPLOAD_SUCCESS)) {
                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateEvent RES_UPLOAD_SUCCESS");

                    post.step_data.get(current_stage).isUploaded = true;

                    if(post.step_data.get(current_stage).step_v_path.length() > 0) {
                        File f = new File(post.step_data.get(current_stage).step_v_path);
                        if (f.exists()) {
                            File folder = new File(f.getParent());
                            if (folder.isDirectory()) {
                                if (folder.getName().equalsIgnoreCase("bvideochooser")) {
                                    f.delete();
                                }
                            }
                        }
                    }

                    PostContentCreateVideoCallbackEvent eventBus = new PostContentCreateVideoCallbackEvent(PostUploadService.this, current_stage);
                    eventBus.tag = String.valueOf(post.event_idx);

                    PostVideoUploadThread uploadThread = new PostVideoUploadThread(PostVideoUploadThread.TYPE_CALLBACK, post.step_data.get(current_stage).callback_url, eventBus);
                    uploadThread.start();
                } else if(event.response.response_code.equals(PostVideoUploadThread.RES_UPLOAD_EXCEPTION)){
                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateEvent RES_UPLOAD_EXCEPTION");

                    post.retryUploadVideo = "Y";
                    post.retryUploadVideoIndex = current_stage;
                    sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_step_video_create);
                    pushUploadFailEvent(current_stage);
                } else if (event.response.response_code.equals("205")) {
                    // amazon
                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateEvent 205");
                    // A storage upload for an image or thumbnail re-enters the same stage with the
                    // stored path; any other 205 moves on to the next step.
                    if (event.isAWSImage) {
                        Log.i("GTag-Upload", "onEventBackgroundThread event.isAWSImage : true");
                        uploadPostContent(null, true, event.image_path);
                    } else {
                        Log.i("GTag-Upload", "onEventBackgroundThread event.isAWSImage : false");
                        ++current_stage;
                        uploadPostContent();
                    }
                } else if (event.response != null && event.response.is_success()) {
                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateEvent 1000 : " + current_stage);

                    final JsonArray response_data = event.response.response_data.getAsJsonArray();
                    final JsonElement inner_response_data = response_data.get(0);
                    PostContent content = PostContent.gson().fromJson(inner_response_data, PostContent.class);
                    post.step_data.set(index, content);

                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateEvent content.step_idx : " + content.step_idx);

                    current_stage++;
                    uploadPostContent();

                    RequestFile local = event.getLocalFile();
                    if (local != null) {
                        File file = local.file();
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateEvent fail : " + event.response.toString());
                    sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_step_create);
                    pushUploadFailEvent(current_stage);
                }
            }
        } else {
            Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateEvent null fail");
            sendGAEventUploadErr("onEvent null", R.string.ga_action_post_step_create);
            pushUploadFailEvent(current_stage);
        }
    }

    /**
     * Reply to the video callback. Success fills the bar to 100, records the step's
     * trans_callback_url for the transcoding checker and moves on; failures fail the step.
     */
    public void onEventBackgroundThread(PostContentCreateVideoCallbackEvent event) {
        if (event != null && event.response != null && event.response.response_code != null) {
            if (event.isMine(String.valueOf(post.event_idx))) {
                if (event.response != null && event.response.is_success()) {
                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateVideoCallbackEvent success");

                    progressListener.onProgress(100);
                    videoTransInfos.add(new VideoTransInfo(post.step_data.get(current_stage).trans_callback_url));
                    current_stage++;
                    uploadPostContent();
                } else {
                    Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateVideoCallbackEvent fail");

                    if(event.response != null) {
                        Log.i("GTag-Upload", "onEventBackgroundThread failcode : " + event.response.response_code + " :: " + event.response.response_message);
                    }

                    sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_step_video_upload);
                    pushUploadFailEvent(current_stage);
                }
            }
        } else {
            Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateVideoCallbackEvent fail response null!");
            pushUploadFailEvent(current_stage);
        }
    }

    /**
     * Transcoding result for the post named by the event's tag; its observer is stopped and
     * removed. Success posts a successful PostPublishEvent and shows the success notification from
     * the event's id and title. An unsuccessful response is only logged.
     */
    public void onEventBackgroundThread(PostContentVideoTransCodedEvent event) {
        if (isReqCancel)
            return;
        PostVideoStateCheckObserver observer = transObserverMap.get(Long.valueOf(event.tag));
        if (observer != null) {
            observer.stop();
            transObserverMap.remove(Long.valueOf(event.tag));
        }

        if (event != null && event.response != null && event.response.response_code != null) {
            if (event.response != null && event.response.is_success() ) {
                Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateVideoCallbackEvent success");
                isPostContentRegVideo = false;

                PostPublishEvent eventPublish = new PostPublishEvent(this);
                eventPublish.event_idx = post.event_idx;
                eventPublish.response = new Response();
                eventPublish.response.response_code = Response.CODE_SUCCESS;
                EventBus.getDefault().post(eventPublish);

                pushUploadSuccessEvent(event.noti_id, Long.valueOf(event.tag), event.noti_title);
            } else {
                Log.i("GTag-Upload", "onEventBackgroundThread PostContentCreateVideoCallbackEvent fail");
            }
        } else {
            Log.i("GTag-Upload", "onEventBackgroundThread PostContentVideoTransCodedEvent fail");
            // No response: after all steps current_stage equals step_data.size(), so this becomes
            // a type -1 failure; a smaller stage fails that step.
            pushUploadFailEvent(current_stage < post.step_data.size() ? current_stage : -1);
        }
    }


    /**
     * Reply to video registration: the server's step id, upload host, key and URL, and callback
     * and transcoding URLs are copied into the current step. uploadPostContent then finds a key
     * and starts the file upload.
     */
    public void onEventBackgroundThread(PostContentRegVideoEvent event) {
        if (event != null && event.response != null) {
            if (event.isMine(String.valueOf(post.event_idx))) {

                event.getIndex();
                if (event.response != null && event.response.is_success()) {
                    Log.i("GTag-Upload", "onEventBackgroundThread(PostContentRegVideoEvent event) success");

                    final JsonArray response_data = event.response.response_data.getAsJsonArray();
                    final JsonElement inner_response_data = response_data.get(0);
                    PostContent content = PostContent.gson().fromJson(inner_response_data, PostContent.class);
                    post.step_data.get(current_stage).step_idx = content.step_idx;
                    post.step_data.get(current_stage).video_upload_host = content.video_upload_host;
                    post.step_data.get(current_stage).video_upload_key = content.video_upload_key;
                    post.step_data.get(current_stage).video_upload_url = content.video_upload_url;
                    post.step_data.get(current_stage).callback_url = content.callback_url;
                    post.step_data.get(current_stage).trans_callback_url = content.trans_callback_url;

                    uploadPostContent();
                } else {
                    Log.i("GTag-Upload", "onEventBackgroundThread(PostContentRegVideoEvent event) fail");
                    sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_step_video_create);
                    if(event.response != null) {
                        Log.i("GTag-Upload", "onEventBackgroundThread PostContentRegVideoEvent failcode : " + event.response.response_code + " :: " + event.response.response_message);
                    }
                    pushUploadFailEvent(current_stage);
                }
            }
        } else {
            Log.i("GTag-Upload", "onEventBackgroundThread PostContentRegVideoEvent fail response null!");
            pushUploadFailEvent(current_stage);
        }
    }


    /**
     * Sends each step's server id with its 1-based position as "step_idx;position", joined by "|";
     * ids 501 and 502 give "501;1|502;2". With no steps it goes straight to update_or_publish.
     */
    private void uploadContentOrder() {
        Log.i("GTag-Upload", "uploadContentOrder start");
        String[] orders;
        int length;

        if ((length = post.step_data.size()) > 0) {
            Log.i("GTag-Upload", "uploadContentOrder step_data size : " + length);
            orders = new String[length];
            for (int i = 0; i < orders.length; ++i) {
                PostContent content = post.step_data.get(i);
                String order = String.format("%d;%d", content.step_idx, i + 1);
                orders[i] = order;
            }

            String contentOrderParam = TextUtils.join("|", orders);
            PostContentOrderUpdateEvent postContentOrderUpdateEvent = new PostContentOrderUpdateEvent(this);
            postContentOrderUpdateEvent.tag = String.valueOf(post.event_idx);
            postContentOrderUpdateEvent.params = ";" + post.event_idx;
            Requestor.updateOrder(post.event_idx, contentOrderParam, postContentOrderUpdateEvent);
        } else {
            Log.i("GTag-Upload", "uploadContentOrder update_or_publish");
            update_or_publish();
        }
    }

    /**
     * A new post skips the update call; an existing one sends its fields first.
     */
    private void update_or_publish() {
        if (!for_update) {
            Log.i("GTag-Upload", "update_or_publish publish_or_finish");
            publish_or_finish();
        } else {
            Log.i("GTag-Upload", "update_or_publish updatePost");
            updatePost();
        }
    }

    /**
     * Order success moves on to update_or_publish; failure is type 10001.
     */
    public void onEventBackgroundThread(PostContentOrderUpdateEvent event) {
        Log.i("GTag-Upload", "onEventBackgroundThread(PostContentOrderUpdateEvent event) start");

        if (!event.isMine(String.valueOf(post.event_idx))) {
            // ignore
            return;
        }

        if (event.response != null && event.response.is_success()) {
            Log.i("GTag-Upload", "onEventBackgroundThread(PostContentOrderUpdateEvent event) success");
            update_or_publish();
        } else {
            sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_step_order);
            Log.i("GTag-Upload", "onEventBackgroundThread(PostContentOrderUpdateEvent event) fail");
            pushUploadFailEvent(10001);
        }
    }


    /**
     * URL posts also send their Open Graph URL; replies come as PostUpdateEvent.
     */
    private void updatePost() {
        PostUpdateEvent postEdditEvent = new PostUpdateEvent(this);
        postEdditEvent.tag = String.valueOf(post.event_idx);
        postEdditEvent.params = ";" + post.event_idx;

        if(post.step_data != null && post.isUrlPost()){
            Requestor.updatePostUrl(post.evt_id, post.event_idx, post.channel_idx, post.topic_idx, post.getCollIdx(), post.supply_name, post.supply_desc, post.tag, post.getOpenGraphUrl(), postEdditEvent);
        } else {
            Requestor.updatePost(post.evt_id, post.event_idx, post.channel_idx, post.topic_idx, post.getCollIdx(), post.supply_name, post.supply_desc, post.tag, postEdditEvent);
        }
        Log.i("GTag-Upload", "updatePost");
    }

    /**
     * Update success goes to publish_or_finish; failure is type 10007.
     */
    public void onEventBackgroundThread(PostUpdateEvent event) {
        if (!event.isMine(String.valueOf(post.event_idx))) {
            // ignore
            return;
        }

        if (event.response != null && event.response.is_success()) {
            Log.i("GTag-Upload", "onEventBackgroundThread(PostUpdateEvent event) success");
            publish_or_finish();
        } else {
            sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_modify);
            Log.i("GTag-Upload", "onEventBackgroundThread(PostUpdateEvent event) fail");
            pushUploadFailEvent(10007);
        }
    }


    /**
     * While isNeedPublish is set, as it is after the steps when videos wait, the PostPublishEvent
     * handler only clears the flag. PostPublishInnerEvent is used here because its handler ends
     * the run directly.
     */
    private void publishPost() {
        if( videoTransInfos.size() > 0){
            PostPublishInnerEvent postPublishInnerEvent = new PostPublishInnerEvent(this);
            postPublishInnerEvent.event_idx = post.event_idx;
            postPublishInnerEvent.post = post;
            postPublishInnerEvent.tag = String.valueOf(post.event_idx);
            postPublishInnerEvent.params = ";" + post.event_idx;

            Requestor.publishPost(post.event_idx, postPublishInnerEvent);
        } else {
            PostPublishEvent postPublishEvent = new PostPublishEvent(this);
            postPublishEvent.event_idx = post.event_idx;
            postPublishEvent.post = post;
            postPublishEvent.tag = String.valueOf(post.event_idx);
            postPublishEvent.params = ";" + post.event_idx;
            Requestor.publishPost(post.event_idx, postPublishEvent);
            Log.i("GTag-Upload", "publishPost");
        }
    }

    /**
     * Ends the run only when isNeedPublish is false; otherwise a successful result just clears the
     * flag. The flag is cleared after any PostPublishEvent, matched or not.
     */
    public void onEventBackgroundThread(PostPublishEvent event) {
        if (event.isMine(String.valueOf(post.event_idx))) {
            if (event.response != null && event.response.is_success()) {
                Log.i("GTag-Upload", "onEventBackgroundThread(PostPublishEvent event) success isNeedPublish : " + isNeedPublish);
                if (!isNeedPublish) {
                    onSuccess();
                } else {
                    isNeedPublish = false;
                }
            } else {
                sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_publish);
                Log.i("GTag-Upload", "onEventBackgroundThread(PostPublishEvent event) fail");
                pushUploadFailEvent(10002);
            }
        }

        isNeedPublish = false;
    }

    /**
     * Publish reply for runs with videos: success ends the run, and failure is type 10002.
     */
    public void onEventBackgroundThread(PostPublishInnerEvent event) {
        if (!event.isMine(String.valueOf(post.event_idx))) {
            // ignore
            return;
        }

        if (event.response != null && event.response.is_success()) {
            Log.i("GTag-Upload", "onEventBackgroundThread(PostPublishInnerEvent event) success");
            onSuccess();
        } else {
            sendGAEventUploadErr(getGAMessage(event), R.string.ga_action_post_publish);
            Log.i("GTag-Upload", "onEventBackgroundThread(PostPublishInnerEvent event) fail");
            pushUploadFailEvent(10002);
        }
    }

    /**
     * An already published post, or a run that only saves, needs no publish request. With no
     * videos, a successful PostPublishEvent is posted on the bus, and then the run ends.
     */
    private void publish_or_finish() {
        if (post.is_published() || !for_publish) {
            Log.i("GTag-Upload", "publish_or_finish PostPublishEvent");

            if(videoTransInfos.size() <= 0) {
                PostPublishEvent postPublishEvent = new PostPublishEvent(this);
                postPublishEvent.event_idx = post.event_idx;
                postPublishEvent.response = new Response();
                postPublishEvent.response.response_code = Response.CODE_SUCCESS;
                EventBus.getDefault().post(postPublishEvent);
            }

            onSuccess();
        } else {
            Log.i("GTag-Upload", "publish_or_finish publishPost");
            publishPost();
        }
    }

    /**
     * Shows the transcoding-wait notification when videos are pending, or else the success one,
     * then reports timings and counts.
     */
    private void onSuccess() {
        Log.i("GTag-Upload", "onSuccess");

        post_upload_done_time = System.currentTimeMillis();
        if(videoTransInfos.size() > 0) {
            pushVideoTransCheckEvent();
        } else {
            pushUploadSuccessEvent();
        }

        // GA Setting start
        GameDuckTracker.getInstance().event(getString(R.string.ga_category_post_edit_start_time), gaActionContentType, String.valueOf(post_upload_done_time - post_edit_resume_start_time), post_upload_file_size);
        // Reports two durations to completion, one from the editor start and one from the done
        // button. Start 10000, button 70000 and done 100000 give labels "90000" and "30000", each
        // with the upload size as the value.
        GameDuckTracker.getInstance().event(getString(R.string.ga_category_post_edit_start_time), gaActionContentType, String.valueOf(post_upload_done_time - post_edit_pressed_done_btn_time), post_upload_file_size);

        long channelIdx = 0L;
        long pageIdx = 0L;
        String pageName = "";
        long postStep = 0L;

        // The page name and index come from the first coll_data entry when coll_data is set;
        // postStep is the number of steps.
        if (post != null) {
            channelIdx = post.channel_idx;
            if ( post.coll_data != null ) {
                pageName = post.coll_data.get(0).coll_name;
                pageIdx = post.getCollIdx();
            }
            postStep = post.step_data.size();
        }

        Bundle bundle = new Bundle();
        bundle.putString("Channel_Idx", "Ch : " + channelIdx);
        bundle.putString("Page_Idx", "Page : " + pageIdx);
        FBAnalytics.getInstance().logEvent("Post_Write_Complete", bundle);
        GameDuckTracker.getInstance().event(getString(R.string.ga_category_post_completed), getString(R.string.ga_action_channel_index, channelIdx), pageName, postStep);
        GameDuckTracker.getInstance().event(getString(R.string.ga_category_post_completed), getString(R.string.ga_action_post_content_type ,gaActionContentType), String.valueOf(postStep));
    }

    // 유튜브 업로드는 Youtube Data API upload 사용
    public String upload(InputStream fileInputStream, long fileSize, Context context) {
        // Uploads a video to YouTube as public, titled with the post name and tagged with
        // DEFAULT_KEYWORDS, and returns its id. It uses the youtube client, which is assigned only
        // in the GoogleAuthAction handler. An auth error starts the consent screen with code
        // 372919, and a JSON error shows the channel-required failure; both return the exception's
        // class name as a marker. Other I/O errors fail the step and return null.
        String videoId = null;

        try {
            Video videoObjectDefiningMetadata = new Video();

            VideoStatus status = new VideoStatus();
            status.setPrivacyStatus("public");
            videoObjectDefiningMetadata.setStatus(status);

            VideoSnippet snippet = new VideoSnippet();
            snippet.setTitle(post.supply_name);
            List<String> tags = Arrays.asList(DEFAULT_KEYWORDS);
            snippet.setTags(tags);
            videoObjectDefiningMetadata.setSnippet(snippet);

            InputStreamContent mediaContent = new InputStreamContent("video/*", new BufferedInputStream(fileInputStream));
            mediaContent.setLength(fileSize);

            // insert a video. The video objects defines video metadata like privacy status.
            YouTube.Videos.Insert videoInsert = youtube.videos()
                    .insert("snippet,statistics,status", videoObjectDefiningMetadata, mediaContent);

            MediaHttpUploader uploader = videoInsert.getMediaHttpUploader();
            // Turning direct upload off selects the resumable protocol, which sends the media in
            // chunks.
            uploader.setDirectUploadEnabled(false);

            // progress 설정
            MediaHttpUploaderProgressListener progressListener = new MediaHttpUploaderProgressListener() {
                // The listener takes no action for any state.
                public void progressChanged(MediaHttpUploader uploader) throws IOException {
                    switch (uploader.getUploadState()) {
                        case INITIATION_STARTED:
                            break;
                        case INITIATION_COMPLETE:
                            break;
                        case MEDIA_IN_PROGRESS:
                            break;
                        case MEDIA_COMPLETE:
                            break;
                        case NOT_STARTED:
                            break;
                    }
                }
            };

            uploader.setProgressListener(progressListener);

            // Call the API and upload the video.
            Video returnedVideo = videoInsert.execute();

            videoId = returnedVideo.getId();

        } catch (UserRecoverableAuthIOException e) {
            // 권한이 없으면 권한 획득하는 activity로 이동
            requestAuth(context, 372919, e);
            videoId = UserRecoverableAuthIOException.class.getName();
        } catch (GoogleJsonResponseException e) {
            // 채널이 없으면 보내는 에러
            e.printStackTrace();
            pushUploadFailEvent(10009);
            videoId = UserRecoverableAuthIOException.class.getName();
        } catch (IOException e) {
            e.printStackTrace();
            pushUploadFailEvent(current_stage);
        }

        return videoId;
    }

    /**
     * Opens GoogleAuthActivity in a new task with the exception's recovery intent, when given, and
     * a code. The GoogleAuthAction handler matches the result by that code.
     */
    private void requestAuth(Context context, final int code, UserRecoverableAuthIOException e) {
        Intent intent = new Intent(context, GoogleAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(e != null) {
            intent.putExtra("com.raltetix.mobizen.gametalk.google.RequestAuth.param", e.getIntent());
        }
        intent.putExtra("com.raltetix.mobizen.gametalk.google.RequestAuth.code", code);
        startActivity(intent);
    }

    /**
     * Code 312709: when access is granted, builds the YouTube client for the chosen account with
     * exponential back-off and restarts uploadPost. Code 372919: after the consent from upload(),
     * continues the current step or fails it.
     */
    public void onEventBackgroundThread(GoogleAuthAction action) {
        if (action.isMine(312709)) {
            if(action.isAuthorized()){
                GoogleAccountCredential credential =
                        GoogleAccountCredential.usingOAuth2(getApplicationContext(), Lists.newArrayList(SCOPES));
                credential.setSelectedAccountName(action.account);
                credential.setBackOff(new ExponentialBackOff());
                youtube = new YouTube.Builder(transport, jsonFactory, credential)
                        .setApplicationName(getResources().getString(R.string.app_name)).build();
                uploadPost();
            }
        } else if (action.isMine(372919)) {
            if (action.isAuthorized()) {
                uploadPostContent();
            } else {
                pushUploadFailEvent(current_stage);
            }
        }
    }
}
