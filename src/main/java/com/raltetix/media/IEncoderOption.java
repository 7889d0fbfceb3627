/*
 * Read-only encoder settings: video size, bit rate, frame rate and key-frame interval, whether
 * audio is used, and a nested set of audio capture settings.
 */
package com.raltetix.media;

public interface IEncoderOption {

    int getWidth();

    int getHeight();

    int getBitRate();

    int getFrameRate();

    int getIFrameInterval();

    boolean isUseAudio();

    /**
     * 오디오 설정정보를 반환한다.
     *
     * @return
     */
    IAudioOption getAudioOption();

    public interface IAudioOption {
        int getSampleRate();

        int getAudioBitRate();

        int getChannelCount();

        int getChannelConfig();

        int getAudioFormat();
    }

}
