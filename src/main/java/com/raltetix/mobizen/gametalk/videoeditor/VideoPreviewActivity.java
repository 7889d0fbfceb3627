/*
 * Screen for editing one mp4 video and exporting the result as a new mp4. A path comes in through
 * EXTRA_KEY_FILE or from a picker in select mode; loadVideo validates it and builds the player, a
 * shared RSEditorProject holding the base clip on track 0, the export project and the controllers,
 * and only then initUI wires the views. The thumbnail seek bar trims the base clip, the sound
 * controller swaps or mixes an mp3, two attach controllers put clips before or after the base
 * clip, and the cover controller picks a cover image. Picker results return through
 * onActivityResult, which routes them by request code and marks the edit dirty to enable export.
 * On rotation the layout is re-inflated and every controller re-finds its views.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.project.ExportProject;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.android.media.player.IRSVideoPlayer;
import com.raltetix.android.media.player.ISeekBarListener;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.media.player.OnRSMediaPlayerStateListener;
import com.raltetix.android.media.player.RSVideoPlayerIFrameImpl;
import com.raltetix.android.media.utils.FilePicker;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.tutorial.TutorialDialog;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoPreviewActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Filled by the view injector from the current layout; onConfigurationChanged resets and
     * re-injects them after inflating the layout again, so references must not be cached elsewhere
     * across a rotation.
     */
    @InjectView(R.id.exportButton)
    Button exportButton = null;
    @InjectView(R.id.doneButton)
    Button doneButton = null;
    @InjectView(R.id.backButton)
    ImageButton backButton = null;
    @InjectView(R.id.currentSeekTime)
    TextView currentSeekTimeTextView = null;
    @InjectView(R.id.startTimeTextView)
    TextView startTimeTextView = null;
    @InjectView(R.id.endTimeTextView)
    TextView endTimeTextView = null;
    @InjectView(R.id.progressLayout)
    RelativeLayout progressLayout = null;
    @InjectView(R.id.progressPercentTextView)
    TextView progressPercentTextView = null;
    @InjectView(R.id.exportCancelButton)
    Button exportCancelButton = null;
    @InjectView(R.id.progressView)
    ProgressView progressView = null;

    /**
     * Clip list shared by the sound and attach controllers and read by exportProject; the base
     * clip is added first on track 0, left attachments are inserted before it and right ones
     * appended after it.
     */
    private RSEditorProject editorProject = null;
    private IRSVideoPlayer videoPlayer = null;
    private OnMediaPlayStateListenerImpl mediaPlayStateListener = null;
    private SeekBarListenerImpl seekBarListener = null;
    private ExportProject exportProject = null;
    private SoundEditController soundEditController = null;
    private CoverEditController coverEditController = null;
    private AttachVideoController attachLeftVideoController = null;
    private AttachVideoController attachRightVideoController = null;

    /**
     * Clip of the loaded video; trim callbacks write its presentation start and end in
     * microseconds, and it is the clip handed to export.
     */
    private VideoClip baseVideoClip = null;
    /**
     * Height divided by width of the loaded video, e.g. 1280x720 gives 0.5625 and 720x1280 about
     * 1.78; stays 0 until initUI computes it.
     */
    private float videoRatio = 0f;

    /**
     * Set by loadVideo even when validation fails, so cancel results still carry the last path
     * tried; cover frames are also grabbed from this file.
     */
    private String originalFilePath = "";

    private String originalCoverPath = "";

    /**
     * True only after loadVideo fully succeeds; onConfigurationChanged uses it to choose between
     * rebuilding the editing UI and showing select mode.
     */
    private boolean isLoaded = false;

    final private int MIN_SELECTED_TIME = 6;

    /**
     * Picker request codes routed by onActivityResult; the _CHANGE variants make
     * AttachVideoController replace the current first or last clip rather than only adding one.
     */
    final private int REQUEST_CODE_CHANGE_AUDIO = 100;
    final private int REQUEST_CODE_MIXING_AUDIO = 101;
    final private int REQUEST_CODE_PICK_COVER_IMAGE = 103;
    final private int REQUEST_CODE_PICK_FIRST_INDEX_VIDEO = 110;
    final private int REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE = 111;
    final private int REQUEST_CODE_PICK_LAST_INDEX_VIDEO = 190;
    final private int REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE = 191;
    final private int REQUEST_CODE_PICK_VIDEO = 200;

    /**
     * Result extras: the original path and cover path are returned on every finish that sets data,
     * EXTRA_EXPORT_FILE only after a finished export; EXTRA_KEY_FILE and EXTRA_COVER_FILE are also
     * read from the starting intent.
     */
    public static final String EXTRA_ORIGNAL_FILE = "extra_orignal_file";
    public static final String EXTRA_EXPORT_FILE = "extra_export_file";
    public static final String EXTRA_KEY_FILE = "extra_key_file";

    public static final String EXTRA_COVER_FILE = "extra_cover_file";

    /**
     * Main-thread handler used to delay restoring the seek bar after a rotation.
     */
    Handler mHandler = new Handler();

    /**
     * Kept so a rotation can reload the tutorial's layout while it is still showing.
     */
    private TutorialVideoEditor tutorialVideoEditor = null;

    /**
     * Both popups anchor below ll_toolbar; the null checks leave the toolbar inert until a video
     * has loaded, and the isShowing check keeps a second tap from reopening a shown popup.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_menu_sound:
                    if (soundEditController != null && !soundEditController.isShowing()) {
                        View parent = findViewById(R.id.ll_toolbar);
                        soundEditController.show(parent);
                    }
                    break;
                case R.id.btn_menu_cover:
                    if (coverEditController != null && !coverEditController.isShowing()) {
                        View parent = findViewById(R.id.ll_toolbar);
                        coverEditController.show(parent);
                    }
                    break;
            }
        }
    };

    @Override
    protected void setContent() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View currentDecorView = getWindow().getDecorView();
        // Fullscreen and hidden system UI are applied to the window before activity_video_editor
        // is inflated.
        currentDecorView.setSystemUiVisibility(DisplayUtils.getHideSystemUIFlag());
        setContentView(R.layout.activity_video_editor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a file path the screen waits in select mode; a path that fails to load finishes
        // at once with RESULT_CANCELED, still returning the original and cover paths.
        String filePath = getIntent().getStringExtra(EXTRA_KEY_FILE);
        originalCoverPath = getIntent().getStringExtra(EXTRA_COVER_FILE);
        if (TextUtils.isEmpty(filePath)) {
            setSelectMode();
        } else {
            if (!loadVideo(filePath)) {
                Intent data = new Intent();
                data.putExtra(VideoPreviewActivity.EXTRA_ORIGNAL_FILE, originalFilePath);
                data.putExtra(VideoPreviewActivity.EXTRA_COVER_FILE, originalCoverPath);
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        }

        // Set here as well as in initUI because select mode never runs initUI, and the back button
        // must work there too.
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("editor_debug", "onConfigurationChanged");

        // The activity receives this change instead of being recreated, so the layout is inflated
        // again and the injected fields must be rebound to the new views before anything touches
        // them.
        setContentView(R.layout.activity_video_editor);

        ButterKnife.reset(this);
        ButterKnife.inject(this);

        backButton.setOnClickListener(backClickListener);

        if(isLoaded){
            // Runs 500 ms later, after initUI(true) below has made seekBarListener find the new
            // seek bar, and restores the trim handles and playback position saved by the trim and
            // seek callbacks.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(seekBarListener != null && seekBarListener.thumbnailSeekBar != null) {
                        seekBarListener.thumbnailSeekBar.setHistoryTrim(mPercentPosX,mPercentPosY);
                        seekBarListener.initSeekBar(mPresentationTimeUs);
                    }
                }
            },500);

            initUI(true);
        }else {
            setSelectMode();
        }

        // The dialog keeps its old views after the rotation, so its layout is set again while it
        // is shown.
        if(tutorialVideoEditor != null && tutorialVideoEditor.isShowing()) {
            // reload
            tutorialVideoEditor.reload();
        }
    }

    /**
     * Hides the seek bar and preview and shows only the select button, whose picker result comes
     * back as REQUEST_CODE_PICK_VIDEO and is loaded in onActivityResult.
     */
    private void setSelectMode(){
        findViewById(R.id.rl_seekbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_screen).setVisibility(View.GONE);
        ImageButton button = (ImageButton) findViewById(R.id.btn_select_video);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_PICK_VIDEO, "video/*");
            }
        });
    }

    /**
     * Returns true only when checkMediaFile yields 8000 and the base VideoClip opens; 9011 (too
     * short) and every other code show their own toast. The listeners must be built before
     * initUI(false) uses them, and the controllers after the base clip is added, because they all
     * share editorProject.
     */
    private boolean loadVideo(String videoPathFile){


        int errorCode;
        originalFilePath = videoPathFile;
        boolean result = true;
        MediaFileInfo mediaFileInfo = MediaFileInfo.build(videoPathFile);

        if ((errorCode = checkMediaFile(mediaFileInfo)) == 8000) {
            // Clears the previous trim range so the first trim callback for this video records it
            // without seeking.
            oldSeekEndtime = -1;
            oldSeekStarttime = -1;
            findViewById(R.id.rl_seekbar).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_screen).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_select_video).setVisibility(View.GONE);

            mediaPlayStateListener = new OnMediaPlayStateListenerImpl();
            seekBarListener = new SeekBarListenerImpl(mediaFileInfo);

            // The player's own surfaceDestroyed is replaced with an empty body, so the activity's
            // forwarded surfaceDestroyed has no effect on it.
            videoPlayer = new RSVideoPlayerIFrameImpl(mediaFileInfo) {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            };

            videoPlayer.setOnRSMediaPlayerStateListener(mediaPlayStateListener);
            videoPlayer.setOnSeekBarListener(seekBarListener);
            editorProject = new RSEditorProject(getApplicationContext());
            editorProject.setTrack(0);
            try {
                baseVideoClip = new VideoClip(getApplicationContext(), videoPathFile);
                editorProject.addClip(baseVideoClip);
            } catch (IOException e) {
                // The player and project built above are released and the screen returns to select
                // mode; onCreate finishes on this false, while a picker reload ignores it.
                e.printStackTrace();
                videoPlayer.release();
                videoPlayer = null;
                editorProject.release();
                editorProject = null;
                Toast.makeText(VideoPreviewActivity.this, R.string.not_support_file, Toast.LENGTH_LONG).show();
                setSelectMode();
                isLoaded = false;
                return false;
            }
            exportProject = new ExportProject(getApplicationContext(), editorProject);
            soundEditController = new SoundEditController(VideoPreviewActivity.this, editorProject);
            coverEditController = new CoverEditController(VideoPreviewActivity.this);
            attachLeftVideoController = new AttachVideoController(editorProject, new AttachVideoView(R.id.ll_addVideoLeft, R.id.leftVideoImageView));
            attachRightVideoController = new AttachVideoController(editorProject, new AttachVideoView(R.id.ll_addVideoRight, R.id.rightVideoImageView));

            // Views are wired before isLoaded is set, so a failure inside initUI leaves isLoaded
            // false.
            initUI(false);
            isLoaded = true;
        } else if (errorCode == 9011) {
            Toast.makeText(VideoPreviewActivity.this, R.string.not_support_short_duration, Toast.LENGTH_LONG).show();
            isLoaded = false;
            result = false;
        } else {
            Toast.makeText(VideoPreviewActivity.this, R.string.not_support_file, Toast.LENGTH_LONG).show();
            isLoaded = false;
            result = false;
        }
        return result;
    }

    private void setEnableExportBtn(boolean enable){
        exportButton.setEnabled(enable);
        if(enable){
            exportButton.setTextColor(Color.WHITE);
        }else{
            exportButton.setTextColor(Color.GRAY);
        }
    }

    /**
     * With isRotate each listener and controller first re-finds its views in the new layout.
     * Export always starts disabled here and only refreshDirty enables it.
     */
    private void initUI(boolean isRotate) {

        if(isRotate){
            mediaPlayStateListener.initUI();
            seekBarListener.initUI();
            soundEditController.initUI();
            coverEditController.initUI();

            attachLeftVideoController.reload(R.id.ll_addVideoLeft, R.id.leftVideoImageView);
            attachRightVideoController.reload(R.id.ll_addVideoRight, R.id.rightVideoImageView);
        }

        backButton.setOnClickListener(backClickListener);
        exportButton.setOnClickListener(exportClickListener);
        setEnableExportBtn(false);
        doneButton.setOnClickListener(doneClickListener);
        exportCancelButton.setOnClickListener(exportCancelClickListener);

        int videoWidth = videoPlayer.getMediaFileInfo().getVideoFormat().getInteger(MediaFormat.KEY_WIDTH);
        int videoHeight = videoPlayer.getMediaFileInfo().getVideoFormat().getInteger(MediaFormat.KEY_HEIGHT);

        TextView videoResolution = (TextView) findViewById(R.id.videoResolutionTextView);
        videoResolution.setText(String.format("%dx%d", videoWidth, videoHeight));

        RelativeLayout videoPlayerLayout = (RelativeLayout) findViewById(R.id.videoPlayerLayer);

        int layoutW = getResources().getDimensionPixelSize(R.dimen.video_editor_screen_width);
        int layoutH = getResources().getDimensionPixelSize(R.dimen.video_editor_screen_height);

        videoRatio = getVideoRatio(videoWidth, videoHeight);

        int viewW = 0;
        int viewH = 0;

        // The longer video side fills its layout dimension and the other follows from videoRatio.
        // Example: 1280x720 with layoutW 1000 gives viewH 562; 720x1280 with layoutH 800 gives
        // viewW 450. A square video takes the width branch.
        if (Math.max(videoWidth, videoHeight) == videoWidth) {
            viewW = layoutW;
            viewH = computeViewSize(viewW, videoRatio);
        } else {
            viewH = layoutH;
            viewW = computeViewSize(viewH, videoRatio);
        }

        // Any touch on the player area or surface shows the play button for another 2 s; returning
        // false lets the event continue to other handlers.
        videoPlayerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mediaPlayStateListener.invalidate();
                return false;
            }
        });
        SurfaceView sv = (SurfaceView) findViewById(R.id.previewSurface);
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mediaPlayStateListener.invalidate();
                return false;
            }
        });
        // Fixes the surface buffer to the computed size, and the callback routes surface events
        // through this activity to videoPlayer.
        sv.getHolder().setFixedSize(viewW, viewH);
        sv.getHolder().addCallback(this);
        // Presentation times are microseconds; dividing twice by 1000 gives whole seconds for
        // formatElapsedTime, e.g. 65,300,000 µs shows 01:05.
        startTimeTextView.setText(DateUtils.formatElapsedTime(editorProject.getClip(0).getPresentationTime().getStart() / 1000L / 1000L));
        endTimeTextView.setText(DateUtils.formatElapsedTime(editorProject.getClip(0).getPresentationTime().getEnd() / 1000L / 1000L));

        findViewById(R.id.btn_menu_sound).setOnClickListener(toolbarClickListener);
        findViewById(R.id.btn_menu_split).setEnabled(false);
        findViewById(R.id.btn_menu_cover).setOnClickListener(toolbarClickListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Shown once per install: dismissing the tutorial stores the flag that isShownTutorial
            // reads here.
            if (!TutorialVideoEditor.isShownTutorial()) {
                tutorialVideoEditor = new TutorialVideoEditor(this, R.style.full_screen_dialog);
                tutorialVideoEditor.show();
            }
        }

    }

    @Override
    protected void initActionBar() {
        /* no action */
    }

    /**
     * Returns the longer side for the given height: ratio 0.5625 with height 100 gives 177, ratio
     * 1.78 with height 100 gives 177 as well.
     */
    private int computeWidth(int outputHeight, float videoRatio) {
        return videoRatio < 1.0f ? (int) (outputHeight / videoRatio) : (int) (outputHeight * videoRatio);
    }

    /**
     * Always scales output down for a positive ratio: 1000 × 0.5625 = 562 for landscape, 800 /
     * 1.78 = 450 for portrait.
     */
    private int computeViewSize(int output, float videoRatio) {
        return videoRatio < 1.0f ? (int) (output * videoRatio) : (int) (output / videoRatio);
    }


    private float getVideoRatio(int videoWidth, int videoHeight) {
        return (float) videoHeight / (float) videoWidth;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing keeps playback from continuing in the background; the player is not released
        // until onDestroy.
        super.onPause();

        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseAll();
    }

    /**
     * Cancels a running export first, then releases the player and the attach and cover
     * controllers, and releases editorProject last after the export and player that use it. Each
     * reference is nulled, so a second call does nothing.
     */
    public void releaseAll() {
        if (exportProject != null) {
            exportProject.cancel();
            exportProject = null;
        }

        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        if (attachLeftVideoController != null) {
            attachLeftVideoController.release();
            attachLeftVideoController = null;
        }

        if (attachRightVideoController != null) {
            attachRightVideoController.release();
            attachRightVideoController = null;
        }

        if (coverEditController != null) {
            coverEditController.release();
            coverEditController = null;
        }

        if (editorProject != null) {
            editorProject.release();
            editorProject = null;
        }
    }

    /**
     * Surface events arrive only after initUI registered this callback; the null check covers a
     * player released by releaseAll.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (videoPlayer != null) {
            videoPlayer.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (videoPlayer != null) {
            videoPlayer.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (videoPlayer != null) {
            videoPlayer.surfaceDestroyed(holder);
        }
    }

    private void togglePlayButton() {
        if (!videoPlayer.isPlaying()) {
            videoPlayer.play();
        } else {
            videoPlayer.pause();
        }
    }

    private void procTransCoding(final boolean isFinish) {

        // Locks the current orientation so the screen cannot rotate during export; the listener
        // restores SENSOR when export ends.
        if(getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The default result is CANCELED, so leaving mid-export returns no data.
        setResult(RESULT_CANCELED);

        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(0);
        progressView.setMax(100);

        final String exportFile = getNewExportFile();

        // Progress arrives as 0–100; 100 means success and any negative value ends the export
        // without a file to return, and both hide the progress layer and scan the output path.
        exportProject.export(baseVideoClip, exportFile, new OnProgressListener() {
            @Override
            public void onChanged(int progress) {
                if (progress == 100 || progress < 0) {
                    progressLayout.setVisibility(View.GONE);
                    if (progress == 100) {
                        Toast.makeText(VideoPreviewActivity.this, String.format(getResources().getString(R.string.export_success_msg), exportFile), Toast.LENGTH_LONG).show();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    // Only the export-button path passes a scan listener; the finish path passes
                    // null.
                    MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = null;
                    if(!isFinish) {
                        onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("editor_debug", "path : " + path);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        };
                    }
                    MediaScannerConnection.scanFile(
                            getApplicationContext(),
                            new String[]{exportFile},
                            null,
                            onScanCompletedListener);

                    // Only a successful finish returns RESULT_OK; the cover is the saved edited
                    // cover or, if none, the cover the caller passed in.
                    if(isFinish && progress == 100) {

                        Intent data = new Intent();
                        data.putExtra(EXTRA_EXPORT_FILE, exportFile);
                        data.putExtra(EXTRA_ORIGNAL_FILE, originalFilePath);
                        String coverPath = coverEditController.getSaveCoverPath();
                        if(TextUtils.isEmpty(coverPath)) {
                            coverPath = originalCoverPath;
                        }
                        data.putExtra(EXTRA_COVER_FILE, coverPath);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                } else {
                    // Intermediate values update both the percent label and the progress bar.
                    progressPercentTextView.setText(String.valueOf(progress) + "%");
                    progressView.setProgress(progress);
                }
            }
        });
    }

      /**
       * Builds <external storage>/gameduck/video/video_export_YYYY-MM-DD-HH-MM-SS.mp4, creating
       * the folder if needed; Calendar.MONTH counts from 0, hence the +1.
       */
      private String getNewExportFile() {
        StringBuilder dest = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
        dest.append(File.separator);
        dest.append("gameduck");
        dest.append(File.separator);
        dest.append("video");
        dest.append(File.separator);
        File dir = new File(dest.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Calendar calendar = Calendar.getInstance();
        return dest.toString() + String.format("video_export_%04d-%02d-%02d-%02d-%02d-%02d.mp4", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * Checks run in order and the first failure wins: extension and track count (9010), duration
     * (9011), video codec H.264 (9000), then audio codec AAC or MP3 (9001); 8000 means supported,
     * and a file with no audio track passes. The extension is whatever follows the last dot, so a
     * name without a dot is compared whole. Example: a 4.9 s mp4 has 4,900,000 µs < 5,000,000 and
     * returns 9011.
     */
    private int checkMediaFile(MediaFileInfo mediaFileInfo) {
        String fileName = mediaFileInfo.getFileName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        int errorCode = 8000;

        if (!"mp4".equalsIgnoreCase(extension) || mediaFileInfo.getTrackCount() > 2) {
            errorCode = 9010; // 지원되지않는 파일
            return errorCode;
        } else if (mediaFileInfo.getDurationUs() < 5 * 1000l * 1000l) { // 5초 미만의 영상 제외.
            errorCode = 9011; // 5초 미만 영상
            return errorCode;
        } else {
            String releativeConstantMime = mediaFileInfo.getVideoFormat().getString(MediaFormat.KEY_MIME);
            if (!releativeConstantMime.equals("video/avc")) {
                errorCode = 9000; // 지원되지 않는 코덱
                return errorCode;
            }

            if (mediaFileInfo.getAudioFormat() != null) {
                String audio_mime = mediaFileInfo.getAudioFormat().getString(MediaFormat.KEY_MIME);

                if (!audio_mime.equals("audio/mp4a-latm") &&
                        !audio_mime.equals("audio/mpeg3") &&
                        !audio_mime.equals("audio/x-mpeg-3"))
                {
                    errorCode = 9001; // 지원되지 않는 코덱
                    return errorCode;
                }
            } else {
                errorCode = 8000;
            }

        }

        return errorCode;
    }


    /**
     * Last trim range reported by the seek bar, or -1 before the first trim callback; used to tell
     * which handle moved.
     */
    private long oldSeekEndtime = -1;
    private long oldSeekStarttime = -1;

    /**
     * Trim handle positions and playback time saved on each callback and replayed onto the new
     * seek bar after a rotation; the initial values stand until the first callback.
     */
    float mPercentPosX = 0f;
    float mPercentPosY = 1000f;
    long mPresentationTimeUs = 0;


    /**
     * Disables itself right away so repeated taps cannot start a second export; if isCanExport is
     * false the button stays disabled until the next edit calls refreshDirty.
     */
    private View.OnClickListener exportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exportButton.setEnabled(false);
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            if (exportProject.isCanExport()) {
                procTransCoding(false);
            }
        }
    };

    /**
     * Exports and then finishes with the new file; when nothing can be exported it returns the
     * unchanged original and cover paths with RESULT_CANCELED.
     */
    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }

            if (exportProject.isCanExport()) {
                procTransCoding(true);
            }else {
                Toast.makeText(VideoPreviewActivity.this, getResources().getString(R.string.not_editable_msg), Toast.LENGTH_LONG).show();
                // EXTRA_ORIGNAL_FILE 을 그대로 전송함.
                Intent data = new Intent();
                data.putExtra(VideoPreviewActivity.EXTRA_ORIGNAL_FILE, originalFilePath);
                data.putExtra(VideoPreviewActivity.EXTRA_COVER_FILE, originalCoverPath);
                setResult(RESULT_CANCELED, data);
                finish();
            }
        }
    };

    private View.OnClickListener exportCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (exportProject != null && exportProject.isRunning()) {
                exportProject.cancel();
            }
        }
    };

    /**
     * While exporting, back only cancels the export; a later press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (exportProject != null && exportProject.isRunning()) {
            exportProject.cancel();
        } else {
            super.onBackPressed();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves without data and without exporting, whatever edits were made.
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }

            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * Connects the player and the ThumbnailSeekBar: the player reports its position through
     * onSeekChanged and the duration through onChangedDuration, user drags seek the player, and
     * trim changes are written into baseVideoClip. Progress and max are microseconds cast to int,
     * so values above 2,147,483,647 µs, about 35.8 minutes, wrap.
     */
    private class SeekBarListenerImpl implements ISeekBarListener {

        public ThumbnailSeekBar thumbnailSeekBar = null;
        private MediaFileInfo mediaFileInfo = null;

        public SeekBarListenerImpl(MediaFileInfo mediaFileInfo) {
            this.mediaFileInfo = mediaFileInfo;

            // Finds the seek bar at once, so the layout must already be set when this listener is
            // created in loadVideo.
            initUI();
        }

        @Override
        public void onSeekChanged(long presentationTimeUs) {
            Rect screenRect = new Rect();
            thumbnailSeekBar.getGlobalVisibleRect(screenRect);

            if (presentationTimeUs >= editorProject.getClip(0).getPresentationTime().getStart()
                    && (oldSeekStarttime == -1 || presentationTimeUs >= oldSeekStarttime))
            {
                thumbnailSeekBar.setProgress((int) presentationTimeUs);
                mPresentationTimeUs = presentationTimeUs;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentSeekTimeTextView.getLayoutParams();
                layoutParams.leftMargin = thumbnailSeekBar.getThumb().getBounds().left + thumbnailSeekBar.getPaddingLeft() + screenRect.left - (currentSeekTimeTextView.getWidth() / 2);
                String currentTime = DateUtils.formatElapsedTime((presentationTimeUs - editorProject.getClip(0).getPresentationTime().getStart()) / 1000L / 1000L);
                currentSeekTimeTextView.setText(currentTime);
            }
        }

        /**
         * Same update as onSeekChanged but without the range check, so the position saved before a
         * rotation is applied unconditionally.
         */
        public void initSeekBar(long presentationTimeUs){
            Rect screenRect = new Rect();
            thumbnailSeekBar.getGlobalVisibleRect(screenRect);
            thumbnailSeekBar.setProgress((int) presentationTimeUs);
            mPresentationTimeUs = presentationTimeUs;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentSeekTimeTextView.getLayoutParams();
            layoutParams.leftMargin = thumbnailSeekBar.getThumb().getBounds().left + thumbnailSeekBar.getPaddingLeft() + screenRect.left - (currentSeekTimeTextView.getWidth() / 2);
            String currentTime = DateUtils.formatElapsedTime((presentationTimeUs - editorProject.getClip(0).getPresentationTime().getStart()) / 1000L / 1000L);
            currentSeekTimeTextView.setText(currentTime);
        }

        @Override
        public void onChangedDuration(long durationUs) {
            thumbnailSeekBar.setMax((int) durationUs);
        }

        public void initUI() {
            // Called again after a rotation, so every listener and the thumb are set again on the
            // new seek bar instance.
            thumbnailSeekBar = (ThumbnailSeekBar) findViewById(R.id.thumbnailSeekBar);
            thumbnailSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            thumbnailSeekBar.setMinSelectedTime(MIN_SELECTED_TIME);
            thumbnailSeekBar.setOnSelectedPresentationListener(new ThumbnailSeekBar.OnSelectedPresentationListener() {
                @Override
                public void onChange(long startTime, long endTime, float percentPosX, float percentPosY) {
                    // Trim range goes into the base clip and the player; the labels show whole
                    // seconds of start and end.
                    baseVideoClip.getPresentationTime().setStart(startTime);
                    baseVideoClip.getPresentationTime().setEnd(endTime);
                    videoPlayer.setPresentationTimeUs(baseVideoClip.getPresentationTime());
                    startTimeTextView.setText(DateUtils.formatElapsedTime(startTime / 1000L / 1000L));
                    endTimeTextView.setText(DateUtils.formatElapsedTime(endTime / 1000L / 1000L));

                    String currentTime = DateUtils.formatElapsedTime((thumbnailSeekBar.getProgress() - editorProject.getClip(0).getPresentationTime().getStart()) / 1000L / 1000L);
                    currentSeekTimeTextView.setText(currentTime);

                    Rect screenRect = new Rect();
                    thumbnailSeekBar.getGlobalVisibleRect(screenRect);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentSeekTimeTextView.getLayoutParams();
                    layoutParams.leftMargin = thumbnailSeekBar.getThumb().getBounds().left + thumbnailSeekBar.getPaddingLeft() + screenRect.left - (currentSeekTimeTextView.getWidth() / 2);

                    // Seeks to whichever handle moved since the last callback; if both moved, the
                    // end seek runs last and wins. The first callback after a load only records
                    // the range.
                    if (oldSeekStarttime != -1 && oldSeekStarttime != startTime) {
                        videoPlayer.seekTo(startTime);
                    }
                    if (oldSeekEndtime != -1 && oldSeekEndtime != endTime) {
                        videoPlayer.seekTo(endTime);
                    }
                    oldSeekStarttime = startTime;
                    oldSeekEndtime = endTime;

                    mPercentPosX = percentPosX;
                    mPercentPosY = percentPosY;

                    // Any trim counts as an edit and enables export.
                    refreshDirty();

                }
            });

            thumbnailSeekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself so thumbnails are drawn only once, at the first pre-draw when
                    // the bar has its size; returning false cancels that drawing pass.
                    thumbnailSeekBar.getViewTreeObserver().removeOnPreDrawListener(this);

                    thumbnailSeekBar.drawThumbnails(mediaFileInfo, videoRatio);
                    return false;
                }
            });

            // The thumb image is scaled to the seek_bar_width × seek_bar_height dimensions and the
            // unscaled bitmap is recycled after the copy exists.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.btn_movedit_seekbar, null);
            int w = (int) getResources().getDimension(R.dimen.seek_bar_width);
            int h = (int) getResources().getDimension(R.dimen.seek_bar_height);

            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, w, h, false);
            thumb.recycle();
            Drawable thumbBitmap = new BitmapDrawable(getResources(), scaledThumb);
            thumbBitmap.setBounds(0, 0, thumbBitmap.getIntrinsicWidth(), thumbBitmap.getIntrinsicHeight());
            thumbnailSeekBar.setThumb(thumbBitmap);
        }

        /**
         * Position in microseconds, the unit getCoverBitmap passes to getFrameAtTime.
         */
        public int getCurrentTime() {
            return thumbnailSeekBar.getProgress();
        }


        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only seeks while paused, so setProgress calls made by onSeekChanged during
                // playback do not seek the player back onto itself.
                if (!videoPlayer.isPlaying()) {
                    videoPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoPlayer.pause();
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only picker request codes are handled, whatever resultCode is, and only a non-empty path
        // list is acted on; the first path is used.
        if (requestCode == REQUEST_CODE_CHANGE_AUDIO
                || requestCode == REQUEST_CODE_MIXING_AUDIO
                || requestCode == REQUEST_CODE_PICK_COVER_IMAGE
                || requestCode == REQUEST_CODE_PICK_VIDEO
                || requestCode == REQUEST_CODE_PICK_FIRST_INDEX_VIDEO
                || requestCode == REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE
                || requestCode == REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE
                || requestCode == REQUEST_CODE_PICK_LAST_INDEX_VIDEO
                ) {
            ArrayList<String> result = FilePicker.result(this, data);
            if(result.size() >0) {
                switch (requestCode) {
                    case REQUEST_CODE_CHANGE_AUDIO:
                    case REQUEST_CODE_MIXING_AUDIO:
                        if(soundEditController != null) {
                            soundEditController.selectedFile(requestCode, result.get(0));
                        }
                        break;

                    case REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE:
                    case REQUEST_CODE_PICK_LAST_INDEX_VIDEO:
                        if (attachRightVideoController != null) {
                            attachRightVideoController.selectedFile(requestCode, result.get(0));
                        }
                        break;
                    case REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE:
                    case REQUEST_CODE_PICK_FIRST_INDEX_VIDEO:
                        if (attachLeftVideoController != null) {
                            attachLeftVideoController.selectedFile(requestCode, result.get(0));
                        }
                        break;
                    case REQUEST_CODE_PICK_COVER_IMAGE:
                        if(coverEditController != null) {
                            coverEditController.selectedFile(requestCode, result.get(0));
                        }
                        break;

                    case REQUEST_CODE_PICK_VIDEO:
                        loadVideo(result.get(0));
                        break;
                }

                // Marks the edit dirty after any handled pick, even one the controller rejected as
                // unsupported.
                refreshDirty();
            }
        }
    }

    /**
     * Becomes true on the first edit and is never cleared here, so export stays enabled from then
     * on except where initUI disables it.
     */
    boolean mDirty = false;
    private void refreshDirty(){
        mDirty = true;
        setEnableExportBtn(mDirty);
    }
    /**
     * Popup menu for the video's sound: remove drops the added audio clip and unmutes, change
     * mutes the project's own sound and adds a looping mp3, mix keeps it and adds the mp3 on top.
     * An info bar shows the chosen file's name with a change or mix icon.
     */
    class SoundEditController extends VideoViewControllor implements View.OnClickListener {

        /**
         * Edit states 10–13; setSoundEditInfo treats MUTE like NONE and hides the info bar.
         */
        public static final int EDIT_TYPE_NONE = 10;
        public static final int EDIT_TYPE_MUTE = EDIT_TYPE_NONE + 1;
        public static final int EDIT_TYPE_CHANGE = EDIT_TYPE_MUTE + 1;
        public static final int EDIT_TYPE_MIXING = EDIT_TYPE_CHANGE + 1;

        private RSEditorProject editorProject = null;
        private PopupWindow popupMenu = null;
        private View popupLayout = null;

        private LinearLayout soundEditInfoLayout = null;
        private ImageView soundEditInfoIcon = null;
        private TextView soundEditInfo = null;

        private Context context;
        private int editType = EDIT_TYPE_NONE;

        private String selectFilePath;

        private AudioClip addedAudioClip = null;

        public SoundEditController(Context context, RSEditorProject editorProject) {

            this.context = context;
            this.editorProject = editorProject;

            initUI();
        }

        /**
         * Builds a new popup each call, including after a rotation; the empty BitmapDrawable
         * background is what lets an outside touch dismiss a PopupWindow on older Android
         * versions.
         */
        public void initUI() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupLayout = inflater.inflate(R.layout.layout_popup_menu_sound, null);
            popupLayout.findViewById(R.id.ll_sound_remove).setOnClickListener(this);
            popupLayout.findViewById(R.id.ll_sound_change).setOnClickListener(this);
            popupLayout.findViewById(R.id.ll_sound_mix).setOnClickListener(this);
            popupMenu = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setBackgroundDrawable(new BitmapDrawable());

            soundEditInfoLayout = (LinearLayout) findViewById(R.id.ll_sound_info);
            soundEditInfoIcon = (ImageView) findViewById(R.id.iv_sound_info);
            soundEditInfo = (TextView) findViewById(R.id.tv_sound_info);

            setSoundEditInfo();
        }

        public boolean isShowing(){
            return popupMenu.isShowing();
        }

        /**
         * The popup is as wide as the anchor and sits 2 dp below it.
         */
        public void show(View view){
            int gapY = DisplayUtils.dpToPx(view.getContext(), 2);
            popupMenu.setWidth(view.getWidth());
            popupMenu.showAsDropDown(view, 0, gapY);
        }

        public void hide(){
            popupMenu.dismiss();
        }

        public void saveInstanceState(Bundle out) {

        }

        public void release() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the most recently added audio clip is tracked, so only that clip is
                // removed.
                case R.id.ll_sound_remove:
                    if (editorProject != null) {
                        if (addedAudioClip != null) {
                            editorProject.removeClip(addedAudioClip);
                            addedAudioClip.release();
                            addedAudioClip = null;
                        }
                        editorProject.setMute(false);
                    }
                    editType = EDIT_TYPE_NONE;
                    selectFilePath = "";
                    setSoundEditInfo();
                    refreshDirty();
                    break;
                case R.id.ll_sound_change:
                    FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_CHANGE_AUDIO, "audio/*");
                    break;
                case R.id.ll_sound_mix:
                    FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_MIXING_AUDIO, "audio/*");
                    break;
            }

            // Runs after every item, so picking change or mix closes the menu before the picker
            // opens.
            popupMenu.dismiss();
        }

        /**
         * Accepts only an .mp3 extension; the clip must also pass editorProject.available,
         * otherwise it is released and a format toast shown. On success the clip is added to the
         * project and becomes addedAudioClip.
         */
        public void selectedFile(int requestCode, String strPath) {
            String format = strPath.substring(strPath.lastIndexOf(".") + 1, strPath.length());

            if (!"mp3".equalsIgnoreCase(format)) {
                Toast.makeText(VideoPreviewActivity.this, R.string.not_matched_format, Toast.LENGTH_LONG).show();
            } else {
                if (editorProject != null) {
                    try {
                        AudioClip audioClip = new AudioClip(VideoPreviewActivity.this.getApplicationContext(), strPath);
                        if (editorProject.available(audioClip) == false) {
                            if (audioClip != null)
                                audioClip.release();
                            audioClip = null;
                            Toast.makeText(VideoPreviewActivity.this, R.string.not_matched_format, Toast.LENGTH_LONG).show();
                        } else {
                            if (requestCode == REQUEST_CODE_CHANGE_AUDIO) {
                                editorProject.setMute(true);
                                audioClip.setLoop(true);
                                editType = EDIT_TYPE_CHANGE;
                            } else if (requestCode == REQUEST_CODE_MIXING_AUDIO) {
                                editorProject.setMute(false);
                                audioClip.setLoop(true);
                                editType = EDIT_TYPE_MIXING;
                            } else {
                                editType = EDIT_TYPE_NONE;
                            }
                            editorProject.addClip(audioClip);
                            addedAudioClip = audioClip;
                            selectFilePath = strPath;
                            setSoundEditInfo();

                        }
                    } catch (IOException e) {
                        Toast.makeText(VideoPreviewActivity.this, R.string.not_matched_format, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Shows the bar only for a change or mix with a file path; the title is the text after the
         * last separator, e.g. /music/a.mp3 shows a.mp3.
         */
        public void setSoundEditInfo() {
            if (TextUtils.isEmpty(selectFilePath) || editType == EDIT_TYPE_NONE || editType == EDIT_TYPE_MUTE) {
                soundEditInfoLayout.setVisibility(View.GONE);
            } else {
                if(editType == EDIT_TYPE_CHANGE) {
                    soundEditInfoIcon.setImageResource(R.drawable.img_movedit_sound_exchange);
                }else if(editType == EDIT_TYPE_MIXING){
                    soundEditInfoIcon.setImageResource(R.drawable.img_movedit_sound_mixing);
                }
                String title = selectFilePath.substring(selectFilePath.lastIndexOf(File.separator) + 1, selectFilePath.length());
                soundEditInfo.setText(title);
                soundEditInfoLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Holds one cover at a time, either a captured frame (coverBitmap) or an image path
     * (coverPath); each setCover clears the other form. getSaveCoverPath turns the current cover
     * into a path for the export result.
     */
    class CoverEditController extends VideoViewControllor implements View.OnClickListener {

        private Context context;

        private PopupWindow popupMenu = null;
        private View popupLayout = null;

        private RelativeLayout coverLayout = null;
        private ImageView coverView = null;
        private ImageView coverDelete = null;

        private Bitmap coverBitmap = null;
        private String coverPath = "";

        private String saveCoverPath = "";

        public CoverEditController(Context context){
            this.context = context;
            // Starts from the cover the caller passed, which onCreate reads before any video
            // loads.
            if(!TextUtils.isEmpty(originalCoverPath)) {
                coverPath = originalCoverPath;
            }
            initUI();
        }

        public void initUI() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupLayout = inflater.inflate(R.layout.layout_popup_menu_cover, null);
            popupLayout.findViewById(R.id.tv_cover_screen).setOnClickListener(this);
            popupLayout.findViewById(R.id.tv_cover_image).setOnClickListener(this);
            popupMenu = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setBackgroundDrawable(new BitmapDrawable());

            coverLayout = (RelativeLayout) findViewById(R.id.rl_cover);
            coverView = (ImageView) findViewById(R.id.iv_cover);
            coverDelete = (ImageView) findViewById(R.id.iv_cover_delete);
            coverDelete.setOnClickListener(this);

            // Restores after a rotation: a captured bitmap wins over a path, and with neither the
            // cover area is hidden.
            if (coverBitmap != null) {
                setCover(coverBitmap);
            } else if (!TextUtils.isEmpty(coverPath)) {
                setCover(coverPath);
            } else {
                deleteCover();
            }
        }

        public boolean isShowing(){
            return popupMenu.isShowing();
        }

        public void show(View view){
            int gapY = DisplayUtils.dpToPx(view.getContext(), 2);
            popupMenu.setWidth(view.getWidth());
            popupMenu.showAsDropDown(view, 0, gapY);
        }

        public void hide(){
            popupMenu.dismiss();
        }

        public void saveInstanceState(Bundle out) {

        }

        public void release() {
            if (coverBitmap != null) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
        }

        /**
         * Glide loads the image asynchronously into coverView; any captured bitmap is recycled
         * first.
         */
        public void setCover(String path){
            coverPath = path;
            if (coverBitmap != null) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
            Glide.with(VideoPreviewActivity.this)
                    .load(coverPath)
                    .asBitmap()
                    .into(coverView);

            coverLayout.setVisibility(View.VISIBLE);
        }

        public void setCover(Bitmap cover){
            coverBitmap = cover;
            coverPath = "";
            coverView.setImageBitmap(coverBitmap);
            coverLayout.setVisibility(View.VISIBLE);
        }

        public void deleteCover(){
            coverLayout.setVisibility(View.GONE);
            if (coverBitmap != null) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
            coverPath = "";
        }

        /**
         * First call saves a captured bitmap to a file or adopts coverPath; once saveCoverPath is
         * set it is returned unchanged. An empty result makes procTransCoding fall back to the
         * caller's cover.
         */
        public String getSaveCoverPath(){
            if(TextUtils.isEmpty(saveCoverPath) && coverBitmap!=null){
                saveImage();
            }
            else if(TextUtils.isEmpty(saveCoverPath) && !TextUtils.isEmpty(coverPath)){
                saveCoverPath = coverPath;
            }

            return saveCoverPath;
        }

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.iv_cover_delete:
                    deleteCover();
                    break;
                case R.id.tv_cover_screen:
                    // Grabs the frame at the seek bar's current microsecond position from the
                    // original file.
                    int pos = seekBarListener.getCurrentTime();
                    setCover(getCoverBitmap(originalFilePath, pos));
                    break;
                case R.id.tv_cover_image:
                    FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_PICK_COVER_IMAGE, "image/*");
                    break;
            }

            popupMenu.dismiss();
        }

        public void selectedFile(int requestCode, String strPath) {
            setCover(strPath);
        }

        /**
         * Returns null without a bitmap; otherwise writes it to an image file created from the app
         * cache string and records its path. The media scan runs on a separate thread.
         */
        public File saveImage(){

            File file = null;
            if(coverBitmap == null){
                return file;
            }
            file = FileUtils.createImageFile(GameDuckApp.resources.getString(R.string.app_cache));
            FileUtils.saveBitmap(coverBitmap, file);
            final String filePath = file.getAbsolutePath();
            imageFileScan(filePath);

            saveCoverPath = filePath;
            return file;
        }

        private void imageFileScan(@NonNull final String path) {

            new Thread() {
                @Override
                public void run() {
                    com.raltetix.utils.Log.dd("file Path " + path);
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{path}, null, null);
                }
            }.start();
        }



    }

    /**
     * One controller per side, told apart by attachVideoView.getId() matching ll_addVideoLeft or
     * ll_addVideoRight. Tapping the add button picks a video; tapping the thumbnail opens a dialog
     * to change or remove it.
     */
    class AttachVideoController implements View.OnClickListener, OnThumbnailChangeListener {

        private RSEditorProject editorProject = null;
        private AttachVideoView attachVideoView = null;

        private VideoClip videoClip = null;
        private ThumbnailChangeDialog thumbnailRemoveDialog = null;

        public AttachVideoController(RSEditorProject editorProject, final AttachVideoView attachVideoView) {

            this.editorProject = editorProject;
            this.attachVideoView = attachVideoView;
            this.attachVideoView.setOnClickListener(this);

            thumbnailRemoveDialog = new ThumbnailChangeDialog();
            thumbnailRemoveDialog.setOnThumbnailChangeListener(this);
        }

        public void reload(int buttonId, int thumbnailViewId){
            attachVideoView.reload(buttonId, thumbnailViewId);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_addVideoLeft:
                    FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_PICK_FIRST_INDEX_VIDEO, "video/*");
                    break;
                case R.id.ll_addVideoRight:
                    FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_PICK_LAST_INDEX_VIDEO, "video/*");
                    break;
                case R.id.leftVideoImageView:
                case R.id.rightVideoImageView:
                    if (thumbnailRemoveDialog != null) {
                        thumbnailRemoveDialog.show();
                    }
                    break;
            }
        }

        public void release() {
            if (attachVideoView != null) {
                attachVideoView.release();
                attachVideoView = null;
            }
        }

        /**
         * The picked clip must open and pass editorProject.available, else it is released with a
         * toast. The left side inserts at the first index and the right appends; a _CHANGE code
         * first removes and releases the current first or last clip of track 0.
         */
        public void selectedFile(int requestCode, String videoFilePath) {

            try {
                videoClip = new VideoClip(VideoPreviewActivity.this, videoFilePath);

                if (editorProject.available(videoClip) == false) {
                    if (videoClip != null) {
                        videoClip.release();
                        videoClip = null;
                    }
                    Toast.makeText(VideoPreviewActivity.this, R.string.not_matched_format, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (IOException ex) {
                if (videoClip != null) {
                    videoClip.release();
                    videoClip = null;
                }

                Toast.makeText(VideoPreviewActivity.this, R.string.not_support_file, Toast.LENGTH_LONG).show();
                return;
            }

            boolean isAdded = false;
            if (attachVideoView.getId() == R.id.ll_addVideoLeft) {
                if (editorProject != null) {
                    if (requestCode == REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE) {
                        editorProject.setTrack(0);
                        IClip clip = editorProject.getClip(0);
                        editorProject.removeClip(clip);
                        clip.release();
                    }
                    isAdded = editorProject.addClipFirstIndex(videoClip);
                }
            } else if (attachVideoView.getId() == R.id.ll_addVideoRight) {
                if (editorProject != null) {
                    if (requestCode == REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE) {
                        editorProject.setTrack(0);
                        IClip clip = editorProject.getClip(editorProject.getVideoClipContainer().size() - 1);
                        editorProject.removeClip(clip);
                        clip.release();
                    }
                    isAdded = editorProject.addClip(videoClip);
                }
            }

            if (isAdded) {
                // Thumbnail width follows the main video: height 90 with ratio 0.5625 gives width
                // 160.
                int h = (int) getResources().getDimension(R.dimen.add_mov_height);
                int w = (int) (h / videoRatio);
                Bitmap bitmap = videoClip.createThumbnailBitmap(w, h);
                attachVideoView.attachThumbnail(bitmap);
            }
        }

        /**
         * Removes the first clip of track 0 for the left side or the last one for the right side,
         * then shows the add button again.
         */
        @Override
        public void onRemove() {
            IClip clip = null;
            if (attachVideoView.getId() == R.id.ll_addVideoLeft) {
                clip = editorProject.getClip(0, 0);
            } else if (attachVideoView.getId() == R.id.ll_addVideoRight) {
                clip = editorProject.getClip(0, editorProject.getVideoClipContainer().size() - 1);
            }
            editorProject.removeClip(clip);
            clip.release();

            attachVideoView.deatchedThumbnail();
        }

        @Override
        public void onChange() {

            if (attachVideoView.getId() == R.id.ll_addVideoLeft) {
                FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE, "video/*");
            }

            if (attachVideoView.getId() == R.id.ll_addVideoRight) {
                FilePicker.pickFileIntent(VideoPreviewActivity.this, REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE, "video/*");
            }

        }
    }

    /**
     * Wraps one side's add button and thumbnail, forwarding their clicks to the controller. The
     * BitmapDrawable is kept so reload can show the thumbnail in the new layout after a rotation;
     * getId returns the add button's id.
     */
    class AttachVideoView implements View.OnClickListener {
        private LinearLayout attachButton = null;
        private ImageView thumbnailImageView = null;
        private BitmapDrawable bitmapDrawable = null;

        private View.OnClickListener onClickListener = null;

        public AttachVideoView(int attachButtonId, int thumbnailViewId) {
            attachButton = (LinearLayout) findViewById(attachButtonId);
            thumbnailImageView = (ImageView) findViewById(thumbnailViewId);

            int h = (int) getResources().getDimension(R.dimen.add_mov_bg_height);
            int w = computeWidth(h, videoRatio);
            attachButton.setOnClickListener(this);
            thumbnailImageView.setOnClickListener(this);
        }

        public void reload(int attachButtonId, int thumbnailViewId){
            attachButton = (LinearLayout) findViewById(attachButtonId);
            thumbnailImageView = (ImageView) findViewById(thumbnailViewId);

            int h = (int) getResources().getDimension(R.dimen.add_mov_bg_height);
            int w = computeWidth(h, videoRatio);
            attachButton.setOnClickListener(this);
            thumbnailImageView.setOnClickListener(this);

            if(bitmapDrawable != null){
                attachButton.setVisibility(View.GONE);
                thumbnailImageView.setVisibility(View.VISIBLE);
                thumbnailImageView.setImageDrawable(bitmapDrawable);
                thumbnailImageView.invalidate();
            }
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null)
                onClickListener.onClick(v);
        }

        public void release() {
            if (bitmapDrawable != null) {
                bitmapDrawable.getBitmap().recycle();
                bitmapDrawable = null;
            }
        }

        public int getId() {
            return attachButton.getId();
        }

        public void attachThumbnail(Bitmap bitmap) {
            bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            attachButton.setVisibility(View.GONE);
            thumbnailImageView.setVisibility(View.VISIBLE);
            thumbnailImageView.setImageDrawable(bitmapDrawable);
            thumbnailImageView.invalidate();
        }

        public void deatchedThumbnail() {
            attachButton.setVisibility(View.VISIBLE);
            thumbnailImageView.setVisibility(View.GONE);

            if (bitmapDrawable != null) {
                bitmapDrawable.getBitmap().recycle();
                bitmapDrawable = null;
            }
        }
    }

    /**
     * Mirrors play state on the play button and keeps the screen on only while playing. Every
     * invalidate shows the button and hides it 2000 ms after the last call through MSG_GONE.
     */
    class OnMediaPlayStateListenerImpl implements Handler.Callback, OnRSMediaPlayerStateListener {

        private final int PLAY_BUTTON_GONE_TIME = 2000;
        private final int MSG_GONE = 100;

        private ImageButton playButton = null;
        private Handler uiHandler = null;

        public OnMediaPlayStateListenerImpl() {
            if (uiHandler == null) {
                uiHandler = new Handler(this);
            }

            initUI();
        }

        @Override
        public void onPlay() {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playButton.setSelected(true);
            invalidate();
        }

        @Override
        public void onPause() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playButton.setSelected(false);
            invalidate();
        }

        @Override
        public void onStop() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playButton.setSelected(false);
            invalidate();
        }

        private void playButtonStateChange(int delayMillisecond) {
            // Dropping the pending hide restarts the timer: touches at 0 s and 1.5 s hide the
            // button at 3.5 s.
            uiHandler.removeMessages(MSG_GONE);
            playButton.setVisibility(View.VISIBLE);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_GONE), delayMillisecond);
        }

        public void invalidate() {
            playButtonStateChange(PLAY_BUTTON_GONE_TIME);
        }

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_GONE:
                    playButton.setVisibility(View.GONE);
                    break;
            }

            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }

        public void initUI() {
            playButton = (ImageButton) findViewById(R.id.playButton);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayButton();
                }
            });
        }


    }

    /**
     * Contract shared by the sound and cover controllers: initUI re-finds views after a layout
     * change, release frees held resources.
     */
    abstract class VideoViewControllor {

        public abstract void initUI();

        public abstract void saveInstanceState(Bundle out);

        public abstract void release();
    }

    interface OnThumbnailChangeListener {
        void onRemove();

        void onChange();
    }

    /**
     * Builds a new dialog on each show; item 0 calls onChange, item 1 onRemove, and item 2
     * (cancel) only closes the list.
     */
    class ThumbnailChangeDialog {
        private OnThumbnailChangeListener onThumbnailChangeListener;
        private Dialog dialog = null;

        public void show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPreviewActivity.this);
            builder.setTitle(R.string.select_video);

            builder.setItems(new String[]{
                    VideoPreviewActivity.this.getResources().getString(R.string.load_video),
                    VideoPreviewActivity.this.getResources().getString(R.string.remove_video),
                    VideoPreviewActivity.this.getResources().getString(R.string.cancel),
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (onThumbnailChangeListener != null) {
                                onThumbnailChangeListener.onChange();
                            }
                            break;
                        case 1:
                            if (onThumbnailChangeListener != null) {
                                onThumbnailChangeListener.onRemove();
                            }
                            break;
                    }
                }
            });

            dialog = builder.create();
            dialog.show();
        }

        public void hide() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public void setOnThumbnailChangeListener(OnThumbnailChangeListener onThumbnailChangeListener) {
            this.onThumbnailChangeListener = onThumbnailChangeListener;
        }
    }

    /**
     * pos is in microseconds; getFrameAtTime(long) returns a sync frame near that time, and the
     * retriever is released even if reading fails.
     */
    public Bitmap getCoverBitmap(String filepath, long pos) {

        MediaMetadataRetriever m = new MediaMetadataRetriever();
        try {
            m.setDataSource(filepath);
            return m.getFrameAtTime(pos);
        } finally {
            try {
                m.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tutorial shown on the first focus until dismissed once: dismiss stores the flag that
     * isShownTutorial reads, with a default of false. Only the constructor taking a theme inflates
     * the layout; reload sets it again and re-injects the done click after a rotation.
     */
    static class TutorialVideoEditor extends TutorialDialog {

        public TutorialVideoEditor(Context context) {
            super(context);
        }

        public TutorialVideoEditor(Context context, int theme) {
            super(context, theme);
            init();
        }

        public void init(){
            super.initView(R.layout.layout_tutorial_video_editor);
        }

        public void reload(){
            setContentView(R.layout.layout_tutorial_video_editor);
            ButterKnife.inject(this);
        }

        @OnClick(R.id.tv_done)
        public void onClickOk() {
            dismiss();
        }

        public static boolean isShownTutorial() {
            return PreferenceStorageBoolean.getInstance().get("pref_tutorial", "tutorial_video_editor_show", false );
        }

        public void dismiss(){
            super.dismiss();
            PreferenceStorageBoolean.getInstance().put("pref_tutorial", "tutorial_video_editor_show", true);
        }
    }
}
