/*
 * Keeps a seek bar, a touch strip and a time label in step with the MediaManager playback
 * position. User drags and step gestures from VideoControlTouchListener seek the media and refresh
 * the label. Programmatic progress changes from setPlayTime only move the bar. When the background
 * surface is created, an AsyncTask paints a strip of frame thumbnails taken at evenly spaced
 * times. minDuration is the start of the thumbnail window, and seek bar progress is measured from
 * it. destroy cancels the painting task.
 */
package com.raltetix.mobizen.gametalk.controller.frameextraction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.annotation.IdRes;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.FrameManagerUtils;
import com.raltetix.mobizen.gametalk.util.ImageUtils;
import com.raltetix.mobizen.gametalk.util.TimeUtils;
import com.raltetix.utils.Log;

public class FrameExtractionControlBar implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, VideoControlTouchListener.OnVideoControlListener{

	private Context context;
	private MediaManager mediaManager;
	private SeekBar seekBar;
	private SurfaceView surfaceFrameView;
	private SurfaceHolder seekBgSurfaceHolder;
	private SeekBarThumbnailTask seekBarThumbnailTask;
	private TextView tvCurrentTime;
	private FrameManagerUtils frameManagerUtils;
	private int minDuration = 0;
	
	public FrameExtractionControlBar(Context context, @IdRes ViewGroup touchView, @IdRes ViewGroup seekBarLayout, @IdRes TextView tvCurrentTime, FrameManagerUtils frameManagerUtils) {
		mediaManager = MediaManager.getInstance();
		this.context = context;
		this.tvCurrentTime = tvCurrentTime;
		this.frameManagerUtils = frameManagerUtils;
		touchView.setOnTouchListener(new VideoControlTouchListener(this, mediaManager.getDuration()));
		
		seekBar = (SeekBar)seekBarLayout.findViewById(R.id.media_seekBar);
		seekBar.setMax(mediaManager.getDuration());
		seekBar.setOnSeekBarChangeListener(this);
		Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.btn_frameimage_bar);
		// Half the thumb drawable's width, so the thumb is centred on the progress point.
		seekBar.setThumbOffset(bitmap.getWidth() / 2);
		
		surfaceFrameView = (SurfaceView)seekBarLayout.findViewById(R.id.sv_frameView);
		seekBgSurfaceHolder = surfaceFrameView.getHolder();
		seekBgSurfaceHolder.addCallback(this);
	}
	
	public int getCurrentTime(){
		// Converts bar progress, which is relative to minDuration, back to an absolute media time.
		return minDuration + seekBar.getProgress();
	}
	
	public void destroy(){
		if(seekBarThumbnailTask != null){
			seekBarThumbnailTask.cancel(true);
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags seek the media; setProgress calls from videoControl and setPlayTime also land
		// here but must not seek again.
		if(fromUser){
			seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	private class SeekBarThumbnailTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				int minTime = params[0];
				int maxTime = params[1];
				int duration = maxTime - minTime;
				
				int width = params[2];
				int height = params[3];
				
				Bitmap src = frameManagerUtils.getBitmapToFrame(minTime);
				Bitmap base = ImageUtils.resize(src, height);
				// Tiles needed to span the surface: if the resized first frame is 150 px wide on a
				// 1000 px surface, maxLoop is ceil(6.67) = 7, step is duration/6, and frames at
				// minTime+step·1 through minTime+step·6 are appended.
				int maxLoop = (int)Math.ceil((float)width / (float)base.getWidth());
				int step = duration / (maxLoop - 1);
				int top = -1;
				for(int i = 1; i < maxLoop; i++){
					// Checked once per frame so cancel(true) from setSeekBarThumbnail or destroy
					// stops the loop between frame grabs.
					if(isCancelled()) return null;

					src = frameManagerUtils.getBitmapToFrame(step*i+minTime);
				
					if(src != null){
						Bitmap temp = ImageUtils.resize(src, height);
						Bitmap image = ImageUtils.combineImage(base, temp);
						Canvas canvas = seekBgSurfaceHolder.lockCanvas();
						// The vertical offset is computed once from the first combined image,
						// centring it when shorter than the surface, e.g. height 100 and image 80
						// give top 10.
						if(top < 0){
							top = 0;
							if(image.getHeight() < height){
								top = (height / 2) - (image.getHeight() / 2);
							}
						}
						
						canvas.drawBitmap(image, 0, top, null);
						seekBgSurfaceHolder.unlockCanvasAndPost(canvas);
						
						// The copy is taken before recycling so the next pass has a live base.
						base = image.copy(image.getConfig(), true);
						image.recycle();
					}
				}
				base.recycle();
			} catch(Exception e){}
			return null;
		}
	}
	
	private void setSeekBarThumbnail(int progress, int progressMax, int minTime, int maxTime){
		minDuration = minTime;
		seekBar.setMax(progressMax);
		seekBar.setProgress(progress);
		// An unfinished earlier task is cancelled so two tasks do not draw onto the same surface.
		if(seekBarThumbnailTask != null && seekBarThumbnailTask.getStatus() != AsyncTask.Status.FINISHED){
			seekBarThumbnailTask.cancel(true);
		}
		
		seekBarThumbnailTask = new SeekBarThumbnailTask();
		// Surface size is read at this point, which is after surfaceCreated, so the view has its
		// laid-out dimensions.
		seekBarThumbnailTask.execute(new Integer[]{minTime, maxTime, surfaceFrameView.getWidth(), surfaceFrameView.getHeight()});
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The full-length window is used: progress 0, bar max = duration, minDuration 0.
		setSeekBarThumbnail(0, mediaManager.getDuration(), 0, mediaManager.getDuration());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}

	@Override
	public void videoControl(int step) {
		int progress = seekBar.getProgress();
		// The step is added to current progress and clamped to [0, duration], e.g. progress 1000
		// and step −3000 give 0.
		int play = Math.max(step + progress, 0);
		play = Math.min(play, mediaManager.getDuration());
		
		setMediaSeekTo(play);
		setSeekBarProgress(play);
		setTextViewCurrentTime(play);
	}
	
	private void seekTo(int step){
		// Bar progress is shifted by minDuration to get the absolute seek time.
		int play = step+minDuration;
		setMediaSeekTo(play);
		setTextViewCurrentTime(play);
	}
	
	public void setPlayTime(int playDuration){
		// Display only: the media is not sought, and because setProgress is not from the user,
		// onProgressChanged does not seek either.
		setSeekBarProgress(playDuration);
		setTextViewCurrentTime(playDuration);
	}
	
	/**
	 * MediaManager seek 변경
	 * @param play 변경할 duration
	 */
	private void setMediaSeekTo(int play){
		try{
			mediaManager.seekTo(play);
		} catch(Exception e){
			Log.e("Exception "+e);
		}
	}
	
	/**
	 * SeekBar 이동
	 */
	private void setSeekBarProgress(int playDuration){
		seekBar.setProgress(playDuration);
	}

	/**
	 * TextView text 변경
	 */
	private void setTextViewCurrentTime(long currentDuration){
		// Times are in milliseconds and are truncated to whole seconds, e.g. 65500 becomes 65.
		String time = TimeUtils.getSecToTimeString((currentDuration / 1000), false);
		tvCurrentTime.setText(time);
	}
}
