/*
 * Captures screen frames from a shared memory region through ICaptureAshmem and feeds them to an
 * RSMediaCodec video encoder, whose output goes to an IRSMediaMuxer. The caller sets the muxer,
 * configuration, listener and capture source, then calls initialized(), which creates the region,
 * reads its 32-byte header to learn the real frame size, and builds the codec and image
 * processing. start() launches the output drain task and, once that task reports it has started,
 * the capture loop. The capture loop paces itself with AdjustFPS, copies each frame into a free
 * buffer from DequeueInputTask, and starts that task after the first frame. Encoded output reaches
 * the muxer through dequeueBufferListener, and pause/resume shift timestamps by the paused span.
 */
package com.raltetix.android.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.raltetix.android.media.codec.RSMediaCodec;
import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.encoder.overlay.ImageProcessingWrapper;
import com.raltetix.android.media.encoder.task.DequeueInputTask;
import com.raltetix.android.media.encoder.task.DequeueOutputTask;
import com.raltetix.android.media.encoder.task.FrameBuffer;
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class EncoderAshmemCapture17 implements IRSEncoder {

    /****************************************************************
     * 
     * data
     * 
     ****************************************************************/
    private Context 				context 			= null;
    /**
     * Receives the track and the start call from onFormatChanged, so it must be set before the
     * codec reports its format.
     */
    private IRSMediaMuxer 			mediaMuxer 			= null;
    private Configuration			configuration		= null;
    
    /**
     * Must be set through setCaptureAshmem before initialized(), which uses it with no null check.
     */
    private ICaptureAshmem			captureAshmem		= null;

    /**
     * Cached pool, so the drain task, the capture loop and the input task each get their own
     * thread.
     */
    private ExecutorService			executorService		= null;
    private DequeueInputTask 		dequeueInputTask 	= null;
    private DequeueOutputTask  		dequeueOutputTask	= null;
    /**
     * Both futures are polled by stop() to wait for their loops to finish.
     */
    private Future 					captureFuture		= null;
    private Future					encoderFuture		= null;
    
    private RSMediaCodec			rsMediaCodec		= null;

    private int						width 				= 0;
    private int						height				= 0;
    /**
     * Length returned by createAshmem, reduced by the 32 header bytes in initialized(); it is the
     * per-frame read length and the input buffer size.
     */
    private int						frameDataLength		= 0;
    private int						rotation			= 0;
    /**
     * Written by stop() on the caller's thread and read by the capture loop on a pool thread,
     * which also clears it when it exits.
     */
    private volatile boolean		isRunning			= false;
    /**
     * The header's width and height replace the configured ones once the region exists.
     */
    private ICaptureAshmem.AshmemHeader	ashmemHeader	= null;
    
    private ImageProcessingWrapper	imageProcessingWrapper		= null;
    private OnEncoderListener		encoderListener		= null;
    /**
     * While true, the capture loop spins without capturing frames.
     */
    private volatile boolean		isDropIncordingData	= false;
    /**
     * Total paused time in microseconds; for example, pausing at 10,000,000 and resuming at
     * 12,500,000 adds 2,500,000.
     */
    private long					dropTime			= 0;
    private long					saveDropTime		= 0;

    
    /****************************************************************
     * 
     * 생성자.
     * 
     ****************************************************************/
	public EncoderAshmemCapture17(Context context) {
		this.context = context;
		executorService = Executors.newCachedThreadPool();
	}

    /****************************************************************
     * 
     * method - public
     * 
     ****************************************************************/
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
		return IRSEncoder.TYPE_VIDEO_CAPTURE_ASHMEM;
	}
	
	@Override
	public int getCodecInputType() {
		return IRSEncoder.TYPE_VIDEO_INPUT_ASHMEM;
	}

	@Override
	public long getPresentationTime() {
		// Wall clock converted to microseconds minus paused time: 1,000 ms gives 1,000,000, and
		// with dropTime 200,000 the result is 800,000, so timestamps carry no gap across a pause.
		return (System.currentTimeMillis() * 1000L) - dropTime;
	}
	
	@Override
	public MediaFormat getMediaFormat() {
		// Usable only between initialized() and uninitialized(), while rsMediaCodec is non-null.
		return rsMediaCodec.getMediaFormat();
	}
	
	@Override
	public synchronized boolean start() {
		// The one-element array lets the listener callbacks pass a result back, and the latch
		// blocks start() until onStart or onError fires.
		final boolean[] dequeueResult = new boolean[1];
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		
		dequeueOutputTask = new DequeueOutputTask(rsMediaCodec, new OnDequeueListener() {
			
			@Override
			public boolean onPrepare() {
				MLog.v("onPrepare");
				
				// On API 17 or lower the muxer track is added here from the codec's current
				// format, before draining begins; on newer versions this call is skipped here.
				if(android.os.Build.VERSION.SDK_INT <= 17) {
					if(dequeueBufferListener != null) {
						dequeueBufferListener.onFormatChanged(rsMediaCodec.getMediaFormat());
					}
				}
				
				return true;
			}
			
			@Override
			public void onStart() {
				MLog.v("onStart");
				
				// Must be true before the capture loop is submitted, or its while condition fails
				// at once and the loop ends.
				isRunning		= true;
				captureFuture 	= executorService.submit(captureLoop);
				dequeueResult[0] = true;
				
				countDownLatch.countDown();
			}
			
			@Override
			public void onError() {
				MLog.v("onError");
				
				if(encoderListener != null) {
					encoderListener.onError(IStateEventCode.EVENT_ERROR_VIDEO_ENCODING);
				}
				dequeueResult[0] = false;
				
				countDownLatch.countDown();
			}
		}, 5);

		encoderFuture	= executorService.submit(dequeueOutputTask);
		
		boolean interrupted = false;
		// Keeps waiting after an interrupt so start() still returns the task's real result, then
		// restores the interrupt flag.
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
		
		// True only if the output task called onStart.
		return dequeueResult[0];
	}
	
	@Override
	public void uninitialized() {
		MLog.i("uninitialized");
		
		// Drops the reference without waiting; release() calls stop() first so the loops have had
		// time to end.
		captureFuture = null;
		
		if(dequeueInputTask != null) {
			dequeueInputTask.stop();
			dequeueInputTask = null;
		}
		
		if(dequeueOutputTask != null) {
			dequeueOutputTask.stop();
			dequeueOutputTask = null;
		}
		
		// The captureAshmem reference is kept here, so a later initialized() can create a new
		// region; release() clears it.
		if(captureAshmem != null) {
			captureAshmem.releaseAshmem();
		}

		if(rsMediaCodec != null) {
			rsMediaCodec.onDestroy();
			rsMediaCodec = null;
		}
		
		rotation = 0;
	}
	
	@Override
	public synchronized void stop() {
		MLog.i("stop");
		
		// The capture loop checks this flag on each pass and exits; the drain task is stopped
		// later in uninitialized(), and here stop() only waits up to 2000 ms on each future.
		isRunning = false;
		if(captureFuture != null) {
			waitRecordLoopStop(captureFuture, 2000);
		}
		
		if(encoderFuture != null) {
			waitRecordLoopStop(encoderFuture, 2000);
		}
		
	}

	@Override
	public synchronized void release() {
		MLog.v("release");
		// Order matters: wait for the loops, then stop the tasks and free the codec and region,
		// then wait for the executor before dropping references.
		stop();
		uninitialized();

        ExecutorUtils.awaitTermination(executorService, 3);
		if(imageProcessingWrapper != null) {
			imageProcessingWrapper.release();
			imageProcessingWrapper	= null;
		}
		
		executorService = null;
		context			= null;
		configuration 	= null;
		captureAshmem	= null;
		rsMediaCodec	= null;
		width			= 0;
		height			= 0;
		frameDataLength	= 0;
		mediaMuxer 		= null;
	}

	@Override
	public void pause() {
		isDropIncordingData = true;
		// Records when the pause began, in microseconds, for resume() to measure.
		saveDropTime = System.currentTimeMillis() * 1000L;
	}
	
	@Override
	public void resume() {
		// Adds the paused span to dropTime before the capture loop is let run again.
		dropTime += (System.currentTimeMillis() * 1000L) - saveDropTime;
		isDropIncordingData = false;
	}

    /****************************************************************
     * 
     * method - public for Ashmem
     * 
     ****************************************************************/
	public void setCaptureAshmem(ICaptureAshmem captureAshmem) {
		this.captureAshmem = captureAshmem;
	}
	
    /****************************************************************
     * 
     * method - private
     * 
     ****************************************************************/
	private void waitRecordLoopStop(Future future, int timeout) {
		// A null future has nothing to wait for.
		if(future == null || future == null) {
			return;
		}
		
		long startTime = System.currentTimeMillis();
		// Polls every 20 ms until the task is done or timeout ms have passed, then returns either
		// way without cancelling; an interrupt during sleep is logged and polling goes on.
		while(future.isDone() == false) {
			if(System.currentTimeMillis() - startTime > timeout) {
				break;
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
    /****************************************************************
     * 
     * method - override
     * 
     ****************************************************************/
	@Override
	public boolean initialized() {
		if(configuration == null || configuration.isVaild() == false) {
			MLog.e("configuration : " + configuration);
			return false;
		}

		// These configured sizes are only passed to createAshmem; the header values below replace
		// them.
		width 						= configuration.mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
		height 						= configuration.mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
		int bitrate 				= configuration.mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
		int frameRate 				= configuration.mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
		int iFrameInterval 			= configuration.mediaFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
		rotation					= configuration.bundle.getInt("key_extra_integer_windows_rotation");
		
		
		frameDataLength = captureAshmem.createAshmem(width, height, 0);
		
		byte[] ashmemHeaderByte = new byte[32];
		// Reads the header from offset 0; a short read releases the region and fails
		// initialization.
		int readBytes = captureAshmem.readBytes(ashmemHeaderByte, 0, 0, 32);
		if(readBytes != 32) {
			MLog.e("ashmem header read error.%d", readBytes);
			captureAshmem.releaseAshmem();
			return false;
		}
		
		ashmemHeader	= new ICaptureAshmem.AshmemHeader();
		ashmemHeader.save(ashmemHeaderByte);
	    width 			= ashmemHeader.width;
	    height 			= ashmemHeader.height;
	    
		
	    rsMediaCodec = new RSMediaCodec(configuration.mediaCodecInfo);
		rsMediaCodec.initEncoder(width, height, bitrate, frameRate, iFrameInterval);
        rsMediaCodec.setOnDequeueBufferListener(dequeueBufferListener);
        
		if(rsMediaCodec.preEncoding() == false) {
			MLog.e("rsMediaCodec.preEncoding() error");
			return false;
		}
		
		// Requires a positive region length and a header success flag equal to 1.
		if(frameDataLength <= 0 || ashmemHeader.success != 1) {
			MLog.e("frameDataLength error.%d", frameDataLength);
			return false;
		}
		
		// The remaining length is the frame data after the header, for example 1,000,032 becomes
		// 1,000,000.
		frameDataLength			-= 32;
		// Source size and stride come from the header, the target is the same size, and the
		// codec's color format and the rotation decide the conversion.
		imageProcessingWrapper 	= new ImageProcessingWrapper(ashmemHeader.width, ashmemHeader.height, ashmemHeader.bytesPerLine, width, height, rsMediaCodec.getColorFormat(), rotation);
		// A watermark is drawn only when the info is available and its style is 1, placed for the
		// frame size and rotation.
		if(configuration.waterMarkInfo != null && configuration.waterMarkInfo.available() && configuration.waterMarkInfo.style == 1) {
			Point waterMarkPosition = WaterMarkUtils.computeWaterMarkPosition(new Point(width, height), configuration.waterMarkInfo, rotation);
			imageProcessingWrapper.initialized(configuration.waterMarkInfo.waterMarkFilePath, waterMarkPosition);
		}
		
		return true;
	}
	
    /****************************************************************
     * 
     * ashmem 화면을 캡처해 입력 큐로 넘기는 loop
     * 
     ****************************************************************/
	private Callable captureLoop = new Callable<Boolean>() {
		
		@Override
		public Boolean call() {
			MLog.i("encoderLoop");
			
			int captureFrameRate 		= configuration.mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
			AdjustFPS adjustFPS 		= new AdjustFPS();
			boolean inputTaskStarted	= false;

			adjustFPS.init(new AdjustFPS.ThreadYield(2, 20), captureFrameRate);
			
			// The input task gets frameDataLength as its buffer size, and the wrapper set below
			// for frame processing.
			dequeueInputTask = new DequeueInputTask(EncoderAshmemCapture17.this, rsMediaCodec, new OnDequeueListener() {
				
				@Override
				public boolean onPrepare() {
					MLog.v("OnDequeueListener onPrepare");
					return true;
				}
				
				@Override
				public void onStart() {
					MLog.v("OnDequeueListener onStart");
					
				}
				
				@Override
				public void onError() {
					if(encoderListener != null) {
						encoderListener.onError(IStateEventCode.EVENT_ERROR_VIDEO_ENCODING);
					}
				}
			}, frameDataLength, 5);
			
			dequeueInputTask.setImageProcessiongWrapper(imageProcessingWrapper);
			
			try {
				while(Thread.currentThread().isInterrupted() == false && isRunning) {
					// Frames are skipped while pacing says so or while paused; this is a busy loop
					// with no sleep.
					if(adjustFPS.isContinue() || isDropIncordingData) {
						continue;
					}
					
					FrameBuffer.Struct frameData	= dequeueInputTask.pollFreeBuffer();
					// Null means no buffer is free; sleeping 5 ms gives the input task time to
					// return one.
					if(frameData == null) {
						Thread.sleep(5L);
						continue;
					}
					
					// Any status other than 100 ends the loop through the catch below.
					int readStatus = captureAshmem.capture(width, height);
					if(readStatus != 100) {
						throw new RuntimeException(String.format("captureAshmem fail.%d", readStatus));
					}
					
					// The timestamp is taken after capture and before the copy, and excludes
					// paused time.
					frameData.presentationTimeUs = getPresentationTime();
					readStatus 	= captureAshmem.readBytes(frameData.data, 32, 0, frameDataLength);
					// Zero or negative from readBytes counts as a failed read.
					if(readStatus <= 0) {
						throw new RuntimeException(String.format("captureAshmem.readBytes fail.%d", readStatus));
					}

					dequeueInputTask.putFrameData(frameData);
					// The input task is run only once, after the first frame is queued, so it
					// starts with data waiting.
					if(!inputTaskStarted) {
						inputTaskStarted	= true;
						executorService.execute(dequeueInputTask);
					}
				}
			} catch(Exception e) {
				MLog.e(Log.getStackTraceString(e));
				// Any exception in the loop is reported as a capture error and the callable
				// returns false.
				if(encoderListener != null) {
					encoderListener.onError(IStateEventCode.EVENT_ERROR_CAPTURE);
				}
				return false;
			} finally {
				// Cleared on every exit path, so stop() and later checks see the loop as ended.
				isRunning = false;
				MLog.i("End of capture.");
			}
			
			return true;
		}
	};
	
    /****************************************************************
     * 
     * encoding을 담당하는 dequeue사용을 위한 listener
     * 
     ****************************************************************/
	private RSMediaCodec.OnDequeueBufferListener dequeueBufferListener = new RSMediaCodec.OnDequeueBufferListener() {

		// Set by onFormatChanged from muxer.addTrack, so a format change must arrive before the
		// first encoded buffer.
		private OnMediaEncodingListener mediaEncodingListener = null;
		
		@Override
		public boolean onDequeueEvent(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
			// A false result from the muxer track is logged and passed back to RSMediaCodec.
			if(mediaEncodingListener.onDequeueEvent(outputBuffer, bufferInfo) == false) {
				MLog.w("mediaDequeue Fail");
				return false;
			}
			
			return true;
		}

		@Override
		public void onFormatChanged(MediaFormat mediaFormat) {
			// The track is added before mediaMuxer.start(), as the muxer takes its tracks before
			// starting.
			mediaEncodingListener = mediaMuxer.addTrack(mediaFormat);
			MLog.i("mediaFormat(" + mediaFormat.hashCode() + ") : " + mediaFormat.toString());
			mediaMuxer.start();
		}
	};

}
