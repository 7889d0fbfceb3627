/*
 * Drives one screen-recording session for callers of the recorder service. startRecord reports a
 * standby state and hands the real setup to a background thread. That thread binds the permission
 * service, picks a capture provider from the permission flags, builds the video, audio, watermark
 * and file configuration, and starts the provider. Each state change goes through
 * pushCallBackEvent, which stores the code in recordState and passes it to the registered
 * listeners. Provider events come back through onStateListener and are turned into recorder codes,
 * while stopRecord stops the provider and lets its stop or release event unbind and report.
 */
package com.raltetix.media.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.raltetix.android.engine.install.IEngineContext;
import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.config.RSAudioFormat;
import com.raltetix.android.media.config.RSRecordConfig;
import com.raltetix.android.media.encoder.EncoderAshmemCapture17;
import com.raltetix.android.media.encoder.EncoderAshmemCapture18;
import com.raltetix.android.media.encoder.EncoderAudioForMic;
import com.raltetix.android.media.encoder.EncoderVirtualDisplay;
import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord17;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord18;
import com.raltetix.android.media.record.IRSRecordProvider;
import com.raltetix.android.media.record.RSRecordProviderImpl;
import com.raltetix.android.permission.ICaptureAshmem;
import com.raltetix.android.permission.IVirtualDisplay;
import com.raltetix.android.permission.PermissionOption;
import com.raltetix.android.permission.RSMediaPermissionImpl;
import com.raltetix.media.recorder.IRecordOption;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.media.recorder.IRecorderService.OnRecordStateListener.IRecordEventCode;
import com.raltetix.media.recorder.RecordOption;
import com.raltetix.media.utils.DisplayUtils;
import com.raltetix.media.utils.WatermarkUtil;
import com.raltetix.utils.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementing the provider's state-code interface lets the switch in onStateListener use its
 * event constants unqualified.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RSRecordProvider implements
		IRSRecordProvider.OnStateListener.IStateEventCode, IRecorderService {

	private Context context = null;

	// 监听录屏状态改变事件表
	private ArrayList<OnRecordStateListener> recordStateListenerArrayList = null;

	// 录屏过程线程.
	private ExecutorService executorService = null;

	// 录屏参数信息.
	private RecordOption recordOption = null;

	// 录屏状态信息.
	private int recordState = IRecordEventCode.EVENT_RECORDING_STOP;

	// 媒体投影管理器.
	private RSMediaPermissionImpl mediaPermission = null;

	// 媒体提供器，用户发起录屏.
	private IRSRecordProvider mediaProvider = null;

	/**
	 * Supplies the package lookup used to fill the permission option before binding.
	 */
	private IEngineContext engineContext = null;

	/**
	 * 构造函数.
	 *
	 * @param context            环境对象.
	 * @param mediaPermission    媒体投影管理器执行对象.
	 * @param engineContext      引擎执行对象.
	 */
	public RSRecordProvider(Context context,
							final RSMediaPermissionImpl mediaPermission,
							IEngineContext engineContext) {

		this.context = context;
		this.mediaPermission = mediaPermission;
		this.engineContext = engineContext;

		// The executor has a single thread, so queued start tasks run one at a time in order. The
		// read(false) call gives initial option values before any capture type is known; the start
		// task reads the options again once it knows.
		recordStateListenerArrayList = new ArrayList<OnRecordStateListener>();
		executorService = Executors.newSingleThreadExecutor();
		recordOption = new RecordOption(context);
		recordOption.read(false);
	}

	// 开始录屏接口.
	public void startRecord() {
		Log.i("startRecord");

		/**
		 * 当录屏状态不是 210 也不是 201 的情况下,
		 * 执行录屏请求.
		 */
		if (getRecordState() == IRecordEventCode.EVENT_RECORDING
				|| getRecordState() == IRecordEventCode.EVENT_RECORDING_STANDBY) {
			// A call while recording or already waiting only re-reports the current state, so no
			// second start task is queued.
			pushCallBackEvent(getRecordState());
			return;
		}

		// STANDBY is pushed on the caller's thread before queuing, so recordState is already
		// STANDBY when the task checks it. A stopRecord in between changes it and makes the task
		// return early.
		pushCallBackEvent(IRecordEventCode.EVENT_RECORDING_STANDBY);
		executorService.execute(startRecordable);
	}

	private Runnable startRecordable = new Runnable() {

		@Override
		public void run() {

			// A stop made while this task was still queued has already reported 300.
			if (getRecordState() != IRecordEventCode.EVENT_RECORDING_STANDBY) {
				return;
			}

			PermissionOption option = new PermissionOption();
			option.priority = 1;

			// A failed lookup is only logged, and binding goes ahead without rspermPackageName.
			// Only the first install entry is used, and only when its package name is non-null.
			try {
				/**
				 * 如果注入信息存在，则给定取得录屏运行的注入包名.
				 */
				EngineGSon gSon = RSRecordProvider.this.engineContext.requestFindRsperm();
				if (gSon != null && gSon.installFiles != null
						&& gSon.installFiles.size() > 0) {
					EngineGSon.InstallFileInfo installFileInfo = gSon.installFiles
							.get(0);
					if (installFileInfo.packageName != null) {
						option.rspermPackageName = installFileInfo.packageName;
					}
				}

			} catch (InstallException e1) {
				Log.e(e1);
			}

			// 绑定媒体投影管理器服务.
			if (bindPermission(option) == false) {
				// When binding fails, bindPermission has already unbound, so this only reports the
				// error and builds no provider.
				pushCallBackEvent(IRecordEventCode.EVENT_ERROR_BINDING);
				return;
			}

			// 录屏码流配置信息和resolution信息结合.
			int flags = mediaPermission.getFlag();

			// The resolution comes from the same permission flags that later choose the capture
			// mode, and is stored in the options before they are re-read.
			int res = DisplayUtils.validEngineDisplay(flags);
			recordOption.setResolution(res);

			// 录屏配置信息
			RSRecordConfig config = new RSRecordConfig();
			config.bundle = new Bundle();

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			// 初始化水印信息.
			WatermarkUtil.copytWatermarkIsMediaProjection(context, res);
			// The watermark is copied for resolution res before getFileName is read into the
			// watermark info.
			Configuration.WaterMarkInfo waterMarkInfo = new Configuration.WaterMarkInfo();
			config.waterMarkInfo = waterMarkInfo;
			waterMarkInfo.gravity = 0x0c;
			waterMarkInfo.waterMarkFilePath = WatermarkUtil.getFileName();
			waterMarkInfo.marginRight = 5;
			waterMarkInfo.marginBottom = 5;
			config.flag = 3;

			// 配置窗口旋转信息.
			int rotation = wm.getDefaultDisplay().getRotation();
			config.bundle.putInt("key_extra_integer_windows_rotation", rotation);

			// 如果 flag 包含 virtual display 标志则初始化为virtual
			// display模式，包含 ashmem 标志则初始化为ashmem模式.
			if ((flags & 2) != 0) {
				// Bit value 2 is tested before bit value 1, so when both are set the
				// virtual-display provider is built. When neither is set nothing is built here,
				// and the permission error below is reported only while the field is still null.
				// For ashmem on SDK 17, Record17 is the muxer; on SDK 18 or higher, Record18 is.
				mediaProvider = createVirtualDisplayRecorder(context, mediaPermission,
						new RSMediaMuxerRecord18(context));
			} else if ((flags & 1) != 0) {

				/**
				 * ashmem类型录屏时，按照系统版本建立录屏参数.
				 */
				mediaProvider = createAshmemRecorder(context, mediaPermission,
						Build.VERSION.SDK_INT >= 18 ? new RSMediaMuxerRecord18(context)
								: new RSMediaMuxerRecord17(context));
			}

			// The flag is true only for a provider whose capture type is 1 and false when there is
			// no provider. The option getters used below see values from this second read.
			boolean flagAshmem = (mediaProvider != null && mediaProvider.getCaptureType() == 1);
			recordOption.read(flagAshmem);

			if (mediaProvider == null) {
				pushCallBackEvent(IRecordEventCode.EVENT_ERROR_PERMISSION);
				return;
			}
			/**
			 * 配置录屏状态监听对象.
			 */
			mediaProvider.setStateListener(onStateListener);

			Log.i("rsenctrace", recordOption.getWidth() + " 0.1 "
					+ recordOption.getHeight() + " 0.3 "
					+ recordOption.getBitRate() + " 0.2 "
					+ recordOption.getFrameRate() + " 0.3 "
					+ recordOption.getIFrameInterval() + " 0.0 ");

			/**
			 * 配置录屏参数信息(视频编码相关).
			 */
			MediaFormat mediaFormat = createMediaFormat(
					recordOption.getWidth(),
					recordOption.getHeight(),
					recordOption.getBitRate(),
					recordOption.getFrameRate(),
					recordOption.getIFrameInterval());
			// createMediaFormat puts only size, bit rate, frame rate and key-frame interval into
			// the format.
			config.mediaFormat = mediaFormat;

			/**
			 * 配置音频参数信息(音频编码相关).
			 */
			if (recordOption.isUseAudio() == true) {
				// config.audioFormat is filled only when audio is enabled, but both factory
				// methods still create a microphone audio encoder.
				RSAudioFormat audioFormat = new RSAudioFormat();
				audioFormat.audioBitRate = recordOption.getAudioOption()
						.getAudioBitRate();
				audioFormat.audioFormat = recordOption.getAudioOption()
						.getAudioFormat();
				audioFormat.channelConfig = recordOption.getAudioOption()
						.getChannelConfig();
				audioFormat.channelCount = recordOption.getAudioOption()
						.getChannelCount();
				audioFormat.sampleRate = recordOption.getAudioOption()
						.getSampleRate();
				config.audioFormat = audioFormat;
			}
			/**
			 * 设定录屏保存文件信息.
			 */
			config.bundle.putString("key_extra_string_file_path",
					recordOption.getRecordFileName());
			/**
			 * 配置录屏配置信息.
			 */
			mediaProvider.setConfiguration(config);
			/**
			 * 执行start()，开始录屏操作.
			 */
			mediaProvider.start();
		}
	};

	/**
	 * 媒体投影管理器请求对象.
	 *
	 * @param option 请求对象选项.
	 * @return true or false.
	 */
	private boolean bindPermission(PermissionOption option) {
		// An existing binding is reused without rebinding. A failed bind is followed by an unbind,
		// so the next attempt starts from the unbound state.
		if (mediaPermission.isBound() == false) {
			boolean flag = mediaPermission.bindEngineManager(option);

			if (flag == false) {
				mediaPermission.unbindEngineManager();
				return false;
			}
		}

		return true;
	}

	/**
	 * 创建MediaFormat.
	 *
	 * @param width     宽度.
	 * @param height    高度.
	 * @param bitRate   比特率.
	 * @param frameRate 帧频.
	 * @param iInte     I帧间隔.
	 * @return MediaFormat对象.
	 */
	private MediaFormat createMediaFormat(int width, int height, int bitRate,
										  int frameRate, int iInte) {
		MediaFormat m = new MediaFormat();
		m.setInteger(MediaFormat.KEY_WIDTH, width);
		m.setInteger(MediaFormat.KEY_HEIGHT, height);
		m.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		m.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		m.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iInte);
		return m;
	}

	// 录屏状态监听对象.
	private IRSRecordProvider.OnStateListener onStateListener = new IRSRecordProvider.OnStateListener() {
		@Override
		public void onEvent(StateEvent stateEvent) {

			// Codes not listed here are ignored and leave recordState unchanged.
			switch (stateEvent.eventCode) {
				case EVENT_STANDBY:
					// The provider's standby event is reported as RECORDING, which replaces the
					// STANDBY pushed by startRecord.
					pushCallBackEvent(IRecordEventCode.EVENT_RECORDING);
					break;

				/**
				 * 录屏停止时，将管理权限也一并取消. 录屏状态被修改为STOP状态.
				 */
				case EVENT_STOPED:
				case EVENT_RELEASED:
					// Whichever of STOPED or RELEASED arrives first unbinds and reports STOP. The
					// other then finds nothing bound and reports nothing, so listeners hear one
					// stop.
					if (mediaPermission.isBound()) {
						mediaPermission.unbindEngineManager();
						pushCallBackEvent(IRecordEventCode.EVENT_RECORDING_STOP);
					}
					break;

				// 错误事件，编码加1000后回传.
				case EVENT_ERROR_MUXER_BIND:
				case EVENT_ERROR_MUXER_START:
				case EVENT_ERROR_VIDEO_INIT:
				case EVENT_ERROR_VIDEO_ENCODING_START:
				case EVENT_ERROR_AUDIO_INIT:
				case EVENT_ERROR_AUDIO_ENCODING_START:
				case EVENT_ERROR_ALREADY_TERMINATED:
				case EVENT_ERROR_INVALID_CONFIG:
				case EVENT_ERROR_INVALID_NETWORK:
					// recordState becomes the offset error code, which is neither RECORDING nor
					// STANDBY, so a later startRecord is not turned away.
					pushCallBackEvent(stateEvent.eventCode + IRecordEventCode.EVENT_ERROR_PROVIDER);
					break;
				default:
					break;
			}
		}
	};

	/***
	 * 建立ashmem方式的媒体提供器.
	 *
	 * @param context            执行对象.
	 * @param mediaPermissionImpl 媒体投影权限管理对象.
	 * @param mediaMuxer         混频器对象.
	 * @return 媒体提供器.
	 */
	private static IRSRecordProvider createAshmemRecorder(Context context,
														  ICaptureAshmem mediaPermissionImpl, IRSMediaMuxer mediaMuxer) {

		// The same muxer goes to the provider and to both encoders, so video and audio are written
		// through one muxer instance.
		RSRecordProviderImpl mediaProvider = new RSRecordProviderImpl(context);
		// 将混频器提供给RSRecordProviderImpl对象.
		mediaProvider.setRSMediaMuxer(mediaMuxer);

		IRSEncoder videoEncoder = null;

		// SDK 17 gets the 17 encoder, while 18 and every other value take the default branch. For
		// example, SDK 16 gets EncoderAshmemCapture18 with the Record17 muxer chosen by the
		// caller.
		switch (Build.VERSION.SDK_INT) {
			case 17:
				EncoderAshmemCapture17 ea17 = new EncoderAshmemCapture17(
						context);
				ea17.setCaptureAshmem(mediaPermissionImpl);
				ea17.setRSMediaMuxer(mediaMuxer);
				videoEncoder = ea17;
				break;
			case 18:
			default:
				EncoderAshmemCapture18 ea18 = new EncoderAshmemCapture18(
						context);
				ea18.setCaptureAshmem(mediaPermissionImpl);
				ea18.setRSMediaMuxer(mediaMuxer);
				videoEncoder = ea18;
				break;
		}
		// Audio Encoder 生成.
		EncoderAudioForMic audioEncoder = new EncoderAudioForMic(context);
		audioEncoder.setRSMediaMuxer(mediaMuxer);

		mediaProvider.setVideoEncoder(videoEncoder);
		mediaProvider.setAudioEncoder(audioEncoder);

		return mediaProvider;
	}

	/**
	 * 建立virtual display方式的媒体提供器.
	 *
	 * @param context          执行对象.
	 * @param iVirtualDisplay  媒体投影权限管理对象.
	 * @param mediaMuxer       混频器对象.
	 * @return 媒体提供器.
	 */
	private static IRSRecordProvider createVirtualDisplayRecorder(Context context,
																  IVirtualDisplay iVirtualDisplay, IRSMediaMuxer mediaMuxer) {

		// Same wiring as the ashmem factory, with no SDK-dependent choice of video encoder.
		RSRecordProviderImpl mediaProvider = new RSRecordProviderImpl(context);
		/**
		 * 将混频器提供给RSRecordProviderImpl对象.
		 */
		mediaProvider.setRSMediaMuxer(mediaMuxer);
		// Media Projection / VirtualDisplay 基础生成.
		EncoderVirtualDisplay videoEncoder = new EncoderVirtualDisplay(context);
		videoEncoder.setVirtualDisplay(iVirtualDisplay);
		videoEncoder.setRSMediaMuxer(mediaMuxer);
		// Audio Encoder 生成.
		EncoderAudioForMic audioEncoder = new EncoderAudioForMic(context);
		audioEncoder.setRSMediaMuxer(mediaMuxer);
		/**
		 * 设定视频及音频编码器.
		 */
		mediaProvider.setVideoEncoder(videoEncoder);
		mediaProvider.setAudioEncoder(audioEncoder);
		return mediaProvider;
	}

	// 结束录屏接口.
	public void stopRecord() {

		// The watermark file is deleted on every call, even when nothing is recording.
		WatermarkUtil.deleteWatermark();

		/**
		 *  mediaProvider对象为空的状态.
		 */
		if (mediaProvider == null) {
			// With no provider yet, pushing STOP both notifies listeners and moves the state away
			// from STANDBY. A start task still in the queue then exits without binding.
			pushCallBackEvent(IRecordEventCode.EVENT_RECORDING_STOP);
			return;
		}

		if (mediaProvider != null) {
			// Here the state is set directly without notifying anyone; listeners hear of the stop
			// through the provider's STOPED or RELEASED event. The field is not cleared, so a
			// later stop with no new start calls stop on the same provider again.
			mediaProvider.stop();
		}
		recordState = IRecordEventCode.EVENT_RECORDING_STOP;
	}

	// 回传当前录屏状态信息.
	public int getRecordState() {
		return recordState;
	}

	// 取得录屏选项信息.
	public IRecordOption getRecordOption() {
		return recordOption;
	}

	// 注册监听对象.
	public synchronized void registerRecordStateListener(OnRecordStateListener listener) {
		// Registering the same listener twice has no effect.
		if (recordStateListenerArrayList != null) {
			if (recordStateListenerArrayList.contains(listener) == false) {
				recordStateListenerArrayList.add(listener);
			}
		}
	}

	// 解除注册监听对象.
	public synchronized void unRegisterRecordStateListener(OnRecordStateListener listener) {
		if (recordStateListenerArrayList != null) {
			// Removing a listener that was never registered changes nothing.
			if (recordStateListenerArrayList.remove(listener) == false) {
			}
		}
	}

	/**
	 * 当消息回传的情况下，将消息回传给监听器
	 *
	 * @param eventCode 回传消息编码.
	 */
	private void pushCallBackEvent(int eventCode) {
		// All state changes pass through here, and the code becomes recordState before any
		// listener runs.
		onRecordStateListener.onEvent(new OnRecordStateListener.RecordStateEvent(eventCode));
	}

	/**
	 * 录屏状态改变回调接口. 将消息回传给recordStateListenerArrayList中的所有对象.
	 */
	private OnRecordStateListener onRecordStateListener = new OnRecordStateListener() {
		@Override
		public void onEvent(
				com.raltetix.media.recorder.IRecorderService.OnRecordStateListener.RecordStateEvent stateEvent) {

			// Listeners run while holding the same lock that register and unregister use. A
			// listener that registers or unregisters from inside onEvent changes the list during
			// the loop, and the ArrayList iterator then throws ConcurrentModificationException.
			synchronized (RSRecordProvider.this) {
				recordState = stateEvent.eventCode;

				if (recordStateListenerArrayList != null) {
					for (OnRecordStateListener listener : recordStateListenerArrayList) {
						listener.onEvent(stateEvent);
					}
				}
			}
		}
	};
}
