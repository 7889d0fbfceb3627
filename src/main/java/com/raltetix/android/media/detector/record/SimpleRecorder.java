/*
 * Records a short screen capture with the marking image stamped on it as a watermark, and blocks
 * the calling thread until the capture is finished. record() builds a provider whose muxer and
 * video encoder depend on the API level and the permission flag, and configures it from
 * encoderInfo. It then runs start, stop and release in turn, waiting after each step on a
 * zero-permit semaphore that the provider's state listener releases. The state is checked after
 * each wait. The finished video can also be copied to a per-device, per-codec path, and release()
 * deletes the output file.
 */
package com.raltetix.android.media.detector.record;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.config.RSRecordConfig;
import com.raltetix.android.media.detector.mark.MarkPoints;
import com.raltetix.android.media.encoder.EncoderAshmemCapture17;
import com.raltetix.android.media.encoder.EncoderAshmemCapture18;
import com.raltetix.android.media.encoder.EncoderAudioForMic;
import com.raltetix.android.media.encoder.EncoderVirtualDisplay;
import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.exception.StateException;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord17;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord18;
import com.raltetix.android.media.record.IRSRecordProvider;
import com.raltetix.android.media.record.RSRecordProviderImpl;
import com.raltetix.android.media.utils.FileUtils;
import com.raltetix.android.permission.RSMediaPermissionImpl;
import com.raltetix.util.FileUtil;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.util.concurrent.Semaphore;

public class SimpleRecorder {
    /**
     * Path of the watermark image; record() returns false without touching the provider when it is
     * empty or does not exist.
     */
    String markingFile;
    Context context;
    /**
     * File the provider writes the video to; release() deletes it and record() copies it when a
     * copy is to be kept.
     */
    String outputFile = null;

    /**
     * Stays null when a factory method gets null record info, so record() then fails while reading
     * the codec name.
     */
    EncoderInfo encoderInfo = null;
    RSMediaPermissionImpl mediaPermission = null;
    
    /**
     * Created with zero permits, so each acquire blocks until the state listener or release()
     * hands out a permit.
     */
    Semaphore semaphore = null;
    /**
     * Only the MarkPoints overload of create reads this from the record info; the other leaves it
     * false.
     */
    boolean isRemainVideoFile = false;
    
    SimpleRecorder() {
        semaphore = new Semaphore(0);
    }
    
    /**
     * Always returns a MarkingRecorder with the points attached, even when the record info is null
     * and no other field is filled.
     */
    public static SimpleRecorder create(Context context, ISimpleRecordInfo simpleRecordImp, MarkPoints points) {
        MarkingRecorder simpleRecorder = new MarkingRecorder();
        simpleRecorder.markPoints = points;
        if (simpleRecordImp != null) {
            simpleRecorder.context = context;
            simpleRecorder.isRemainVideoFile = simpleRecordImp.getRemainVideoFile();
            simpleRecorder.markingFile = simpleRecordImp.getMarkingFile();
            simpleRecorder.mediaPermission = simpleRecordImp.getRSRsMediaPermission();
            simpleRecorder.outputFile = simpleRecordImp.getOutputFile();
            
            simpleRecorder.encoderInfo = new EncoderInfo();
            simpleRecorder.encoderInfo.codecName = simpleRecordImp.getCodecName();
            simpleRecorder.encoderInfo.displayResolution = simpleRecordImp.getDisplayResolution();
        }
        return simpleRecorder;
    }
    
    /**
     * Same as the other factory method but returns a plain SimpleRecorder and never sets
     * isRemainVideoFile.
     */
    public static SimpleRecorder create(Context context, ISimpleRecordInfo simpleRecordImp) {
        SimpleRecorder simpleRecorder = new SimpleRecorder();
        if (simpleRecordImp != null) {
            simpleRecorder.context = context;
            simpleRecorder.markingFile = simpleRecordImp.getMarkingFile();
            simpleRecorder.mediaPermission = simpleRecordImp.getRSRsMediaPermission();
            simpleRecorder.outputFile = simpleRecordImp.getOutputFile();
            
            simpleRecorder.encoderInfo = new EncoderInfo();
            simpleRecorder.encoderInfo.codecName = simpleRecordImp.getCodecName();
            simpleRecorder.encoderInfo.displayResolution = simpleRecordImp.getDisplayResolution();
        }
        return simpleRecorder;
    }
    
    
    /**
     * Each provider call in record() is followed by exactly one call here, so every state event
     * that releases a permit is matched by one wait.
     */
    private void aquire() throws InterruptedException {
        if (semaphore != null) {
            semaphore.acquire();
        }
    }
    
    /**
     * Returns true only after the provider has gone through busy, stopped and released; any
     * exception, including a StateException from a failed state check, is logged and gives false.
     */
    public boolean record() {
        // ---------------------------------------------
        // #0. MarkingFile 이 없다면 기록을 하지 않는다. 
        // ---------------------------------------------
        if (TextUtils.isEmpty(markingFile) == true || !new File(markingFile).exists()) {
            MLog.w("not found markingFile!");
            return false;
        }
        
        
        // -------------------------------------------
        // #1. 화면 기록에 필요한 정보를 설정한다. 
        // -------------------------------------------
        IRSRecordProvider recordProvider = createRSRecordProvider(this.context, this.mediaPermission);
        
        
        // -------------------------------------------
        // #2. 화면 기록에 필요한 코덱 정보를 설정한다.
        // -------------------------------------------
        try {
            // The codec is chosen by name only; when no installed codec matches, nothing is
            // configured and record() returns false.
            MediaCodecInfo mediaCodecInfo = createMediaCodecInfo(this.encoderInfo.codecName);
            if (mediaCodecInfo == null) {
                MLog.w("mediaCodecInfo is null!");
                return false;
            } 
        
            // recorder 설정 
            RSRecordConfig recordConfig = createRecordConfig(mediaCodecInfo 
                    , this.outputFile 
                    , this.encoderInfo.displayResolution.getWidth()
                    , this.encoderInfo.displayResolution.getHeight() 
                    , this.encoderInfo.displayResolution.getRotation());
            
            // WaterMark 이미지 설정 
            Configuration.WaterMarkInfo waterMarkInfo = new Configuration.WaterMarkInfo();
            waterMarkInfo.marginTop = 0;
            waterMarkInfo.marginLeft = 0;
            waterMarkInfo.marginBottom = 0;
            waterMarkInfo.marginRight = 0;
            waterMarkInfo.gravity = 12;
            waterMarkInfo.waterMarkFilePath = this.markingFile;

            
            // config 설정 
            recordConfig.waterMarkInfo = waterMarkInfo;
            // The configuration is set before the listener is attached and before start(), so it
            // is in place before the provider starts.
            recordProvider.setConfiguration(recordConfig);
            
            
            // -------------------------------------------
            // #3. 화면 기록에 Provider 리스너를 설정한다.  
            // -------------------------------------------
            recordProvider.setStateListener(new IRSRecordProvider.OnStateListener() {
                @Override
                public void onEvent(IRSRecordProvider.OnStateListener.StateEvent event) {
                    MLog.v("event : " + event);
                    // Error events also release a permit so the waiting thread wakes up; the state
                    // check after the wait then fails and throws.
                    if (event.eventCode >= 400) {
                        // 설정 시 exception 발생 시 
                        if (semaphore != null) semaphore.release();
                    } else if (event.eventCode == IRSRecordProvider.OnStateListener.IStateEventCode.EVENT_BUSY) {
                        try {
                            // The permit is held back for 1.5 s after the busy event; record()
                            // calls stop() as soon as it gets the permit, so this delay sets the
                            // rough length of the capture.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (semaphore != null) semaphore.release();
                    } else if (event.eventCode == IRSRecordProvider.OnStateListener.IStateEventCode.EVENT_STOPED) {
                        // 화면기록 Stopped Event
                        if (semaphore != null) semaphore.release();
                    } else if (event.eventCode == IRSRecordProvider.OnStateListener.IStateEventCode.EVENT_RELEASED) {
                        // 화면기록 Release Event
                        if (semaphore != null) semaphore.release();
                    }
                }
            });
            
            
            // -------------------------------------------
            // #4. 초기화 이벤트가 올때까지 대기 한다. 
            // -------------------------------------------
            try {
                recordProvider.start();
                // Waits for the first event after start; anything other than the busy state means
                // the capture never began.
                aquire();
                
                int state = recordProvider.getState();
                if (state != IRSRecordProvider.OnStateListener.IStateEventCode.EVENT_BUSY) {
                    throw new StateException(state, "not started record(" + state + ")");
                }
                
                
                // -------------------------------------------
                // #5. stop 이벤트가 올때까지 대기한다. 
                // -------------------------------------------
                // #5-1. 화면 기록 종료 
                recordProvider.stop();
                // Waits for the stop event before checking that the provider really reports the
                // stopped state.
                aquire();
                state = recordProvider.getState();
                if (state != IRSRecordProvider.OnStateListener.IStateEventCode.EVENT_STOPED) {
                    throw new StateException(state, "not stopped record(" + state + ")");
                }
            } finally {
                
                // -------------------------------------------
                // #6. 화면 기록 종료 (release). 
                // -------------------------------------------
                if (recordProvider != null) recordProvider.release();
                
                // The release step also runs when start or stop failed, and it waits for the
                // released event before checking the state.
                aquire();
                int state = recordProvider.getState();
                if (state != IRSRecordProvider.OnStateListener.IStateEventCode.EVENT_RELEASED) {
                    throw new StateException(state, "not release record(" + state + ")");
                }
                
                if (isRemainVideoFile) {
                    String remainVideoFile = createRemainFile();
                    // A failed copy is only logged, and record() can still return true.
                    if (FileUtils.copy(outputFile, remainVideoFile) == false) {
                        MLog.w("copy file fail.");
                    }
                    MLog.v("RemainVideoFile : " + remainVideoFile);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
        return true;
    }
    
    /**
     * Builds external storage/detector/<model>/<codec>/video_<rotation>_<width>x<height>.mp4; for
     * example, rotation 0 at 1080x1920 ends in video_0_1080x1920.mp4.
     */
    private String createRemainFile() {
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append(Environment.getExternalStorageDirectory());
        sbuilder.append(File.separator);
        sbuilder.append("detector");
        sbuilder.append(File.separator);
        sbuilder.append(Build.MODEL);
        sbuilder.append(File.separator);
        sbuilder.append(encoderInfo.getCodecName());
        sbuilder.append(File.separator);
        sbuilder.append(String.format("video_%s_%sx%s.mp4", 
                encoderInfo.displayResolution.getRotation(), 
                encoderInfo.displayResolution.getWidth(), 
                encoderInfo.displayResolution.getHeight()));
        // The path is passed to FileUtil.getUniqueFileName before use, so copies from repeated
        // runs can live side by side.
        return FileUtil.getUniqueFileName(sbuilder.toString());
    }

    /**
     * Scans every installed codec and returns the first one whose name equals codeName, ignoring
     * case; it returns null when codeName is empty or nothing matches.
     */
    private MediaCodecInfo createMediaCodecInfo(String codeName) {
        int numCodes = MediaCodecList.getCodecCount();
        
        for (int i = 0; i < numCodes; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            // Skips empty slots in the codec list so that getName() is never called on null.
            if (mediaCodecInfo == null) {
                continue;
            }
            
            if (TextUtils.isEmpty(codeName) == false && mediaCodecInfo.getName().toLowerCase().equals(codeName.toLowerCase())) {
                return mediaCodecInfo;
            }
        }
        return null;
    }
    
    /**
     * Bitrate is width * height * 30 * 0.25, capped at 12582912. For 1280x720 that is 6912000,
     * under the cap; for 1920x1080 it would be 15552000, so the cap applies. The watermark is left
     * null here and set by record().
     */
    private RSRecordConfig createRecordConfig(MediaCodecInfo mediaCodecInfo, String outputFile, int width, int height, int rotation) {
        int videoBitrate = (int) (width * height * 30 * (0.25f));
        if (videoBitrate > 12582912) videoBitrate = 12582912;
        
        RSRecordConfig recordConfig = new RSRecordConfig();
        recordConfig.mediaCodecInfo = mediaCodecInfo;
        // 30 frames per second with a key frame every second.
        recordConfig.mediaFormat = createMediaFormat(width, height, videoBitrate, 30, 1);
        // No audio format is set in this config.
        recordConfig.audioFormat = null;
        recordConfig.waterMarkInfo = null;
        recordConfig.bundle = new Bundle();
        // Bits 1 and 2 are OR-ed into the flag already in the new config; their meaning lies with
        // the provider.
        recordConfig.flag |= 1;
        recordConfig.flag |= 2;
        // The output path and rotation go to the provider through the bundle under these string
        // keys.
        recordConfig.bundle.putString("key_extra_string_file_path", outputFile);
        recordConfig.bundle.putInt("key_extra_integer_windows_rotation", rotation);
        return recordConfig;
    }
    
    /**
     * Protected so that subclasses can change the format; only width, height, bitrate, frame rate
     * and key-frame interval are set.
     */
    protected MediaFormat createMediaFormat(int width, int height, int bitRate
            , int frameRate, int iframeInterval) {
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        return mediaFormat;
    }
    
    

    public EncoderInfo getInfo() {
        return encoderInfo;
    }
    
    /**
     * Hands out a permit, which wakes a thread blocked in record(), and deletes the output file if
     * one is set.
     */
    public void release() {
        if (semaphore != null) {
            semaphore.release();
        }
        delete(outputFile);
    }
    
    /**
     * Wires one muxer into the provider and into both the video and the audio encoder, so all
     * tracks go to the same muxer.
     */
    public IRSRecordProvider createRSRecordProvider(Context context, RSMediaPermissionImpl permission) {
        // -------------------------------------
        // #1. permission 설정 및 RecordProvider 설정 
        // -------------------------------------
        RSRecordProviderImpl recordProvider = new RSRecordProviderImpl(context);
        IRSMediaMuxer mediaMuxer = null;
        IRSEncoder videoEncoder = null;
        
        // permission must not be null, since its flag is read directly.
        int flag = permission.getFlag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, bit 2 of the permission flag chooses virtual-display capture;
            // without it, ashmem capture is used.
            boolean isVirualDisplay = ((flag & 2) != 0);
            if (isVirualDisplay) {
                // VirtualDisplay 
                mediaMuxer = new RSMediaMuxerRecord18(context);
                videoEncoder = new EncoderVirtualDisplay(context);
                ((EncoderVirtualDisplay)videoEncoder).setVirtualDisplay(permission);
            } else {
                // Capture Ashmem
                mediaMuxer = new RSMediaMuxerRecord18(context);
                videoEncoder = new EncoderAshmemCapture18(context);
                ((EncoderAshmemCapture18)videoEncoder).setCaptureAshmem(permission);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Between JELLY_BEAN_MR2 and KitKat only ashmem capture is used, with the same muxer
            // class as on newer levels.
            mediaMuxer = new RSMediaMuxerRecord18(context);
            videoEncoder = new EncoderAshmemCapture18(context);
            ((EncoderAshmemCapture18)videoEncoder).setCaptureAshmem(permission);
        } else {
            // Below JELLY_BEAN_MR2 the 17 variants of both the muxer and the capture encoder are
            // used.
            mediaMuxer = new RSMediaMuxerRecord17(context);
            videoEncoder = new EncoderAshmemCapture17(context);
            ((EncoderAshmemCapture17)videoEncoder).setCaptureAshmem(permission);
        }
        
        recordProvider.setRSMediaMuxer(mediaMuxer);
        videoEncoder.setRSMediaMuxer(mediaMuxer);
        
        // A microphone audio encoder is always attached, whichever video path was chosen.
        EncoderAudioForMic audioEncoder = new EncoderAudioForMic(context);
        audioEncoder.setRSMediaMuxer(mediaMuxer);
        
        recordProvider.setVideoEncoder(videoEncoder);
        recordProvider.setAudioEncoder(audioEncoder);
        return recordProvider;
    }
    
    /**
     * Missing or null paths are ignored; a failed delete is only logged and does not throw.
     */
    protected void delete(String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            boolean success = file.delete();
            if (success == false) {
                MLog.w("delete fail.");
            }
        }
    }
}
