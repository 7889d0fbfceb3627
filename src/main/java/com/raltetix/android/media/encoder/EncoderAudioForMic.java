/*
 * Captures microphone PCM through an AudioRecord wrapper, encodes it to AAC-LC with MediaCodec and
 * hands each encoded buffer to a muxer. Callers set the configuration and muxer, call
 * initialized() to open the input and build the format, then start(), which creates the codec and
 * runs the encode loop on a single-thread executor, blocking until that loop releases a latch.
 * Each loop pass drains at most one output buffer and fills at most one input buffer. When the
 * codec reports its output format, the track is added to the muxer and the muxer is started.
 * pause() and resume() build up dropTime, which shifts timestamps so paused spans are removed;
 * stop() ends the loop and release() tears down the codec, input and executor.
 */
package com.raltetix.android.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.config.RSAudioFormat;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerStream;
import com.raltetix.android.media.record.IRSRecordProvider.OnStateListener.IStateEventCode;
import com.raltetix.android.media.utils.ExecutorUtils;
import com.raltetix.android.permission.IAudioInput;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@TargetApi(16)
public class EncoderAudioForMic implements IRSEncoder {
    /**
     * Seconds that release() waits for the executor to terminate, passed to
     * ExecutorUtils.awaitTermination.
     */
    private final int RELEASE_TIME_OUT_SEC = 15;
    public final String MIME_TYPE = "audio/mp4a-latm";

    private Context context = null;
    private MediaCodec audioCodec = null;
    private MediaFormat audioFormat = null;
    private ExecutorService executorService = null;
    private OnMediaEncodingListener mediaEncodingListener = null;
    private IRSMediaMuxer mediaMuxer = null;
    private Configuration configuration = null;
    private long startTime = 0;
    /**
     * Volatile because stop() clears it on the caller's thread while the encode loop reads it on
     * the executor thread.
     */
    private volatile boolean isRunning = false;
    private OnEncoderListener encoderListener = null;
    private Future future = null;
    /**
     * Set by pause() and cleared by resume(); while true, the loop discards microphone data
     * instead of encoding it.
     */
    private boolean isDropIncordingData = false;
    /**
     * Total paused time in microseconds, subtracted from the wall clock by getPresentationTime().
     */
    private long dropTime = 0;
    private long startTimeUs = 0;
    /**
     * Wall-clock microseconds at the moment pause() was called; resume() measures the paused span
     * from here.
     */
    private long saveDropTime = 0;

    private final int STATE_UNINITIALIZED = -1;
    private final int STATE_INITIALIZED = 0;
    private final int STATE_STARTED = 1;
    private final int STATE_STOPPED = 2;
    private final int STATE_RELEASED = 3;
    /**
     * initialized() sets INITIALIZED, the loop's first output dequeue sets STARTED, stop() sets
     * STOPPED and release() sets RELEASED.
     */
    private int state = STATE_UNINITIALIZED;

    private IAudioInput audioInput = null;

    public EncoderAudioForMic(Context context) {
        this.context = context;
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Protected factory, so a subclass can supply an IAudioInput other than the microphone.
     */
    protected IAudioInput createAudioInput() {
        return new MicInput();
    }

    protected Context getContext() {
        return this.context;
    }

    @Override
    public boolean initialized() {
        boolean bInitialized = false;
        // Reset first, so a failed call leaves the state UNINITIALIZED.
        state = STATE_UNINITIALIZED;
        if (configuration == null || !configuration.isVaild() || configuration.audioFormat == null) {
            MLog.e("configuration : " + configuration);
            return bInitialized;
        }

        audioInput = createAudioInput();
        // For MicInput this opens an AudioRecord and briefly starts and stops it to check that the
        // microphone is usable.
        bInitialized = audioInput.initialized(configuration.audioFormat);
        if (!bInitialized) {
            MLog.e("createAudioInput fail : " + configuration);
            return bInitialized;
        }

        audioFormat = MediaFormat.createAudioFormat(
            MIME_TYPE,
            configuration.audioFormat.sampleRate,
            configuration.audioFormat.channelCount);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, configuration.audioFormat.audioBitRate);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        state = STATE_INITIALIZED;

        // A stream muxer gets timestamps that begin near zero (see the loop); other muxers get
        // wall-clock microseconds.
        if (mediaMuxer instanceof RSMediaMuxerStream) {
            startTimeUs = 0;
        } else {
            startTimeUs = System.currentTimeMillis() * 1000;
        }

        return bInitialized;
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
        return IRSEncoder.TYPE_AUDIO_MIC;
    }

    @Override
    public int getCodecInputType() {
        return IRSEncoder.TYPE_AUDIO_RECORD;
    }

    @Override
    public long getPresentationTime() {
        // Wall-clock microseconds minus paused time. Example: a 2 s pause adds 2,000,000 to
        // dropTime, so timestamps continue with no gap.
        return System.currentTimeMillis() * 1000 - dropTime;
    }

    @Override
    public MediaFormat getMediaFormat() {
        return audioFormat;
    }

    @Override
    public boolean start() {
        // The codec is created here rather than in initialized(), and it comes back already
        // configured and started.
        audioCodec = createAudioCodec(audioFormat);
        if (audioCodec == null) {
            MLog.e("createAudioCodec fail");
            return false;
        }

        CountDownLatch countDownLatch = new CountDownLatch(1);
        future = executorService.submit(new AudioEncoderRunnable(countDownLatch));

        try {
            // The loop counts down after its first output dequeue, early on API 17 and below, or
            // in its exception handler, so this wait ends in each of those cases.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public synchronized void uninitialized() {
        MLog.i("uninitialized");
        if (audioInput!=null) {
            audioInput.release();
            audioInput = null;
        }

        if (audioCodec != null) {
            try {
                audioCodec.stop();
            } catch (Exception e) {
                MLog.e(e);
            }

            try {
                audioCodec.release();
            } catch (Exception e) {
                MLog.e(e);
            }

            audioCodec = null;
        }
    }

    @Override
    public synchronized void stop() {
        MLog.i("stop");
        isRunning = false;

        // The muxer is stopped here only while the state is still INITIALIZED; once the loop has
        // moved it to STARTED, this call is skipped.
        if (state == STATE_INITIALIZED && mediaMuxer != null) {
            mediaMuxer.stop();
        }

        // Polls for up to 3000 ms for the encode loop's future to finish.
        waitLoopStop(3 * 1000);
        state = STATE_STOPPED;
    }

    @Override
    public void release() {
        MLog.d("release");
        // stop() runs first so the loop has ended, or its wait has timed out, before
        // uninitialized() stops and releases the codec the loop uses.
        stop();
        uninitialized();

        ExecutorUtils.awaitTermination(executorService, RELEASE_TIME_OUT_SEC);
        executorService = null;

        mediaEncodingListener = null;
        mediaMuxer = null;

        state = STATE_RELEASED;
    }

    @Override
    public void pause() {
        this.isDropIncordingData = true;
        // The loop keeps reading the microphone while paused but discards the data; see the drop
        // branch in run().
        saveDropTime = System.currentTimeMillis() * 1000;
    }

    @Override
    public void resume() {
        // Example: a pause at 10,000,000 µs and a resume at 13,000,000 µs add 3,000,000 to
        // dropTime.
        this.dropTime += (System.currentTimeMillis() * 1000 - saveDropTime);
        this.isDropIncordingData = false;
    }

    private MediaCodec createAudioCodec(MediaFormat format) {
        MediaCodec audioCodec = null;

        try {
            audioCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (audioCodec == null) {
            return null;
        }

        // configure must come before start; with no surface and no crypto, the codec takes input
        // through its own ByteBuffers.
        audioCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioCodec.start();

        return audioCodec;
    }

    private void waitLoopStop(int timeout) {
        if (future == null) {
            return;
        }

        long waitTime = System.currentTimeMillis();
        // Sleeps in 200 ms steps, so it can return up to about 200 ms after the timeout, and it
        // returns without error if the loop is still running.
        while (!future.isDone() && System.currentTimeMillis() - waitTime <= timeout) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyStarted(MediaFormat audioFormat) {
        // addTrack returns the listener that dequeueOutputBuffer passes every encoded buffer to,
        // so this must run before the first encoded buffer arrives.
        mediaEncodingListener = mediaMuxer.addTrack(audioFormat);

        MLog.i("audioFormat(" + audioFormat.hashCode() + ") : " + audioFormat.toString());
        mediaMuxer.start();
    }

    class AudioEncoderRunnable implements Runnable {
        private CountDownLatch countDownLatch;
        private long firstFrameTime = 0;
        private long presentationTime = 0;
        /**
         * Holds the array refreshed after INFO_OUTPUT_BUFFERS_CHANGED, because reassigning the
         * parameter does not reach the caller; run() copies it back after each call.
         */
        private ByteBuffer[] outputBuffers = null;

        public AudioEncoderRunnable(CountDownLatch countDownLatch) {
            this.countDownLatch = countDownLatch;
        }

        private boolean dequeueOutputBuffer(ByteBuffer[] encoderOutputBuffers, MediaCodec audioCodec, MediaCodec.BufferInfo bufferInfo) {
            // Waits up to 50,000 µs (50 ms) for encoded output.
            int outputBufferIndex = audioCodec.dequeueOutputBuffer(bufferInfo, 50000);
            // The first dequeue, whatever its result, moves the state to STARTED and unblocks
            // start().
            if (state == STATE_INITIALIZED) {
                state = STATE_STARTED;
                countDownLatch.countDown();
            }
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = encoderOutputBuffers[outputBufferIndex];
                // When the listener rejects a buffer, the buffer is still returned to the codec,
                // and the false result makes run() leave the loop.
                if (!mediaEncodingListener.onDequeueEvent(outputBuffer, bufferInfo)) {
                    MLog.w("audioDequeue Fail");
                    audioCodec.releaseOutputBuffer(outputBufferIndex, false);
                    return false;
                }

                audioCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else {
                switch (outputBufferIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        encoderOutputBuffers = audioCodec.getOutputBuffers();
                        outputBuffers = encoderOutputBuffers;
                        MLog.v("encoder output buffers changed");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // On newer APIs the track is added with the codec's actual output format,
                        // and the muxer is started at this point.
                        audioFormat = audioCodec.getOutputFormat();
                        notifyStarted(audioFormat);
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        MLog.e("unexpected result from encoder.dequeueOutputBuffer: " + outputBufferIndex);
                }
            }

            return true;
        }

        @Override
        public void run() {
            MLog.i("audioEncoder run..");

            try {
                ByteBuffer[] encoderInputBuffers = audioCodec.getInputBuffers();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                ByteBuffer[] encoderOutputBuffers = audioCodec.getOutputBuffers();

                isRunning = true;
                int inputLength;
                int inputIndex = -1;

                // The result is only logged; the loop runs even if recording did not start.
                boolean startRecordResult = audioInput.startRecording();
                MLog.d("startRecordResult : " + startRecordResult);

                // MicInput always returns 2048, so every read asks for 2048 bytes.
                int readSize = audioInput.getMinBufferSize();

                ByteBuffer dropData = ByteBuffer.allocateDirect(readSize);
                startTime = System.currentTimeMillis();
                MLog.i("[Audio] startTime: %d", startTime);

                // On API 17 and below, the track is added with the configured format before the
                // loop starts, and the latch is released here.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    countDownLatch.countDown();
                    notifyStarted(audioFormat);
                }

                while (isRunning) {
                    // While paused, the microphone is still drained into a scratch buffer every 20
                    // ms, and the codec is neither fed nor drained.
                    if (isDropIncordingData) {
                        ((Buffer) dropData).clear();
                        audioInput.read(dropData, 0, readSize);
                        Thread.sleep(20);
                        continue;
                    }

                    if (!dequeueOutputBuffer(encoderOutputBuffers, audioCodec, bufferInfo)) {
                        return;
                    }
                    if (outputBuffers != null) encoderOutputBuffers = outputBuffers;
                    // An input index that has been obtained is kept across passes until a read
                    // returns data, so the buffer is not lost when a read returns 0 or less.
                    if (inputIndex < 0) {
                        inputIndex = audioCodec.dequeueInputBuffer(50000);
                    }

                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer1 = encoderInputBuffers[inputIndex];
                        inputBuffer1.clear();
                        inputLength = audioInput.read(inputBuffer1, 0, readSize);

                        if (inputLength > 0) {
                            if (mediaMuxer instanceof RSMediaMuxerStream) {
                                if(firstFrameTime == 0){
                                    // Example with startTimeUs 0: first frame at 5,000,000 and a
                                    // later frame at 5,046,000 gives a timestamp of 46,000 µs.
                                    firstFrameTime = getPresentationTime();
                                }
                                presentationTime = startTimeUs + (getPresentationTime() - firstFrameTime);

                            } else {
                                presentationTime = getPresentationTime();
                            }

                            audioCodec.queueInputBuffer(inputIndex, 0, inputLength, presentationTime, 0);
                            inputIndex = -1;
                        }
                    }
                }
            } catch (Exception e) {
                // Releases the latch so start() cannot wait forever, then reports an audio
                // encoding error to the listener.
                MLog.e(Log.getStackTraceString(e));
                isRunning = false;
                countDownLatch.countDown();
                if (encoderListener != null) {
                    encoderListener.onError(IStateEventCode.EVENT_ERROR_AUDIO_ENCODING);
                }
            } finally {
                MLog.i("audioEncoder run enter end.");
                isRunning = false;

                // The input is released when the loop ends; uninitialized() checks for null, so it
                // does not release it twice.
                if (audioInput != null) {
                    audioInput.release();
                    audioInput = null;
                }

                MLog.i("audioEncoder run end.");
            }
        }
    }

    private class MicInput implements IAudioInput {
        private AudioRecord recorder = null;

        public MicInput() {
            MLog.d("createAudioInput for Mic");
        }

        @Override
        public boolean initialized(RSAudioFormat audioFormat) {
            // The platform's minimum buffer for this sample rate, channel config and encoding
            // becomes the AudioRecord's buffer size.
            int min_buffer_size = AudioRecord.getMinBufferSize(
                    audioFormat.sampleRate, audioFormat.channelConfig,
                    audioFormat.audioFormat);

            recorder = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    audioFormat.sampleRate,
                    audioFormat.channelConfig,
                    audioFormat.audioFormat,
                    min_buffer_size);

            boolean bOk = checkInputAudio(recorder);
            if (!bOk) {
                MLog.e("checkInputAudio fail");
                return false;
            }

            return true;
        }

        @Override
        public int read(ByteBuffer audioBuffer, int offset, int readSize) {
            if (recorder == null) {
                return -1;
            }

            // The offset argument is not used; the recorder reads up to readSize bytes into the
            // buffer.
            return recorder.read(audioBuffer, readSize);
        }

        @Override
        public int getMinBufferSize() {
            return 2048;
        }

        @Override
        public void release() {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

        @Override
        public boolean startRecording() {
            if (recorder == null) {
                return false;
            }

            try {
                recorder.startRecording();
                return true;
            } catch (Exception e) {
                MLog.e(e);
            }

            return false;
        }

        /**
         * Starts and stops the recorder as a probe. If it stays in RECORDSTATE_STOPPED after the
         * start, it is reported as unusable; on success it is left stopped for startRecording().
         */
        private boolean checkInputAudio(AudioRecord audioRecord) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                try {
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return false;
                }

                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    MLog.e("audioRecord not started.");
                    audioRecord.stop();
                    return false;
                }
            }

            audioRecord.stop();
            return true;
        }
    }
}
