/*
 * Captures the device's remote submix audio (the mixed playback output) through an AudioRecord
 * instead of the microphone. initialized builds the recorder from the given format and test-starts
 * it once to see whether the input is free. startRecording then starts it for real and raises the
 * music stream to full volume, and read pulls samples into a ByteBuffer. The recorder is shared by
 * every method: it is null before initialization and after release, so read then returns -1 and
 * startRecording returns false.
 */
package com.raltetix.android.permission.input;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.raltetix.android.media.config.RSAudioFormat;
import com.raltetix.android.permission.IAudioInput;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

public class AudioInputSubMix implements IAudioInput{

    private AudioRecord audioRecord = null;
    /**
     * Platform minimum buffer size for the requested format, used as the recorder's internal
     * buffer size.
     */
    private int audioMinBufferSize = 0;
    /**
     * Used only by getMinBufferSize to scale the read size.
     */
    private int channelCount = 0;
    private Context context = null;

    public AudioInputSubMix(Context context) {
        this.context = context;
    }

    @Override
    public boolean initialized(RSAudioFormat audioFormat) {

        this.channelCount = audioFormat.channelCount;

        this.audioMinBufferSize = AudioRecord.getMinBufferSize(
                audioFormat.sampleRate,
                audioFormat.channelConfig,
                audioFormat.audioFormat);

        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.REMOTE_SUBMIX, audioFormat.sampleRate, audioFormat.channelConfig, audioFormat.audioFormat, this.audioMinBufferSize);


        // On success checkInputAudio leaves the recorder stopped, so startRecording is still
        // needed before reading.
        boolean isReady = this.checkInputAudio(audioRecord);
        if (!isReady) {
            MLog.e("checkInputAudio fail");
            return false;
        }
        return true;
    }


    @Override
    public int read(ByteBuffer audioByteBuffer, int audioBufferSize, int audioBufferCount) {

        if (this.audioRecord != null)
            return audioRecord.read(audioByteBuffer, audioBufferCount);

        return -1;
    }

    @Override
    public int getMinBufferSize() {
        // Fixed at 2048 bytes per channel, e.g. stereo gives 4096, independent of
        // audioMinBufferSize.
        return this.channelCount * 2048;
    }

    @Override
    public void release() {

        if (this.audioRecord != null) {
            this.audioRecord.release();
            this.audioRecord = null;
        }
        this.context = null;
    }

    @Override
    public boolean startRecording() {

        if (this.audioRecord != null) {
            try {
                this.audioRecord.startRecording();
                // Reached only if the start did not throw.
                this.setMaxVolume();
                return true;
            } catch (Exception ex) {
                MLog.e(ex);
            }
        }
        return false;
    }

    private void setMaxVolume() {

        // Needs the Context, which release clears together with the recorder, so startRecording
        // never gets here after release.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (current != max) {
            // FLAG_REMOVE_SOUND_AND_VIBRATE drops any pending volume-change sound or vibration.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * AudioRecord, AudioTrack 를 사용하기위해서는 mediarecorder audio input 을 사용하고 있지 않아야한다.
     * 이를 체크하는 함수로 mediarecorder 가 이미 사용되고 있을경우 startRecording 을 해도 audioRecord.getRecordingState() 는
     * AudioRecord.RECORDSTATE_STOPPED 상태가 유지된다.
     */
    private boolean checkInputAudio(AudioRecord recorder) {
        // An already-recording recorder skips the test start and is just stopped below.
        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {

            try {
                recorder.startRecording();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }

            // Still stopped after startRecording means another client holds the audio input.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                MLog.e("audioRecord not started.");
                recorder.stop();
                return false;
            }
        }
        // Both passing paths stop here, so the recorder is always left stopped.
        recorder.stop();
        return true;
    }
}
