/*
 * Holder for audio capture and encoding parameters, defaulting to 44100 Hz, mono, 16-bit PCM at
 * 96000 bits per second.
 */
package com.raltetix.android.media.config;

import android.media.AudioFormat;

public class RSAudioFormat {
    public int sampleRate = 44100;
    public int audioBitRate = 96000;
    
    /**
     * channelCount and channelConfig are independent fields; switching to stereo means changing
     * both.
     */
    public int channelCount = 1;
    
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    
    public RSAudioFormat() {
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("sampleRate:").append(sampleRate).append(", ");
        sb.append("audioBitRate:").append(audioBitRate).append(", ");
        sb.append("channelCount:").append(channelCount).append(", ");
        sb.append("audioFormat:").append(audioFormat).append(", ");
        sb.append("channelConfig:").append(channelConfig);
        return sb.toString();
    }
}
