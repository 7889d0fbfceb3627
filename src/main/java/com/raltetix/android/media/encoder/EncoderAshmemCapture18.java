/*
 * Captures frames from an ashmem region and draws them through a GL drawable onto the input
 * surface of a surface-fed video encoder. initialized() must run first: it creates the region,
 * reads its 32-byte header for the real capture size and builds the codec, drawable and frame
 * buffer. start() submits a DequeueOutputTask to the cached pool and blocks until that task
 * reports start or error; on start the capture loop is submitted and repeatedly captures, copies
 * and draws a frame. Encoded output reaches the muxer through dequeueBufferListener once a track
 * exists. Teardown runs stop(), then uninitialized(), then pool shutdown.
 */
package com.raltetix.android.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.raltetix.android.media.codec.RSMediaCodec;
import com.raltetix.android.media.codec.RSMediaCodecForSurface;
import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.draw.GLSurfaceDrawable;
import com.raltetix.android.media.encoder.task.DequeueOutputTask;
import com.raltetix.android.media.encoder.task.OnDequeueListener;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.record.IRSRecordProvider.OnStateListener.IStateEventCode;
import com.raltetix.android.media.utils.ExecutorUtils;
import com.raltetix.android.media.utils.WaterMarkUtils;
import com.raltetix.android.permission.ICaptureAshmem;
import com.raltetix.srn30.adjust.AdjustFPS;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@TargetApi(value = 18)
public class EncoderAshmemCapture18 implements IRSEncoder {
	private Context context  = null;
	private IRSMediaMuxer mediaMuxer = null;
	private Configuration configuration = null;
	private OnMediaEncodingListener mediaEncodingListener = null;
	
	private ICaptureAshmem captureAshmem = null;

	private ExecutorService executorService = null;
	private Future captureFuture = null;
	private Future encoderFuture = null;
	
	private RSMediaCodecForSurface rsMediaCodecForSurface = null;
	private DequeueOutputTask dequeueOutputTask = null;
	
	/**
	 * Filled from the configured format first, then overwritten in initialized() with the size
	 * from the ashmem header.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Holds the full region size returned by createAshmem until the end of initialized(), which
	 * subtracts the 32-byte header.
	 */
	private int frameDataLength = 0;
	
	private long startTime = 0;
	/**
	 * Volatile because onStart sets it on the dequeue side, stop() clears it on the caller's
	 * thread, and the capture loop reads it.
	 */
	private volatile boolean isRunning = false;
	
	private byte[] frameData = null;
	
	private int rotation = 0;
	private IRSEncoder.OnEncoderListener  encoderListener = null;
	
	private ICaptureAshmem.AshmemHeader ashmemHeader = null;
	
	private GLSurfaceDrawable glSurfaceDrawable = null;
	
	/**
	 * Read by the capture loop on every pass; while true, frames are skipped rather than captured.
	 */
	private volatile boolean isDropIncordingData = false;

	public EncoderAshmemCapture18(Context context){
		this.context = context;
		this.executorService = Executors.newCachedThreadPool();
	}
	
	@Override
	public void setRSMediaMuxer(IRSMediaMuxer rsMediaMuxer){
		mediaMuxer  = rsMediaMuxer;
	}
	
	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	
	@Override
	public void setOnEncoderListener(IRSEncoder.OnEncoderListener listener){
		encoderListener = listener;
	}
	
	@Override
	public int getCaptureType() {
		return IRSEncoder.TYPE_VIDEO_CAPTURE_ASHMEM;
	}

	@Override
	public int getCodecInputType() {		
		return IRSEncoder.TYPE_VIDEO_INPUT_SURFACE;
	}

	@Override
	public long getPresentationTime() {
		// Elapsed milliseconds since the capture loop began, scaled to microseconds: 2500 ms gives
		// 2,500,000. Before the loop sets startTime it is 0, so the value is based on the epoch.
		return (System.currentTimeMillis() - startTime)*1000;
	}
	
	
	@Override
	public MediaFormat getMediaFormat() {
		return rsMediaCodecForSurface.getMediaFormat();
	}
	
	@Override
	public synchronized  boolean start() {
		// A one-element array lets the anonymous listener write the outcome that start() returns
		// after the latch opens.
		final boolean[] result = {false};
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		
		dequeueOutputTask = new  DequeueOutputTask(rsMediaCodecForSurface, new OnDequeueListener() {
			@Override
			public boolean onPrepare() {
				MLog.v("onPrepare");
				return true;
			}
			
			@Override
			public void onStart() {
				isRunning = true;
				// The capture loop is submitted only after the output side has started, so frames
				// are never drawn before the encoder can drain them.
				captureFuture =	executorService.submit(captureLoop);
				result[0] = true;
				countDownLatch.countDown();
			}
			
			@Override
			public void onError() {
				// The listener hears about an error only if start had already succeeded; a failure
				// before that is reported only through start() returning false.
				if(result[0] && encoderListener != null)encoderListener.onError(IStateEventCode.EVENT_ERROR_VIDEO_ENCODING);
				result[0] = false;
				countDownLatch.countDown();
			}

		}, 5, true);
		
		encoderFuture = executorService.submit(dequeueOutputTask);	
		
		boolean interrupted = false;
		// Waits for the latch even when interrupted, then restores the interrupt flag so callers
		// still see it.
		while (true) {
			try {
				countDownLatch.await();
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
				interrupted = true;
			}
		}
		if(interrupted)Thread.currentThread().interrupt();
		
		return result[0];
	}
	
	@Override
	public void uninitialized() {
		// Releases in order: dequeue task, then codec, then ashmem region; the drawable is
		// released by the capture loop itself.
		if(dequeueOutputTask != null){
			dequeueOutputTask.stop();
			dequeueOutputTask = null;
		}
		
		if(rsMediaCodecForSurface != null){
			rsMediaCodecForSurface.onDestroy();
			rsMediaCodecForSurface = null;
		}
		
		if(captureAshmem != null)captureAshmem.releaseAshmem();
		rotation = 0;
	}


	@Override
	public synchronized void stop() {
		isRunning = false;
		
		// Gives the capture loop up to 3000 ms to exit so no further frames are drawn before end
		// of stream is signalled.
		waitRecordLoopStop(captureFuture, 3000);

		if(rsMediaCodecForSurface != null){
			// If end of stream cannot be signalled, the dequeue task is stopped directly;
			// otherwise it keeps running and is awaited below.
			if(!rsMediaCodecForSurface.signalEndOfStream()){
				if(dequeueOutputTask != null){
					dequeueOutputTask.stop();
					dequeueOutputTask = null;
				}
			}
		}else{
			if(dequeueOutputTask != null){
				dequeueOutputTask.stop();
				dequeueOutputTask = null;
			}
		}

		waitRecordLoopStop(encoderFuture, 3000);
	}

	@Override
	public synchronized  void release() {
		stop();
		uninitialized();
		// stop() and uninitialized() come first so the pool's tasks have ended or been told to
		// stop before it is shut down.
		ExecutorUtils.awaitTermination(executorService, 3);
		
		executorService = null;
		context  = null;
		configuration = null;
		mediaEncodingListener = null;
		
		captureAshmem = null;
		
		executorService = null;
		captureFuture = null;
		encoderFuture = null;
		
		rsMediaCodecForSurface = null;
		
		width = 0;
		height = 0;
		frameDataLength = 0;
		
		startTime = 0;
		isRunning = false;
		
		frameData = null;
		
		mediaMuxer = null;
	}
	
	@Override
	public  void pause() {
		// Setting the flag before pausing the drawable stops the loop from capturing new frames
		// for a drawable that is pausing.
		isDropIncordingData = true;
		
		GLSurfaceDrawable drawable = glSurfaceDrawable;
		if(drawable != null)drawable.pause();
	}
	

	@Override
	public void resume() {
		isDropIncordingData = false;
		
		GLSurfaceDrawable drawable = glSurfaceDrawable;
		if(drawable != null)drawable.resume();
	}
	

	public void setCaptureAshmem(ICaptureAshmem captureAshmem){
		this.captureAshmem = captureAshmem;
	}
	
	private RSMediaCodec.OnDequeueBufferListener dequeueBufferListener = new RSMediaCodec.OnDequeueBufferListener() {
		@Override
		public boolean onDequeueEvent(ByteBuffer byteBuffer,  MediaCodec.BufferInfo bufferInfo) {
			// mediaEncodingListener stays null until onFormatChanged has added a muxer track; a
			// false result from the track is passed back as false.
			if(!mediaEncodingListener.onDequeueEvent(byteBuffer, bufferInfo)){
				MLog.w("mediaDequeue Fail");
				return false;
			}else{
				return true;
			}
		}
		
		@Override
		public void onFormatChanged(MediaFormat mediaFormat) {
			// Each format change adds a new track and starts the muxer.
			mediaEncodingListener = mediaMuxer.addTrack(mediaFormat);
			MLog.i("mediaFormat(" + mediaFormat.hashCode() + ") : " + mediaFormat.toString());
			mediaMuxer.start();
		}
	};
	
	
	private Callable captureLoop = new Callable<Boolean>() {
		@Override
		public Boolean call() {
			MLog.i("captureLoop");
			
			try {
				// GL setup runs on the capture thread, the same thread that draws and, in the
				// finally block, releases the drawable.
				glSurfaceDrawable.initialized();
				 
				int outputFrameRate = configuration.mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
				AdjustFPS adjustFPS = new AdjustFPS();
				adjustFPS.init(new AdjustFPS.ThreadYield(2, 20), outputFrameRate);
				startTime  = System.currentTimeMillis();
				
				while(isRunning) {
					// Spins without capturing while AdjustFPS holds back the configured frame rate
					// or recording is paused.
					if(adjustFPS.isContinue() || isDropIncordingData)continue;
					
					int isCapture = captureAshmem.capture(width, height);
					// Any capture result other than 100 is treated as failure and ends the loop
					// through the catch block.
					if(isCapture != 100){
						throw new RuntimeException(String.format("captureAshmem fail.%d", isCapture));
					}
					
					// frame data follows the 32-byte ashmem header
					int readSize = captureAshmem.readBytes(frameData, 32, 0, frameDataLength);
					if(readSize <= 0){
						throw new RuntimeException(String.format("captureAshmem.readBytes fail.%d", readSize));
					}
					
					ByteBuffer byteBuffer = ByteBuffer.wrap(frameData);

					// The frame is drawn at the header's size with 4 bytes per pixel and the
					// header's bytesPerLine as the row stride.
					glSurfaceDrawable.onDrawable(byteBuffer, ashmemHeader.width , ashmemHeader.height , 4, ashmemHeader.bytesPerLine,0);

					byteBuffer.clear();
				
                }
			} catch (Exception e) {
				// Any failure reports EVENT_ERROR_CAPTURE and returns false; the finally block
				// still clears isRunning and releases the drawable.
				MLog.e(Log.getStackTraceString(e));
				if(encoderListener != null)encoderListener.onError(IStateEventCode.EVENT_ERROR_CAPTURE);
				return false;
			}finally{
				MLog.i("End of captureLoop");
				isRunning = false;
				
				if(glSurfaceDrawable != null){
					glSurfaceDrawable.release();
					glSurfaceDrawable = null;
				}

			}

			return true;
		}
	};
	
	/**
	 * Polls every 20 ms until the task is done or timeout milliseconds pass; on timeout it returns
	 * without cancelling, and interrupts are swallowed.
	 */
	private void waitRecordLoopStop(Future future, int timeout){
		if(future == null)return ;

		final long start = System.currentTimeMillis();	
		while (!future.isDone()) {
			if(System.currentTimeMillis() - start > timeout)break;
			
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean initialized() {
		if(configuration == null  || !configuration.isVaild()){
			MLog.e("configuration : " + configuration);
			return false;
		}

		width = configuration.mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
		height = configuration.mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
		int bitRate = configuration.mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
		int outputFrameRate = configuration.mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
		int iFrameInterval = configuration.mediaFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
		rotation = configuration.bundle.getInt("key_extra_integer_windows_rotation");
		
		// The returned length covers the 32-byte header plus the frame data that follows it.
		frameDataLength = captureAshmem.createAshmem(width, height, 0);
		byte[] headerData = new byte[32];
		int readSize = captureAshmem.readBytes(headerData, 0, 0, 32);
		if(readSize != 32){
			MLog.e("ashmem header read error.%d", readSize);
			captureAshmem.releaseAshmem();
			return false;
		}
		
		ashmemHeader = new ICaptureAshmem.AshmemHeader();
		ashmemHeader.save(headerData);
		// Fails when the region length is not positive or the header's success field is not 1,
		// releasing the region first.
		if(frameDataLength <= 0  || ashmemHeader.success != 1){
			MLog.e("frameDataLength error.%d", frameDataLength);
			captureAshmem.releaseAshmem();
			return false;
		}
		
		// use the real capture size from the ashmem header, swapped for rotations 1 and 3
		width = ashmemHeader.width;
		height = ashmemHeader.height;
		int codecWidth = width;
		int codecHeight = height;
		// For a 720x1280 header with ROTATION_90 the codec is set up at 1280x720, while width and
		// height keep the unrotated capture size.
		if(rotation == Surface.ROTATION_90 ||
		   rotation == Surface.ROTATION_270){
			codecWidth = height;
			codecHeight = width;
		}
		
		rsMediaCodecForSurface = new RSMediaCodecForSurface(configuration.mediaCodecInfo);
		rsMediaCodecForSurface.initEncoder(codecWidth, codecHeight, bitRate, outputFrameRate, iFrameInterval);
		rsMediaCodecForSurface.setOnDequeueBufferListener(dequeueBufferListener);	
		Surface encoderInputSurface = rsMediaCodecForSurface.preEncodingSurface();
	
		glSurfaceDrawable = new GLSurfaceDrawable(encoderInputSurface, codecWidth, codecHeight, rotation);
		if(configuration.waterMarkInfo != null && configuration.waterMarkInfo.available() && configuration.waterMarkInfo.style == 1){
			// Only style 1 watermarks are drawn, placed from the unrotated capture size and the
			// rotation.
			Point pos = WaterMarkUtils.computeWaterMarkPosition(new Point(width, height), configuration.waterMarkInfo, rotation);
			MLog.i("width.%d, height.%d, rotation.%d, waterMarkPositionX.%d, waterMarkPositionY.%d", width, height, rotation, pos.x, pos.y);
			
			glSurfaceDrawable.addDrawObject(configuration.waterMarkInfo.waterMarkFilePath, pos);
		
		}
		// A region length of 1,000,032 gives a 1,000,000-byte frame buffer, matching the read that
		// starts at offset 32.
		frameDataLength -= 32;
		frameData = new byte[frameDataLength];
		return true;
	}
	

	
}
