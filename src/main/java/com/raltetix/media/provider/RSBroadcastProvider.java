/*
 * Starts and stops a screen broadcast and reports its state. startBroadCast pushes a standby event
 * and queues startBroadCastable on a single-thread executor. That run reads the options, looks up
 * the engine package, binds the media permission, picks a VirtualDisplay or ashmem recorder from
 * the permission flag bits, fills a configuration with video, audio, URL and key, maps the
 * recorder's events to broadcast events, and starts it. Every state change goes through
 * pushCallBackEvent, which stores the code in broadCastState and passes it to the registered
 * listeners under the provider's monitor.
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
import com.raltetix.android.media.config.RSAudioFormat;
import com.raltetix.android.media.config.RSBroadcastConfig;
import com.raltetix.android.media.encoder.EncoderAshmemCapture17;
import com.raltetix.android.media.encoder.EncoderAshmemCapture18;
import com.raltetix.android.media.encoder.EncoderAudioForMic;
import com.raltetix.android.media.encoder.EncoderVirtualDisplay;
import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerStream;
import com.raltetix.android.media.record.IRSRecordProvider;
import com.raltetix.android.media.record.RSRecordProviderImpl;
import com.raltetix.android.permission.ICaptureAshmem;
import com.raltetix.android.permission.IScreenShot;
import com.raltetix.android.permission.IVirtualDisplay;
import com.raltetix.android.permission.PermissionOption;
import com.raltetix.android.permission.RSMediaPermissionImpl;
import com.raltetix.media.broadcast.BroadCastOption;
import com.raltetix.media.broadcast.IBroadCastOption;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.media.broadcast.IBroadCastService.OnBroadCastStateListener.IBroadCastEventCode;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 방송상태 기록 관리 클래스.
 */
@TargetApi(16)
public class RSBroadcastProvider implements IRSRecordProvider.OnStateListener.IStateEventCode, IBroadCastService {
    private Context context = null;
    /**
     * Outside listeners, guarded by the provider's monitor, which is also the lock taken while
     * events are delivered.
     */
    private ArrayList<OnBroadCastStateListener> broadCastStateListenerArrayList = null;

    /**
     * A single thread, so queued start runs execute one after another and never overlap.
     */
    private ExecutorService executorService = null;
    private BroadCastOption broadCastOption = null;

    /**
     * The last pushed event code. Only onBroadCastStateListener writes it, and getBroadCastState
     * reads it without the lock.
     */
    private int broadCastState = IBroadCastEventCode.EVENT_BROAD_CAST_STOP;

    private RSMediaPermissionImpl mediaPermission = null;
    private IRSRecordProvider mediaProvider = null;
    private IEngineContext engineContext = null;

    /**
     * The only sink for pushCallBackEvent. It records the code, then calls each listener in
     * registration order while holding the monitor, so register and unregister calls wait until
     * delivery ends.
     */
    private OnBroadCastStateListener onBroadCastStateListener = new OnBroadCastStateListener() {
        @Override
        public void onEvent(BroadCastStateEvent broadCastStateEvent) {
            synchronized (RSBroadcastProvider.this) {
                broadCastState = broadCastStateEvent.eventCode;
                if (broadCastStateListenerArrayList != null) {
                    for (OnBroadCastStateListener broadCastStateListener : broadCastStateListenerArrayList) {
                        broadCastStateListener.onEvent(broadCastStateEvent);
                    }
                }
            }
        }
    };


    /**
     * 방송 시작을 수행할 쓰레드
     */
    private Runnable startBroadCastable = new Runnable() {
        @Override
        public void run() {
            // The options are read again at each start, on top of the read in the constructor.
            broadCastOption.read();

            /**
             * 바인딩을 시도할 engine 정보를 얻는다.
             */
            PermissionOption option = new PermissionOption();
            option.priority = 1;

            try {
                EngineGSon engineGSon = engineContext.requestFindRsperm();
                if (engineGSon != null && engineGSon.installFiles != null) {
                    if (engineGSon.installFiles.size() > 0) {
                        // Only the first install entry's package name is taken; an empty list or a
                        // null name leaves the option without a package.
                        EngineGSon.InstallFileInfo info = engineGSon.installFiles.get(0);
                        if (info.packageName != null) {
                            option.rspermPackageName = info.packageName;
                        }
                    }
                }
            } catch (InstallException e) {
                // 엔진 정보를 얻지 못하면 패키지 지정 없이 바인딩을 시도한다.
            }

            if (!bindPermission(option)) {
                /**
                 * 권한 바인딩이 실패한경우, 권한 미승인 콜백을 호출한다.
                 */
                pushCallBackEvent(400);
            } else {
                // Bit 2 selects VirtualDisplay capture and takes precedence over bit 1, ashmem
                // capture: a flag of 3 goes to VirtualDisplay, a flag of 1 to ashmem.
                int permissionFlag = mediaPermission.getFlag();
                RSBroadcastConfig configuration = new RSBroadcastConfig();
                configuration.bundle = new Bundle();

                /**
                 * VirtualDisplay 권한이 있는경우 처리.
                 */
                if ((permissionFlag & 2) != 0) {
                    mediaProvider = createVirtualDisplayRecorder(context,
                            mediaPermission, new RSMediaMuxerStream(context));
                }
                /**
                 * ashmem 권한이 있는경우 처리.
                 */
                else if ((permissionFlag & 1) != 0) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // getRotation returns one of the Surface.ROTATION_ constants, a quarter-turn
                    // index from 0 to 3, and the bundle carries that index, not degrees.
                    int rotationDegree = wm.getDefaultDisplay().getRotation();

                    configuration.bundle.putInt("key_extra_integer_windows_rotation",
                            rotationDegree);
                    mediaProvider = createAshmemRecorder(context,
                            mediaPermission, new RSMediaMuxerStream(context));
                }

                // With neither bit set, nothing is assigned above, so this check sees the field's
                // earlier value: null on a first run, or the recorder from an earlier start.
                if (mediaProvider == null) {
                    /**
                     * VirtualDisplay, 권한 생성이 실패한경우 오류콜백처리.
                     */
                    pushCallBackEvent(401);
                } else {
                    MediaFormat mediaFormat = createMediaFormat(
                            broadCastOption.getWidth(),
                            broadCastOption.getHeight(),
                            broadCastOption.getBitRate(),
                            broadCastOption.getFrameRate(),
                            broadCastOption.getIFrameInterval());
                    configuration.mediaFormat = mediaFormat;

                    // Without audio, the configuration carries no audio format, although both
                    // factories still attach a microphone encoder.
                    if (broadCastOption.isUseAudio()) {
                        RSAudioFormat audioFormat = new RSAudioFormat();
                        audioFormat.audioBitRate = broadCastOption.getAudioOption().getAudioBitRate();
                        audioFormat.audioFormat = broadCastOption.getAudioOption().getAudioFormat();
                        audioFormat.channelConfig = broadCastOption.getAudioOption().getChannelConfig();
                        audioFormat.channelCount = broadCastOption.getAudioOption().getChannelCount();
                        audioFormat.sampleRate = broadCastOption.getAudioOption().getSampleRate();

                        configuration.audioFormat = audioFormat;
                    }

                    // A fixed reconnect time-out of 15 goes into the same bundle as the URL and
                    // key.
                    configuration.bundle.putInt("key_extra_integer_reconnect_time_out",
                            15);

                    configuration.bundle.putString("key_extra_string_broadcast_url"
                            , broadCastOption.broadCastAddress);
                    configuration.bundle.putString("key_extra_string_broadcast_key"
                            , broadCastOption.broadCastToken);
                    /**
                     * 녹화 모듈의 이벤트코드를 방송 이벤트코드로 매핑하여 상위모듈 콜백을 호출한다.
                     */
                    mediaProvider.setStateListener(new IRSRecordProvider.OnStateListener() {
                        @Override
                        public void onEvent(IRSRecordProvider.OnStateListener.StateEvent stateEvent) {
                            // Codes not listed here produce no broadcast callback.
                            switch (stateEvent.eventCode) {
                                // A stop-type event unbinds the permission and reports stop only
                                // while isBound() is true; otherwise it is dropped.
                                case EVENT_STOP:
                                case EVENT_STOPED:
                                case EVENT_RELEASED:
                                    if (mediaPermission.isBound()) {
                                        /**
                                         * 완료 콜백을 받은경우 ashmem, permission
                                         * 해제한다.
                                         */
                                        mediaPermission.unbindEngineManager();
                                        pushCallBackEvent(IBroadCastEventCode.EVENT_BROAD_CAST_STOP);
                                    }
                                    break;
                                case EVENT_BUSY:
                                    pushCallBackEvent(IBroadCastEventCode.EVENT_BROAD_CASTING);
                                    break;
                                case EVENT_RETRY:
                                    pushCallBackEvent(IBroadCastEventCode.EVENT_BROAD_CASTING_RETRY);
                                    break;
                                case EVENT_ERROR_MUXER_BIND:
                                case EVENT_ERROR_MUXER_START:
                                case EVENT_ERROR_VIDEO_INIT:
                                case EVENT_ERROR_VIDEO_ENCODING_START:
                                case EVENT_ERROR_AUDIO_INIT:
                                case EVENT_ERROR_AUDIO_ENCODING_START:
                                case EVENT_ERROR_ALREADY_TERMINATED:
                                case EVENT_ERROR_INVALID_CONFIG:
                                case EVENT_ERROR_INVALID_NETWORK:
                                    /**
                                     * 이벤트 코드에 1000을 더해 전달한다.
                                     */
                                    pushCallBackEvent(
                                            stateEvent.eventCode + IBroadCastEventCode.EVENT_ERROR_PROVIDER);
                                    break;
                            }
                        }
                    });

                    mediaProvider.setConfiguration(configuration);
                    mediaProvider.start();
                }
            }
        }
    };

    private static IRSRecordProvider createAshmemRecorder(Context context,
                                                          ICaptureAshmem captureAshmem, IRSMediaMuxer mediaMuxer) {
        RSRecordProviderImpl rsMediaProvider = new RSRecordProviderImpl(context);
        rsMediaProvider.setRSMediaMuxer(mediaMuxer);

        IRSEncoder videoEncoder = null;
        // Only API 17 gets the level-17 ashmem encoder. API 18 and every other level, lower or
        // higher, take the default branch and the level-18 encoder.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                EncoderAshmemCapture17 encoderAshmemCapture = new EncoderAshmemCapture17(context);
                encoderAshmemCapture.setCaptureAshmem(captureAshmem);
                encoderAshmemCapture.setRSMediaMuxer(mediaMuxer);
                videoEncoder = encoderAshmemCapture;
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
            default:
                EncoderAshmemCapture18 encoderAshmemCapture18 = new EncoderAshmemCapture18(context);
                encoderAshmemCapture18.setCaptureAshmem(captureAshmem);
                encoderAshmemCapture18.setRSMediaMuxer(mediaMuxer);
                videoEncoder = encoderAshmemCapture18;
                break;
        }

        // The provider and both encoders share the one muxer passed in.
        EncoderAudioForMic audioEncoder = new EncoderAudioForMic(context);
        audioEncoder.setRSMediaMuxer(mediaMuxer);

        rsMediaProvider.setVideoEncoder(videoEncoder);
        rsMediaProvider.setAudioEncoder(audioEncoder);
        return rsMediaProvider;
    }

    /**
     * The same wiring as createAshmemRecorder, but with a VirtualDisplay video encoder; it is used
     * only when permission bit 2 is set.
     */
    @TargetApi(18)
    private static IRSRecordProvider createVirtualDisplayRecorder(
            Context context, IVirtualDisplay iVirtualDisplay, IRSMediaMuxer mediaMuxer) {
        RSRecordProviderImpl rsMediaProvider = new RSRecordProviderImpl(context);
        rsMediaProvider.setRSMediaMuxer(mediaMuxer);

        EncoderVirtualDisplay videoEncoder = new EncoderVirtualDisplay(context);
        videoEncoder.setVirtualDisplay(iVirtualDisplay);
        videoEncoder.setRSMediaMuxer(mediaMuxer);

        EncoderAudioForMic audioEncoder = new EncoderAudioForMic(context);
        audioEncoder.setRSMediaMuxer(mediaMuxer);

        rsMediaProvider.setVideoEncoder(videoEncoder);
        rsMediaProvider.setAudioEncoder(audioEncoder);
        return rsMediaProvider;
    }

    /**
     * Bundles the five video settings. The I-frame interval is in seconds, so a value of 2 asks
     * for a key frame every two seconds.
     */
    private MediaFormat createMediaFormat(int width, int height, int bitRate, int frameRate,
                                          int iFrameInterval) {
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

        return mediaFormat;
    }

    /**
     * 콜백처리 및 콜백 매핑 클래스.
     * @param context
     * @param mediaPermission 권한객체
     * @param engineContext 엔진 컨텍스트 객체
     */
    public RSBroadcastProvider(Context context, RSMediaPermissionImpl mediaPermission, IEngineContext engineContext) {
        // No recorder exists until a start run builds one. The options are read here, so
        // getBroadCastOption returns loaded values before any start.
        this.context = context;
        this.mediaPermission = mediaPermission;
        this.engineContext = engineContext;

        mediaProvider = null;

        broadCastStateListenerArrayList = new ArrayList<>();

        executorService = Executors.newSingleThreadExecutor();
        broadCastOption = new BroadCastOption(context);

        broadCastOption.read();
    }

    @Override
    public void startBroadCast() {
        // A start while casting or in standby only repeats the current state.
        if (getBroadCastState() == IBroadCastEventCode.EVENT_BROAD_CASTING || getBroadCastState() == IBroadCastEventCode.EVENT_BROAD_CAST_STANDBY) {
            /**
             * 모듈이 시작된 상태라면 기존 상태값으로 콜백을 보낸다.
             */
            pushCallBackEvent(getBroadCastState());
        } else {
            // Standby is pushed synchronously before the run is queued, so a second call made
            // before the run finishes takes the branch above instead of queueing again.
            pushCallBackEvent(IBroadCastEventCode.EVENT_BROAD_CAST_STANDBY);
            executorService.execute(startBroadCastable);
        }
    }

    @Override
    public void stopBroadCast() {
        // Without a recorder, the stop is reported at once. Otherwise the recorder is told to
        // stop, and the stop event arrives later through the mapping listener.
        if (mediaProvider == null) {
            /**
             * 엔진 시작전에 호출되었다면 바로 중지상태로 콜백.
             */
            pushCallBackEvent(IBroadCastEventCode.EVENT_BROAD_CAST_STOP);
        } else if (mediaProvider != null) {
            mediaProvider.stop();
        }
    }

    @Override
    public IScreenShot getScreenShot() {
        // Returns null when no permission object was given.
        return mediaPermission == null ? null : mediaPermission.getScreenShot();
    }

    @Override
    public IBroadCastOption getBroadCastOption() {
        return broadCastOption;
    }

    @Override
    public int getBroadCastState() {
        return broadCastState;
    }

    @Override
    public synchronized void unRegisterBroadcastStateListener(OnBroadCastStateListener broadCastStateListener) {
        if (broadCastStateListenerArrayList != null) {
            // Removing a listener that is not registered does nothing.
            if (!broadCastStateListenerArrayList.remove(broadCastStateListener)) {

            }
        }
    }

    @Override
    public synchronized void registerBroadcastStateListener(OnBroadCastStateListener broadCastStateListener) {
        if (broadCastStateListenerArrayList != null) {
            // The contains check keeps a listener from being added twice, so it receives each
            // event once.
            if (!broadCastStateListenerArrayList.contains(broadCastStateListener)) {
                broadCastStateListenerArrayList.add(broadCastStateListener);
            }
        }
    }

    private void pushCallBackEvent(int eventCode) {
        // Every state change, including the bare 400 and 401 codes from the start run, passes
        // through here and so updates broadCastState.
        onBroadCastStateListener.onEvent(new OnBroadCastStateListener.BroadCastStateEvent(eventCode));
    }

    /**
     * 권한 바인딩 메소드.
     * @param option 권한 옵션
     * @return 성공여부.
     */
    private boolean bindPermission(PermissionOption option) {
        /**
         * 이미 바인딩되어 있는경우 다시 바인딩하지 않는다.
         */
        return mediaPermission.isBound() || mediaPermission.bindEngineManager(option);
    }
}
