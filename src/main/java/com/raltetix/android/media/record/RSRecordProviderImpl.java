/*
 * Coordinates a recording session across a video encoder, an optional audio encoder, a muxer and
 * an optional watermark window. Each public lifecycle call checks the current state, reports an
 * event code at once (that code also becomes the stored state), and queues a Runnable on one
 * single-thread executor, so encoder and muxer work runs in call order off the caller's thread.
 * The start worker binds the muxer, initializes and starts the encoders, attaches listeners,
 * starts the muxer and waits for it to collect every encoder. Encoder and muxer errors either stop
 * the session or, if a reconnect timeout is configured, queue a retry that stops, polls the
 * network each second and starts again. Release queues teardown and drops the executor, after
 * which stop, pause and resume only report EVENT_RELEASED.
 */
package com.raltetix.android.media.record;

import android.content.Context;
import android.os.Bundle;

import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.draw.WaterMarkDrawable;
import com.raltetix.android.media.draw.WindowView;
import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.utils.NetUtils;
import com.raltetix.android.progress.OnProgressListenable;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.util.rslog.MLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RSRecordProviderImpl implements IRSRecordProvider {
	private final int MIN_WORKING_MILLISECOND = 0x00;
	/**
	 * The client's listener; events reach it through privateStateListeners, which skips it while
	 * it is null, and releaseWorking clears it.
	 */
	private OnStateListener stateListeners = null;
	private IRSEncoder videoEncoder = null;
	private IRSEncoder audioEncoder = null;
	private IRSMediaMuxer mediaMuxer = null;
	
	/**
	 * A single thread, so queued workers never overlap and run in the order queued; a null value
	 * marks the object as released.
	 */
	private ExecutorService executorService = null;
	/**
	 * Holds the last code passed to pushCallBackEvent, error codes included; it starts at
	 * EVENT_STOP so the first start() queues startWorking, and progress events never change it.
	 */
	private volatile int state = OnStateListener.IStateEventCode.EVENT_STOP;
	protected Context context = null;
	
	protected Configuration configuration = null;
	
	public Configuration getConfiguration(){
		return configuration;
	}
	
	public IRSEncoder getRSVideoEncoder(){
		return videoEncoder;
	}
	
	public IRSEncoder getRSAudioEncoder(){
		return audioEncoder;
	}
	
	public IRSMediaMuxer getRSMediaMuxer(){
		return mediaMuxer;
	}
	
	public void setConfiguration(Configuration Configuration){
		configuration = Configuration;
	}
	
	public RSRecordProviderImpl(Context context) {
		this.context = context;
		executorService = Executors.newSingleThreadExecutor();
	}
		
	/**
	 * Created lazily by waterMarkShow and kept between hide and show, so the same window object is
	 * reused.
	 */
	private WindowView watermarkWidnowUI = null;
	
	/**
	 * Releases audio, then video, then stops the muxer; EVENT_RELEASED is pushed before the
	 * listener is cleared, otherwise the client would never receive it.
	 */
	private Runnable releaseWorking = new Runnable() {
        @Override
        public void run() {
        	MLog.d("enter releaseWorking");
			if(audioEncoder!=null) {
				audioEncoder.release();
			}
        	if(videoEncoder!=null) {
        		videoEncoder.release();
			}       	
			if(mediaMuxer!=null) {
				mediaMuxer.stop();
			}
			if(watermarkWidnowUI != null){
				watermarkWidnowUI.release();
				watermarkWidnowUI = null;
			}
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASED);
			stateListeners = null;
			audioEncoder  = null;
			videoEncoder  = null;
			mediaMuxer = null;
			configuration = null;
			context = null;
	        MLog.d("exit releaseWorking");
        }
    };
  
	/**
	 * Each failure hides the watermark and reports its own error code; failures after both the
	 * muxer bind and the video init also call privateStop to stop and uninitialize whatever was
	 * set up.
	 */
	private Runnable startWorking = new Runnable() {
		@Override
        public void run() {  
			MLog.d("startWorking....");
			waterMarkShow();
			// Tells the muxer to expect audio under the same condition that later sets up the
			// audio encoder; it is written into the shared configuration bundle, so it stays set
			// for retries.
			if (configuration.audioFormat != null && audioEncoder != null) {
				configuration.bundle.putBoolean("key_extra_boolean_rsmedia_muxer_use_audio", true);
			}
			// Works on a copy so the rotation override below reaches only the muxer, not the
			// encoders that read configuration.bundle.
			Bundle mediaMuxerBundle = (Bundle)configuration.bundle.clone();
			if (videoEncoder.getCodecInputType() == IRSEncoder.TYPE_VIDEO_INPUT_SURFACE) {
				mediaMuxerBundle.putInt("key_extra_integer_windows_rotation", 0);
			}
			if (!bindRSMuxer(mediaMuxer, mediaMuxerBundle)) {
				MLog.e("mediaMuxer.bindRSMuxer fail");
				waterMarkHide();
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_MUXER_BIND);
				return;
			} else if(!initRSEncoder(videoEncoder, mediaMuxer, configuration)) {
				MLog.e("videoEncoder.initRSEncoder fail");
				waterMarkHide();
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_VIDEO_INIT);
				return;
			} else {
				mediaMuxer.addEncoder(videoEncoder);
			}
			
			if (configuration.audioFormat != null && audioEncoder != null) {
				if (!initRSEncoder(audioEncoder, mediaMuxer, configuration)) {
					MLog.e("audioEncoder.initRSEncoder fail");
					waterMarkHide();
					privateStop();
					pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_AUDIO_INIT);
					return;
				} else {
					mediaMuxer.addEncoder(audioEncoder);
				}
				// Audio is started before video, and only after it has been registered with the
				// muxer.
				if (!audioEncoder.start()) {
					MLog.e("videoEncoder.encoderStart fail");
					waterMarkHide();
					privateStop();
					pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_AUDIO_ENCODING_START);
					return;
				}
			}
			if (!videoEncoder.start()) {
				MLog.e("videoEncoder.encoderStart fail");
				waterMarkHide();
				privateStop();
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_VIDEO_ENCODING_START);
				return;
			}
			
			// Listeners are attached before mediaMuxer.start so errors and progress raised while
			// starting already reach this provider.
			mediaMuxer.setOnMuxerListener(muxerListener);
			if (mediaMuxer instanceof OnProgressListenable) {
				((OnProgressListenable)mediaMuxer).setOnProgressListener(onProgressListener);
			}

			if (!mediaMuxer.start()) {
				waterMarkHide();
				privateStop();
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_MUXER_START);
				return;
			} else if (!waitForMuxer(mediaMuxer, 3000)) {
				waterMarkHide();
				privateStop();
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_MUXER_START);
				return;
			} else {
				// STANDBY_END is followed at once by BUSY, which stays as the state while
				// recording.
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STANDBY_END);
				MLog.i("mediaMuxer.started!!");
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_BUSY);
			}
        }
	
		// Waits until the muxer has all the encoders it needs, or the timeout passes.
		private boolean waitForMuxer(IRSMediaMuxer mediaMuxer, long timeOutMs) {
			// Polls every 30 ms until the muxer needs no more encoders, so a 3000 ms limit allows
			// about 100 polls; the count is checked again after the loop, so reaching zero on the
			// last poll still succeeds, and an interrupt only skips one sleep.
			long startTime = System.currentTimeMillis();
			while (mediaMuxer.getNeedEncoderCount() != 0) {
				if ((System.currentTimeMillis() - startTime) < timeOutMs) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			if (mediaMuxer.getNeedEncoderCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
    };  
    
    /**
     * Runs on the executor thread; the EVENT_STOPED it pushes lets stop() and pause() treat later
     * calls as already stopped.
     */
    private Runnable stopWorking = new Runnable() {
        @Override
        public void run() {
    		MLog.i("enter stopWorking...");
    		privateStop();  		
    		waterMarkHide();
    		pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STOPED);
    		MLog.i("exit stopWorking...");
        }
        
    };
    
    /**
     * Assumes a video encoder is set; the EVENT_PAUSED it pushes is the only state from which
     * resume() queues resumeWorking.
     */
    private Runnable pauseWorking = new Runnable() {
        @Override
        public void run() {
    		MLog.i("enter pauseWorking...");
    		videoEncoder.pause();
    		if (audioEncoder != null) {
    			audioEncoder.pause();
    		}
    		waterMarkHide();
    		pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_PAUSED);
    		MLog.i("exit pauseWorking...");
    		
        }
    };
    
    /**
     * Mirrors pauseWorking: watermark first, then audio, then video, then BUSY.
     */
    private Runnable resumeWorking = new Runnable() {
		@Override
        public void run() {
			MLog.i("enter resumeWorking...");	
			waterMarkShow();
			if (audioEncoder != null) {
				audioEncoder.resume();
			}
			videoEncoder.resume();
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_BUSY);
        }
    };  
    
    // Stops, waits up to the reconnect timeout for a network, then starts again.
    private Runnable broadCastRetry = new Runnable() {
        @Override
        public void run() {		
    		// Called directly on the executor thread rather than queued; its EVENT_STOPED replaces
    		// the RETRY state, so another error during the wait can queue a further retry.
    		stopWorking.run();
    		// Taken as a number of one-second checks. With 5, i runs from 1 to 5; a non-zero
    		// network type ends the loop early, and no network on check 5 reports
    		// EVENT_ERROR_INVALID_NETWORK without restarting. With 0 or less the loop is skipped
    		// and start runs at once.
    		final int retryTimeOut = configuration.bundle.getInt("key_extra_integer_reconnect_time_out");
    		for(int i=1; i<retryTimeOut+1; i++) {
	    		try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				MLog.i("checkNetwork("+i+"/"+retryTimeOut+")");
				int connectedNetwork = NetUtils.getNetworkType(context);
				if (connectedNetwork != 0) {
					MLog.i("connected network.%d",connectedNetwork);
					break;
				} else if (i == retryTimeOut) {
		    		pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_INVALID_NETWORK);
					return;
				}
    		}
    		// Also runs directly on the executor thread, so no other queued work runs between the
    		// stop and the restart.
    		startWorking.run();
        }
    };  
    
    /**
     * Events are pushed through here, so the client listener can be null or cleared at any moment
     * without a null check at each call site.
     */
    private OnStateListener privateStateListeners = new OnStateListener() {
		@Override
		public void onEvent(StateEvent stateEvent) {
			if (stateListeners != null) {
				stateListeners.onEvent(stateEvent);
			}
		}
    };
    
    /**
     * Reads configuration into a local because releaseWorking may null the field on the executor
     * thread. With a zero timeout the error code becomes the state, for example 502, which is not
     * a stop state, so stop() queues stopWorking.
     */
    private IRSEncoder.OnEncoderListener encoderListener = new IRSEncoder.OnEncoderListener() {
		@Override
		public void onError(int errorCode) {
			Configuration config = configuration;
			if (config == null) {
				return;
			}
			int retryTimeOut = config.bundle.getInt("key_extra_integer_reconnect_time_out");
			MLog.e("encoderListener onError.%d, retryTimeOut.%d",errorCode,retryTimeOut);
			if (retryTimeOut == 0) {
				pushCallBackEvent(errorCode);
				stop();
			} else {
				broadCastRetry();
			}
		}
    };
    
    /**
     * Forwards progress as text inside an EVENT_PROGRESS event, leaving the stored state
     * unchanged.
     */
    private OnProgressListener onProgressListener = new OnProgressListener() {
		@Override
		public void onChanged(int progress) {
			pushProgressEvent(progress);
		}
    	
    };
    
    /**
     * Same handling as encoderListener, applied to muxer errors.
     */
    private IRSMediaMuxer.OnMuxerListener muxerListener = new IRSMediaMuxer.OnMuxerListener() {
		@Override
		public void onError(int errorCode) {
			Configuration config = configuration;
			if (config == null) {
				return;
			}
			int retryTimeOut = config.bundle.getInt("key_extra_integer_reconnect_time_out");
			MLog.e("muxerListener onError.%d, retryTimeOut.%d",errorCode,retryTimeOut);
			if (retryTimeOut == 0) {
				pushCallBackEvent(errorCode);
				stop();
			} else {
				broadCastRetry();
			}
		}
    };

	@Override
	public synchronized void start() {
		// States already heading into recording are only announced again; any other state,
		// including STOP, STOPED and error codes such as 400, starts a new run.
		if(configuration != null && configuration.isVaild()) {			
			// update Message. 
			if (getState() == OnStateListener.IStateEventCode.EVENT_BUSY) {
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_BUSY);
			} else if(getState() == OnStateListener.IStateEventCode.EVENT_STANDBY) {
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STANDBY);
			} else if(getState() == OnStateListener.IStateEventCode.EVENT_STANDBY_END) {
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STANDBY_END);
			} else if(getState() == OnStateListener.IStateEventCode.EVENT_PAUSE
					|| getState() == OnStateListener.IStateEventCode.EVENT_PAUSED
					|| getState() == OnStateListener.IStateEventCode.EVENT_RESUME
					|| getState() == OnStateListener.IStateEventCode.EVENT_RETRY) {
				pushCallBackEvent(getState());
			} else {
				// STANDBY is stored before queuing, so a second start() before the worker runs
				// only announces it again and queues nothing.
				pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STANDBY);
				executorService.execute(startWorking);				
			}
		} else {
			// invalid configuration.
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_ERROR_INVALID_CONFIG);
		}
	}

	@Override
	public synchronized void stop() {		
		// update Message. 
		if(executorService == null) {	
			waterMarkHide();
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASED);	
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_STOP) {
			waterMarkHide();
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STOP);	
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_STOPED) {
			waterMarkHide();
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STOPED);			
		} else {
			// STOP is stored before queuing, so repeated stop() calls queue stopWorking only once.
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STOP);
			executorService.execute(stopWorking);
		}	
	}

	@Override
	public synchronized void release() {
		MLog.d("release");	
		// update Message.
		if(executorService == null) {	
			waterMarkHide();
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASED);	
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_RELEASE) {
			waterMarkHide();
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASE);	
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_RELEASED) {
			waterMarkHide();
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASED);	
		} else {
			// shutdown still runs the workers already queued, including releaseWorking; clearing
			// the field makes later calls take the released branch.
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASE);
			executorService.execute(releaseWorking);
			executorService.shutdown();
			executorService = null;
		}	
	}

	@Override
	public synchronized void pause() {
		// update Message.
		if(executorService == null) {	
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASED);	
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_PAUSE) {
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_PAUSE);	
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_STOP) {
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STOP);
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_STOPED) {
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_STOPED);	
		} else {
			// Any other state queues pauseWorking, which then runs after any startWorking already
			// queued.
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_PAUSE);
			executorService.execute(pauseWorking);
		}			
	}

	@Override
	public synchronized void resume() {
		// update Message.
		if(executorService == null) {	
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RELEASED);	
		} else if(getState() == OnStateListener.IStateEventCode.EVENT_PAUSED) {
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RESUME);
			executorService.execute(resumeWorking);
		} else {
			pushCallBackEvent(getState());
		 }		
	}

	@Override
	public synchronized int getState() {
		return state;
	}

	@Override
	public void setStateListener(OnStateListener onStateListener) {
		// Not synchronized, so the listener can be swapped at any time, including from within a
		// callback.
		this.stateListeners = onStateListener;
	}
	
	@Override
	public int getCaptureType(){
		int captureType = 0;
		if(videoEncoder != null){
			if(videoEncoder.getCaptureType() == IRSRecordProvider.TYPE_SURFACE_FLINGER){
				captureType = IRSRecordProvider.TYPE_SURFACE_FLINGER;
			}else if(videoEncoder.getCaptureType() == IRSRecordProvider.TYPE_VIRTUAL_DISPLAY){
				captureType = IRSRecordProvider.TYPE_VIRTUAL_DISPLAY;
			}
		}
		
		return captureType;
	}

	/**
	 * Stops the muxer on a failed bind so startWorking can return without any further cleanup.
	 */
	private boolean bindRSMuxer(IRSMediaMuxer rsMediaMuxer, Bundle bundle) {
		boolean result = true;		
		if(!rsMediaMuxer.bind(bundle)){
			rsMediaMuxer.stop();
			result = false;	
		}
		return result;
	}
	
	/**
	 * Configuration, muxer and listener are set before initialized() so the encoder can use them
	 * during init and report later errors to encoderListener.
	 */
	private boolean initRSEncoder(IRSEncoder encoder,IRSMediaMuxer mediaMuxer,Configuration configuration) {
		encoder.setConfiguration(configuration);
		encoder.setRSMediaMuxer(mediaMuxer);
		encoder.setOnEncoderListener(encoderListener);
		return encoder.initialized();
	}
	
	/**
	 * State is written before the listener is notified, so a listener calling getState sees the
	 * new code; this runs on the caller's thread for public calls and on the executor thread for
	 * workers.
	 */
	protected void pushCallBackEvent(int eventCode) {
		MLog.d("pushCallBackEvent.%d",eventCode);
		state = eventCode;
		privateStateListeners.onEvent(new OnStateListener.StateEvent(eventCode));
	};
	
	/**
	 * Stops both encoders, then the muxer, and only then uninitializes the encoders; null checks
	 * keep it usable after a partial start.
	 */
	private void privateStop() {
		if(audioEncoder!=null) {
			audioEncoder.stop();
		}
		if(videoEncoder!=null) {
			videoEncoder.stop();
		}
		if(mediaMuxer!=null) {
			mediaMuxer.stop();
		}
		if(audioEncoder!=null) {
			audioEncoder.uninitialized();
		}
		if(videoEncoder!=null) {
			videoEncoder.uninitialized();
		}
	};

	@Override
	public void setVideoEncoder(IRSEncoder videoEncoder) {
		this.videoEncoder = videoEncoder;	
	}

	@Override
	public void setAudioEncoder(IRSEncoder audioEncoder) {
		this.audioEncoder = audioEncoder;
	}

	@Override
	public void setRSMediaMuxer(IRSMediaMuxer mediaMuxer) {
		this.mediaMuxer = mediaMuxer;		
	}

	/**
	 * Releases the window but keeps the reference, and waterMarkShow calls init on it again.
	 */
	private void waterMarkHide() {
		if(watermarkWidnowUI != null){
			watermarkWidnowUI.release();
		}
	}

	/**
	 * Needs a non-null configuration; only style 2 creates a window, any other style shows nothing
	 * here.
	 */
	private void waterMarkShow() {
		if (configuration.waterMarkInfo != null && configuration.waterMarkInfo.available()) {
			// style 2: watermark drawn in an overlay window.
			if (configuration.waterMarkInfo.style == 2) {
				if(watermarkWidnowUI == null){
					watermarkWidnowUI = new WindowView(context);
				}
				watermarkWidnowUI.init(context, new WaterMarkDrawable(context , configuration.waterMarkInfo));
			}
		}
	}
	
	private synchronized void broadCastRetry() {
		// The RETRY check keeps back-to-back errors from queuing more than one retry, and the null
		// check drops retries after release.
		if(executorService != null && getState() != OnStateListener.IStateEventCode.EVENT_RETRY) {
			pushCallBackEvent(OnStateListener.IStateEventCode.EVENT_RETRY);
			executorService.execute(broadCastRetry);
		}
	}

	private void pushProgressEvent(int progress) {
		// A local that shadows the state field, so progress never overwrites the stored state.
		int state = OnStateListener.IStateEventCode.EVENT_PROGRESS;
		privateStateListeners.onEvent(new OnStateListener.StateEvent(state,String.valueOf(progress)));
	}
}
