/*
 * Builds an audio decoder that writes decoded audio into one output channel, and picks one of four
 * decoder kinds from how the sources were added. Sources added without a start time are kept in a
 * list in call order. Sources added with a start time go into an insertion-ordered map. build
 * chooses a combining decoder when there is any timed source or a positive combine duration.
 * Otherwise it makes a plain decoder with a filter chain for a single AAC 44100 Hz source, a
 * conversion decoder for any other single source, or a linked decoder for several sources. All
 * setters and adders must be called before build.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import com.raltetix.android.media.editor.clips.Volume;
import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.editor.transcoding.channel.AdjustVolumeChannelImpl;
import com.raltetix.android.media.editor.transcoding.channel.AudioChannelChangeImpl;
import com.raltetix.android.media.editor.transcoding.channel.ResampleAudioChannelImpl;
import com.raltetix.util.rslog.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AudioDecoderBuilder {

    /**
     * Stays null unless the setter is called, and is handed to whichever decoder build creates
     * exactly as it is.
     */
    private OnMediaWritableChannel onMediaWritableChannel = null;

    private ArrayList<OnMediaReadableChannel> mediaReadableChannels = null;
    /**
     * Keyed by channel, so adding the same channel twice keeps one entry with the later start
     * time, still in its first insertion position.
     */
    private LinkedHashMap<OnMediaReadableChannel, Long> combineReadableChannels = null;
    /**
     * A positive value forces the combining path even when every source was added without a start
     * time; the default of zero leaves the choice to the source counts.
     */
    private long

    combineAudioDurationUs = 0;

    public AudioDecoderBuilder() {
        mediaReadableChannels = new ArrayList<>();
        combineReadableChannels = new LinkedHashMap<>();
    }

    public void setOnMediaWritableChannel(OnMediaWritableChannel onMediaWritableChannel) {
        this.onMediaWritableChannel = onMediaWritableChannel;
    }

    public void addOnMediaReadableChannel(OnMediaReadableChannel mediaFileExtractor) {
        mediaReadableChannels.add(mediaFileExtractor);
    }

    public void addOnMediaReadableChannel(long startPresentationTimeUs, OnMediaReadableChannel mediaFileExtractor) {
        combineReadableChannels.put(mediaFileExtractor, startPresentationTimeUs);
    }

    public void setCombineAudioDurationUs(long duration) {
        combineAudioDurationUs = duration;
    }

    /**
     * Throws IllegalStateException when neither the list nor the map holds a source.
     */
    public IDecoder build() {

        if (mediaReadableChannels.size() == 0 && combineReadableChannels.size() == 0) {
            throw new IllegalStateException("mediaReadableChannels.size() is zero.");
        }

        IDecoder decoder = null;
        if (combineReadableChannels.size() > 0 || combineAudioDurationUs > 0) {
            MLog.i("CombineAudioDecoder create");
            CombineAudioDecoder audioDecoder = new CombineAudioDecoder(combineAudioDurationUs);
            audioDecoder.setOnMediaWritableChannel(onMediaWritableChannel);

            // Untimed sources are laid end to end, for example with durations of 3,000,000 and
            // 2,000,000 µs they start at 0 and 3,000,000 µs.
            long timeAccumulation = 0;
            for (OnMediaReadableChannel readableChannel : mediaReadableChannels) {
                audioDecoder.addOnMediaReadableChannel(timeAccumulation, readableChannel);
                timeAccumulation += readableChannel.getDurationUs();
            }
            // Timed sources are added after the sequential ones, in insertion order, each at its
            // own stored start time.
            Set<OnMediaReadableChannel> readableChannels = combineReadableChannels.keySet();
            Iterator<OnMediaReadableChannel> iterator = readableChannels.iterator();
            while (iterator.hasNext()) {
                OnMediaReadableChannel readableChannel = iterator.next();
                long startTime = combineReadableChannels.get(readableChannel);
                audioDecoder.addOnMediaReadableChannel(startTime, readableChannel);
            }
            decoder = audioDecoder;
        } else {
            // Reached only with no timed sources and no combine duration, so the list is not empty
            // here.
            if (mediaReadableChannels.size() == 1) {
                OnMediaReadableChannel onMediaReadableChannel = mediaReadableChannels.get(0);
                MediaFormat mediaFormat = onMediaReadableChannel.getMediaFormat();

                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                // The MIME comparison ignores case, and only AAC at exactly 44100 Hz takes this
                // branch, so the filter chain below never adds a resampler for it.
                if (mime.toLowerCase().equals(MediaFormat.MIMETYPE_AUDIO_AAC.toLowerCase())
                        && sampleRate == 44100) {
                    MLog.i("AudioDecoder create");
                    AudioDecoder audioDecoder = new AudioDecoder();
                    audioDecoder.setOnMediaReadableChannel(onMediaReadableChannel);
                    audioDecoder.setOnMediaWritableChannel(filterWritableChannel(onMediaWritableChannel,
                            channelCount, sampleRate,
                            onMediaReadableChannel.getVolumeClass()));
                    decoder = audioDecoder;
                } else {
                    // Any other single format, such as AAC at 48000 Hz, gets the bare output
                    // channel with no filter chain from this builder.
                    MLog.i("ConversionDecoder create");
                    ConversionDecoder audioDecoder = new ConversionDecoder();
                    audioDecoder.setOnMediaReadableChannel(onMediaReadableChannel);
                    audioDecoder.setOnMediaWritableChannel(onMediaWritableChannel);
                    decoder = audioDecoder;
                }
            } else {
                // Two or more untimed sources are handed over in the order they were added.
                MLog.i("LinkedAudioDecoder create");
                LinkedAudioDecoder audioDecoder = new LinkedAudioDecoder();
                for (OnMediaReadableChannel onMediaReadableChannel : mediaReadableChannels) {
                    audioDecoder.addOnMediaReadableChannel(onMediaReadableChannel);
                }
                audioDecoder.setOnMediaWritableChannel(onMediaWritableChannel);
                decoder = audioDecoder;
            }
        }

        return decoder;
    }

    /**
     * 샘플링이 44100이 아니면 44100으로 변환한다.
     * Mono 가 아닐경우 AudioChannelChangeImpl를,
     * Mono 일경우 AdjustVolumeChannelImpl를 연결한다.
     *
     * @param channelCount      오디오 채널 카운터 : 2(Stereo) | 1(Mono)
     * @param audioSamplingRate 오디오 샘플링 비율
     */
    public static OnMediaWritableChannel filterWritableChannel(
            OnMediaWritableChannel onMediaWritableChannel,
            int channelCount, int audioSamplingRate,
            Volume volume) {

        // The resampler wraps the given output, so samples pass through it before reaching that
        // output; sources already at 44100 Hz skip it.
        OnMediaWritableChannel samplingConversionChannel;
        if (audioSamplingRate != 44100) {
            samplingConversionChannel = new ResampleAudioChannelImpl(audioSamplingRate,
                    44100,
                    onMediaWritableChannel);
            MLog.i("add ResampleAudioChannelImpl filter volume(" + volume + ")");
        } else {
            samplingConversionChannel = onMediaWritableChannel;
        }

        OnMediaWritableChannel outputOnMediaWritableChannel;
        // Every count other than 1, for example 2 or 6, goes through AudioChannelChangeImpl with
        // the volume. Mono goes through AdjustVolumeChannelImpl instead. In both cases this stage
        // wraps the resampling stage, so data flows channel or volume stage, then resampler if
        // present, then output.
        if (channelCount != 1) {
            final OnMediaWritableChannel monoChangeChannel = new AudioChannelChangeImpl(samplingConversionChannel, volume);
            outputOnMediaWritableChannel = monoChangeChannel;
            MLog.i("add AudioChannelChangeImpl filter volume(" + volume + ")");
        } else {
            MLog.i("add AdjustVolumeChannelImpl filter volume(" + volume + ")");
            outputOnMediaWritableChannel = new AdjustVolumeChannelImpl(samplingConversionChannel,
                    volume);
        }
        return outputOnMediaWritableChannel;
    }
}
