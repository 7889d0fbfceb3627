/*
 * Records the screen by pointing a virtual display at a hardware video encoder's input surface,
 * either directly or through a GL surface texture that can also draw a watermark, and passes each
 * encoded buffer on to a muxer. Setters come first, then initialized() builds the codec and the
 * virtual display, and start() runs the dequeue loop on a single-thread executor. start() blocks
 * until the loop's first dequeue succeeds or the loop ends. pause() and resume() add paused time
 * to dropTime, which is taken off the timestamps. stop() frees the display and signals end of
 * stream, and release() also tears down the codec and executor.
 */
package com.raltetix.android.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.raltetix.android.media.codec.RSMediaCodec;
import com.raltetix.android.media.codec.RSMediaCodecForSurface;
import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.draw.GLSurfaceTexture;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerStream;
import com.raltetix.android.media.record.IRSRecordProvider.OnStateListener.IStateEventCode;
import com.raltetix.android.media.utils.DisplayUtils;
import com.raltetix.android.media.utils.ExecutorUtils;
import com.raltetix.android.media.utils.WaterMarkUtils;
import com.raltetix.android.permission.IVirtualDisplay;
import com.raltetix.srn30.screen.encoder.VirtualDisplayHelper;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class EncoderVirtualDisplay implements IRSEncoder {
	private Context context = null;
	private IRSMediaMuxer mediaMuxer = null;
	private Configuration configuration = null;
	private ExecutorService executorService = null;
	
	private IVirtualDisplay	virtualDisplay = null;
	private GLSurfaceTexture glSurfaceTexture = null;
	
	private volatile boolean isRunning = false;
	private OnMediaEncodingListener mediaEncodingListener = null;
	
	private RSMediaCodecForSurface rsMediaCodecForSurface = null;
	private OnEncoderListener encoderListener = null;
	private Future future = null;
	
	// drop handling while paused
	private volatile boolean isDropIncordingData = false;
	/**
	 * Wall clock in microseconds at the last pause(). dropTime is the total paused microseconds;
	 * both are written by the caller thread and read on the encoder thread, hence volatile.
	 */
	private volatile long saveDropTime = 0;
	private volatile long dropTime = 0;
	/**
	 * Base timestamp for file muxers, set in initialized(); it stays 0 for stream muxers, whose
	 * timestamps are already wall clock.
	 */
	private long startTimeUs = 0;
	/**
	 * Set by stop() so that an exception the loop throws while shutting down is not reported as an
	 * encoding error.
	 */
	private volatile boolean isStopped = false;
	
	
	
	/**
	 * mediaEncodingListener is null until onFormatChanged runs, so onDequeueEvent relies on the
	 * codec reporting its format before the first data buffer.
	 */
	class DequeueBuffer implements RSMediaCodec.OnDequeueBufferListener {
		@Override
		public boolean onDequeueEvent(ByteBuffer outputBuffer,
				MediaCodec.BufferInfo bufferInfo) {
			boolean result = true;
			if (!mediaEncodingListener.onDequeueEvent(outputBuffer, bufferInfo)) {
				MLog.w("mediaDequeue Fail");
				result = false;
			}
			return result;
		}

		@Override
		public void onFormatChanged(MediaFormat mediaFormat) {
			// The listener the muxer returns for the new track becomes the sink for every later
			// buffer; the muxer is started only after the track exists.
			mediaEncodingListener = mediaMuxer.addTrack(mediaFormat);
			MLog.i("mediaFormat(" + mediaFormat.hashCode() + ") : " + mediaFormat.toString());
			mediaMuxer.start();
		}
	}
	
	
	class SufaceDequeueBuffer extends DequeueBuffer {
		private long firstFrameTime = 0;
		private long presentationTime = 0;

		SufaceDequeueBuffer() {
			super();
		}

		@Override
		public boolean onDequeueEvent(ByteBuffer outputBuffer,
				MediaCodec.BufferInfo bufferInfo) {
			boolean result = true;
			// For file muxers, codec config buffers are skipped and true is returned, so the loop
			// goes on without writing them.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0	&& !(mediaMuxer instanceof RSMediaMuxerStream)) {
				// codec config data is skipped for file muxers
			} else {
				if (mediaMuxer instanceof RSMediaMuxerStream) {
					presentationTime = System.currentTimeMillis() * 1000;
				} else {
					presentationTime = bufferInfo.presentationTimeUs;
				}

				if (firstFrameTime == 0) {
					firstFrameTime = presentationTime;
				}
				// Example for a file muxer: startTimeUs 1,000,000,000, first frame 500, this frame
				// 33,833, dropTime 2,000,000 gives 1,000,033,333 - 2,000,000 = 998,033,333.
				bufferInfo.presentationTimeUs =  (startTimeUs + (presentationTime - firstFrameTime)) - dropTime;
				result = super.onDequeueEvent(outputBuffer, bufferInfo);
			}

			return result;
		}
	}
	
	public EncoderVirtualDisplay(Context context) {
		this.context = context;
		executorService = Executors.newSingleThreadExecutor();
	}
	
	@Override
	public void setRSMediaMuxer(IRSMediaMuxer mediaMuxer) {
		this.mediaMuxer = mediaMuxer;
	}
	
	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	
	@Override
	public void setOnEncoderListener(OnEncoderListener encoderListener) {
		this.encoderListener = encoderListener;
	}
	
	@Override
	public int getCaptureType() {
		return IRSEncoder.TYPE_VIDEO_CAPTURE_SURFACE;
	}

	@Override
	public int getCodecInputType() {
		return IRSEncoder.TYPE_VIDEO_INPUT_SURFACE;
	}
	
	@Override
	public long getPresentationTime() {
		// Wall clock in microseconds less paused time, the same scale SufaceDequeueBuffer uses for
		// stream muxers.
		return ( System.currentTimeMillis() * 1000 ) - dropTime;
	}
	
	@Override
	public MediaFormat getMediaFormat() {
		// rsMediaCodecForSurface is set only by initialized() and cleared by uninitialized(), so
		// this works only between them.
		return rsMediaCodecForSurface.getMediaFormat();
	}

	@Override
	public boolean start() {
		isStopped = false;
		// The one-element array lets the loop thread hand its first dequeue result back to this
		// caller.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		final boolean[] dequeueResult = new boolean[1];
		
		future = executorService.submit(new DequeueRunnable(countDownLatch, dequeueResult));
		
		try {
			// If interrupted, the value already in dequeueResult is returned without waiting.
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return dequeueResult[0];
	}
	
	class DequeueRunnable implements Runnable {
		private CountDownLatch countDownLatch = null;
		private boolean[] dequeueResult;
		
		public DequeueRunnable(CountDownLatch countDownLatch, final boolean[] dequeueResult) {
			this.countDownLatch = countDownLatch;
			this.dequeueResult = dequeueResult;
		}
		
		@Override
		public void run() {
			MLog.i("encoderLoop");
			isRunning = true;
			boolean isDequeueResult = false;
			try {
				// isRunning is cleared by stop(), uninitialized() or a failure, and the loop ends
				// at the next check.
				while (isRunning) {
					if(isDropIncordingData == false) {
						// A false result ends the loop at once; the finally block still releases
						// start().
						dequeueResult[0] = rsMediaCodecForSurface.dequeueOutputBuffer(true);
						if(dequeueResult[0] == false) {
							//aquire connect issue : need disconnect
							return;
						}	
					} else {
						// While paused, output is not drained and the thread polls every 20 ms.
						Thread.sleep(20);
					}
					
					// Only the first pass releases start(), with true, even if that pass only
					// slept because of a pause.
					if(isDequeueResult == false) {
						isDequeueResult = true;
						dequeueResult[0] = isDequeueResult;
						countDownLatch.countDown();
					}
				}
			} catch (Exception e) {
				isRunning = false;
				dequeueResult[0] = false;
				
				// An error is reported only if start() already returned success and stop() did not
				// cause the failure.
				if(isDequeueResult == true && isStopped == false && encoderListener != null) {
					encoderListener.onError(IStateEventCode.EVENT_ERROR_VIDEO_ENCODING);
				}
				
				MLog.e(Log.getStackTraceString(e));
			} finally {
				// Counting down in finally ensures start() never waits forever; an extra countDown
				// on a released latch does nothing.
				countDownLatch.countDown();
				countDownLatch = null;
				dequeueResult = null;
				isRunning = false;
				MLog.i("encoderLoop end");
			}
		}
	}

	@Override
	public void uninitialized() {
		MLog.i("uninitialized");
		isRunning = false;
		
		startTimeUs = 0L;
		
		if(rsMediaCodecForSurface != null) {
			rsMediaCodecForSurface.onDestroy();
			rsMediaCodecForSurface = null;
		}
		isRunning = false;
		isDropIncordingData = false;
		saveDropTime = 0;
		dropTime = 0;
	}

	@Override
	public synchronized void stop() {
		MLog.i("enter stop");
		// Set before the codec is signalled so that the loop's shutdown exception is not reported.
		isStopped = true;
		
		if(virtualDisplay != null) {
			virtualDisplay.releaseVirtualDisplay();
		}
		
		if(glSurfaceTexture != null) {
			glSurfaceTexture.onDestroy();
			glSurfaceTexture = null;
		}
		
	
		if(rsMediaCodecForSurface != null) {
			// If the end-of-stream signal succeeds, isRunning stays set and the loop keeps
			// draining until it ends or waitLoopStop gives up.
			if(rsMediaCodecForSurface.signalEndOfStream() == false) {
				isRunning = false;
			}
		} else {
			isRunning = false;
		}
		
		// Waits up to 3000 ms for the loop task to finish.
		waitLoopStop(3000);
	}

	@Override
	public void release() {
		// stop() runs first so the loop is done or timed out before uninitialized() destroys the
		// codec it drains.
		stop();
		uninitialized();
		ExecutorUtils.awaitTermination(executorService, 3);
		
		isDropIncordingData = false;
		saveDropTime = 0;
		dropTime = 0;
		
		// The executor is nulled, so start() must not be called after release().
		executorService = null;
		mediaMuxer = null;
		configuration = null;
		virtualDisplay = null;
		mediaEncodingListener = null;
		future = null;
	}

	@Override
	public void pause() {
		isDropIncordingData = true;
		saveDropTime =  System.currentTimeMillis() * 1000;
		if(glSurfaceTexture != null) {
			glSurfaceTexture.pause();
		}
	}

	@Override
	public void resume() {
		// Example: pause at 10,000,000 us and resume at 12,500,000 us adds 2,500,000 to dropTime.
		// resume() expects a prior pause(), since saveDropTime is its baseline.
		dropTime += System.currentTimeMillis() * 1000 - saveDropTime;
		isDropIncordingData = false;
		if(glSurfaceTexture != null) {
			glSurfaceTexture.resume();
		}
	}

	@Override
	public boolean initialized() {
		boolean result = false;
		
		// All five keys below must be present in configuration.mediaFormat.
		if(configuration != null && configuration.isVaild()) {
			int width = configuration.mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
			int height = configuration.mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
			int bitRate = configuration.mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
			int frameRate = configuration.mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
			int iFrameInterval = configuration.mediaFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
			// When this flag is set, the virtual display uses the encoder's width and height
			// instead of the detected size.
			boolean isSynVirtualDisplayResolution = (configuration.flag & Configuration.FLAG_SYNC_VIRTUAL_DISPAY_RESOLUTION) != 0 ? true : false;
			rsMediaCodecForSurface = new RSMediaCodecForSurface(configuration.mediaCodecInfo);
			rsMediaCodecForSurface.initEncoder(width, height, bitRate, frameRate, iFrameInterval);
			// A null input surface makes initialized() return false without creating a display.
			Surface encoderInputSurface = rsMediaCodecForSurface.preEncodingSurface();
			Surface sourceSurface = null;
			
			if(encoderInputSurface == null) {
				MLog.e("encoderInputSurface is null.");
				result = false;
			} else {
				configuration.bundle.getInt("key_extra_integer_windows_rotation");
				boolean isUseSurfaceTexture = (configuration.flag & Configuration.FLAG_VIRTUAL_DISPAY_SURFACE_TEXTURE) != 0;
				MLog.i("isUseSurfaceTexture : " + isUseSurfaceTexture);
				
				Point virtualSize;
				//compute virtual display size
				virtualSize = DisplayUtils.detectVirtualDisplaySize(context, 720);
				if(isSynVirtualDisplayResolution == true) {
					virtualSize.x = width;
					virtualSize.y = height;
				}

				// File muxers get a wall-clock base so that SufaceDequeueBuffer can turn codec
				// timestamps into absolute ones.
				if (mediaMuxer instanceof  RSMediaMuxerStream) {
					startTimeUs = 0;
				} else {
					startTimeUs = System.currentTimeMillis() * 1000;
				}

				// GL path: the display draws into the GL texture, which renders into the encoder
				// surface. Plain DequeueBuffer passes timestamps through, and pausing goes through
				// glSurfaceTexture.pause().
				if(isUseSurfaceTexture == true) {
					glSurfaceTexture = new GLSurfaceTexture(context, encoderInputSurface, width, height, 0);
					
					// The watermark is drawn only for style 1 and only on this GL path.
					if(configuration.waterMarkInfo != null && configuration.waterMarkInfo.available() && configuration.waterMarkInfo.style == 1) {
						Point waterMarkPosition = WaterMarkUtils.computeWaterMarkPosition(new Point(width, height), configuration.waterMarkInfo, 0);
						glSurfaceTexture.addDrawObject(configuration.waterMarkInfo.waterMarkFilePath, waterMarkPosition);
					}
					
					try {
						sourceSurface = glSurfaceTexture.createInputSurface(frameRate);
					} catch (Exception e) {
						MLog.e(e);
						// Returning here leaves the codec and glSurfaceTexture allocated, so the
						// caller must still call stop() or release() to free them.
						return false;
					}
					
					rsMediaCodecForSurface.setOnDequeueBufferListener(new DequeueBuffer());
					result = createVirtualDisplay(virtualDisplay, sourceSurface, virtualSize.x, virtualSize.y);
				} else {
					MLog.w("Surface encoding mode is not supported waterMark.");
					// Direct path: the display renders straight into the encoder surface, and
					// SufaceDequeueBuffer rebases timestamps and takes off paused time.
					rsMediaCodecForSurface.setOnDequeueBufferListener(new SufaceDequeueBuffer());
					result = createVirtualDisplay(virtualDisplay, encoderInputSurface, virtualSize.x, virtualSize.y);
				}
			}
		} else {
			MLog.e("configuration : " + configuration);
			result = false;
		}
		
		return result;
	}

	public void setVirtualDisplay(IVirtualDisplay virtualDisplay) {
		this.virtualDisplay = virtualDisplay;
	}
	
	/**
	 * Width and height come from the caller, while the density is the default display's
	 * densityDpi.
	 */
	private boolean createVirtualDisplay(IVirtualDisplay virtualDisplay, Surface surface, int width, int height) {
		boolean result = false;

		DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		Display disp = dm.getDisplay(Display.DEFAULT_DISPLAY);
		DisplayMetrics dm2 = new DisplayMetrics();
		disp.getMetrics(dm2);

		result = virtualDisplay.createVirtualDisplay(VirtualDisplayHelper.VIRTUAL_DISPLAY_NAME, width, height, dm2.densityDpi, surface, 5);			
	
		MLog.i("createVirtualDisplay.%b, width.%d, height.%d, dpi.%f", result, width, height, dm2.density);
		
		return result;
	}
	
	/**
	 * Polls every 200 ms; after timeout ms it stops waiting but does not cancel the task.
	 */
	private void waitLoopStop(int timeout) {
		if(future != null) {
			long startTime = System.currentTimeMillis();
			while(future.isDone() == false) {
				if((System.currentTimeMillis() - startTime) > timeout) {
					MLog.w("waitLoopStop time out!");
					break;
				}
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
