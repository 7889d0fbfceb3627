/*
 * Lets the user choose one frame of a video as its cover and hands the saved image's path back to
 * the calling activity. The video path comes from the fragment arguments. Playback runs through
 * the shared MediaManager on a surface whose callbacks set the order: the player and control bar
 * are built when the surface is created, started then paused on each change, and released when it
 * is destroyed. On the select menu item, the frame at the current time is taken from
 * FrameManagerUtils, written to a file and returned with the video path in the activity result.
 */
package com.raltetix.mobizen.gametalk.controller.frameextraction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.multipleimagepicker.model.Image;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.FrameManagerUtils;
import com.raltetix.mobizen.gametalk.util.MediaUtils;
import com.raltetix.mobizen.gametalk.util.TimeUtils;
import com.raltetix.mobizen.gametalk.view.frameextraction.FrameExtractionSurface;
import com.raltetix.mobizen.gametalk.view.frameextraction.FrameExtractionVideoLinear;
import com.raltetix.utils.Log;

import java.io.File;
import java.util.ArrayList;

public class VideoCoverSelectFragment extends BaseFragment implements SurfaceHolder.Callback, MediaManager.OnMediaPlayListener {

	public static final String KEY_VIDEO_PATH = "video-path";
	public static final String EXTRA_VIDEO_COVER = "video_cover";

	private String mediaPath;
	private ArrayList<Image> imageSelectList = new ArrayList<Image>();
    /**
     * Static, so any reader sees the values set by the most recently created instance of this
     * fragment.
     */
    public static int countAddTotal = 0;
    public static int countAddAvail = 0;


	@InjectView(R.id.touch_layout)
	FrameExtractionVideoLinear touchLayout;

	@InjectView(R.id.media_seekBar_layout)
	ViewGroup seekBarLayout;

	@InjectView(R.id.frameSurface)
	FrameExtractionSurface videoViewSurface;

	@InjectView(R.id.btnVideoPlay)
	ImageView btnMediaPlay;

	@InjectView(R.id.tvFullTime)
	TextView tvFullTime;

	@InjectView(R.id.tvPlayTime)
	TextView tvPlayTime;

	private FrameExtractionControlBar frameExtractionControlBar;
	private FrameManagerUtils frameManagerUtils;
	private MediaManager mediaManager;
	private Intent resultIntent;
    /**
     * Notified from the media-scan callback once a scanned image has been added to
     * imageSelectList.
     */
    private final Object lock = new Object();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent is reused as the result intent, so its extras go back to the caller
		// along with the cover path.
		resultIntent = activity.getIntent();
		Bundle args = getArguments();
		// A missing bundle or a missing path shows a not-found toast and finishes the activity.
		if(args == null){
			Log.e("Argument error!!!!");
			setFilePathNullable();
		}else {
			try{
				mediaPath = args.getString(KEY_VIDEO_PATH);
			}catch(NullPointerException e){
				setFilePathNullable();
			}
			if(mediaPath == null) setFilePathNullable();

		}


		// Bundle.getInt gives 0 for an absent key, and the checks below treat that the same as an
		// explicit zero.
		countAddTotal = args != null ? args.getInt("upload_add_total_img_count") : 0;
		countAddAvail = args != null ? args.getInt("upload_add_avail_img_count") : 0;
		// fall back to a default limit when no count was passed
		if(countAddAvail == 0)
		    countAddAvail = 40;
		if(countAddTotal == 0)
            countAddTotal = 40;

		frameManagerUtils = FrameManagerUtils.getFrameManager();
		// The frame manager must be initialized with the video path before saveImage asks it for a
		// frame.
		frameManagerUtils.initialization(mediaPath);

		mediaManager = MediaManager.getInstance();
		// Registering here routes the position, status-change and completion callbacks to this
		// fragment.
		mediaManager.setOnMediaPlayerListener(this);
		setHasOptionsMenu(true);
	}

	private void setFilePathNullable(){
		Toast.makeText(appContext, R.string.frame_extraction_not_found_video, Toast.LENGTH_SHORT).show();
		activity.finish();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable	ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_videocover_select, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoViewSurface.setDrawingCacheEnabled(true);
		videoViewSurface.getHolder().addCallback(this);
		// Activated means the next tap starts playback, so the button opens in the paused state.
		btnMediaPlay.setActivated(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaManager.initialization(mediaPath, holder);
		setFullTimeInfo();
		setVideoRatio(mediaManager.getVideoWidth(), mediaManager.getVideoHeight());
		// The control bar exists only from this point, so onMediaPosition, getCurrentTime and
		// surfaceDestroyed depend on this having run.
		frameExtractionControlBar = new FrameExtractionControlBar(appContext, touchLayout, seekBarLayout, tvPlayTime, frameManagerUtils);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Each surface change starts playback and pauses it again at once, leaving the player
		// paused.
		mediaManager.start();
		mediaManager.pause();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mediaManager.release();
		// Null-checked because the control bar is built only in surfaceCreated.
		if(frameExtractionControlBar != null){
			frameExtractionControlBar.destroy();
		}
	}

	/**
	 * Keeps the video's aspect ratio by changing one side of the surface. A 1920x1080 video on a
	 * surface 1080 wide gives a scale of 0.5625 and a height of 607. A 1080x1920 video on a
	 * surface 1600 high gives a width of 900. A square video takes the first branch, so its height
	 * becomes its width.
	 */
	private void setVideoRatio(int videoWidth, int videoHeight){
		ViewGroup.LayoutParams layoutParams = videoViewSurface.getLayoutParams();
		int width = videoViewSurface.getWidth();
		int height = videoViewSurface.getHeight();
		float scale;
		if(Math.max(videoWidth, videoHeight) == videoWidth){
			scale = (float)videoHeight/(float)videoWidth;
			layoutParams.height = (int)((float)width*scale);
		}else{
			scale = (float)videoWidth/(float)videoHeight;
			layoutParams.width = (int)((float)height*scale);
		}

		videoViewSurface.setLayoutParams(layoutParams);
	}

	@Override
	public void onMediaPosition(int time) {
		frameExtractionControlBar.setPlayTime(time);
	}

	@Override
	public void onMediaStatusChange() {
		// Flips the activated state on every status change, so it follows each switch between
		// playing and paused.
		if(btnMediaPlay.isActivated()){
			btnMediaPlay.setActivated(false);
		}else{
			btnMediaPlay.setActivated(true);
		}
	}

	@Override
	public void onCompletion() {
		// Completion resets the button so the next tap starts playback again.
		btnMediaPlay.setActivated(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.video_cover , menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private int getCurrentTime(){
		// While playing, the player's position is used; otherwise the time held by the control bar
		// is used.
		return mediaManager.isPlaying() ? mediaManager.getCurrentPosition() : frameExtractionControlBar.getCurrentTime();
	}

    /**
     * The activated state chooses between start and pause, and onMediaStatusChange then flips that
     * state.
     */
    @OnClick(R.id.btnVideoPlay) void onVideoPlay(View view){
		if(view.isActivated()){
			mediaManager.start();
		}else{
			mediaManager.pause();
		}
	}

	private void setFullTimeInfo(){
		// Divides by 1000 to get the seconds that getSecToTimeString expects; for example, 125400
		// becomes 125.
		long time = mediaManager.getDuration()/1000;
		if(time >= 0)
			tvFullTime.setText(TimeUtils.getSecToTimeString(time, false));
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the select item is handled here; every item, including that one, still goes on to
		// the superclass.
		switch(item.getItemId()){
			case R.id.menu_select:
				File imgFile = saveImage();
				// A null file means no frame was available at the current time, and the result is
				// then cancelled.
				if(imgFile != null){
					resultIntent.putExtra(EXTRA_VIDEO_COVER, imgFile.getAbsolutePath());
					resultIntent.putExtra(KEY_VIDEO_PATH, mediaPath);
					activity.setResult(Activity.RESULT_OK, resultIntent);
					activity.finish();
				}else{
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private File saveImage(){
		int time = getCurrentTime();
		Bitmap bitmap = frameManagerUtils.getBitmapToFrame(time);
		File mediaFile = null;
		if(bitmap == null){
			return null;
		}else{
			// The scan below runs on its own thread, so this method returns the file before the
			// scan finishes.
			mediaFile = FileUtils.createImageFile(GameDuckApp.resources.getString(R.string.app_cache));
			FileUtils.saveBitmap(bitmap, mediaFile);
			imageFileScan(mediaFile.getAbsolutePath());
		}

		return mediaFile;
	}

	private void imageFileScan(@NonNull final String path){

        // The scan callback runs later: it adds the scanned image to imageSelectList and then
        // wakes any thread waiting on lock.
        Thread scanThread = new Thread(){
            @Override
            public void run() {
                Log.dd("file Path " + path);
                MediaScannerConnection.scanFile(appContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        Log.i(String.format("#exit %s scan success.", scannedPath));
                        imageSelectList.add(MediaUtils.getImageInfo(appContext , scannedPath));

                        synchronized(lock){
                            lock.notify();
                        }

                    }
                });
            }
        };

        scanThread.start();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
