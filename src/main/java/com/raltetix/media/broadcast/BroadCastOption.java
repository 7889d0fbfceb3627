/*
 * Holds broadcast encoder settings and persists them in private SharedPreferences, with a nested
 * audio settings class kept in a second preferences file. Values stay zero or null until read()
 * loads them, and any missing key is filled with a default derived from the screen size, the
 * camera profile or fixed constants. save() writes every field back, and both read and save also
 * run on the audio object. setBroadCastInfo updates and stores only the address and token, and the
 * getters return the last loaded or set values.
 */
package com.raltetix.media.broadcast;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.CamcorderProfile;

import com.raltetix.media.IEncoderOption;
import com.raltetix.media.utils.DisplayUtils;
import com.raltetix.media.utils.ScreenUtils;

public class BroadCastOption implements IBroadCastOption {

    /**
     * Size limit handed to DisplayUtils.validDisplaySize when no width has been stored yet.
     */
    private final int BROADCAST_MAX_P = 480;
    private final float CODEC_VALUE = 0.12f;
    private final int DEFAULT_FRAME_RATE = 30;
    private final int DEFAULT_IFRAME_INTERVAL = 1;

    //Preferencens Key
    private final String BROADCAST_PREF = "pref_broadcast_option";
    /**
     * Keys in the broadcast preferences file; the audio fields use separate keys in their own
     * file.
     */
    private final String KEY_WIDTH = "key_broadcast_option_width";
    private final String KEY_HEIGHT = "key_broadcast_option_height";
    private final String KEY_BITRATE = "key_broadcast_option_bitrate";
    private final String KEY_FRAMERATE = "key_broadcast_option_framerate";
    private final String KEY_IFRAMEINTERVAL = "key_broadcast_option_iframeinterval";
    private final String KEY_AUDIO_BROADCAST = "key_broadcast_option_audio_broadcast";
    private final String KEY_BROADCAST_ADDRESS = "key_broadcast_option_key_broadcast_address";
    private final String KEY_BROADCAST_TOKEN = "key_broadcast_option_key_broadcast_token";
    private final String KEY_BROADCAST_PIP_STATE = "key_broadcast_option_key_broadcast_pip_state";

    //~~~~~~~~~ Field ~~~~~~~~~~~
    private Context context = null;
    private int width = 0;
    private int height = 0;
    private int bitRate = 0;
    private int frameRate = 0;
    private int iFrameInterval = 0;
    private int pipState = 0;
    /**
     * True before read() runs, matching the default read() applies when the key is absent.
     */
    private boolean isAudioBroadCast = true;

    /**
     * Public and directly writable, but only save() or setBroadCastInfo persist changes to them.
     */
    public String broadCastAddress = null;
    public String broadCastToken = null;

    //음성 설정
    private AudioOption audioOption = null;

    private SharedPreferences preferences = null;

    public BroadCastOption(Context context) {
        this.context = context;

        audioOption = new AudioOption(context);
        preferences = context.getSharedPreferences(BROADCAST_PREF, Context.MODE_PRIVATE);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitRate() {
        return bitRate;
    }

    @Override
    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public int getIFrameInterval() {
        return iFrameInterval;
    }

    @Override
    public boolean isUseAudio() {
        return isAudioBroadCast;
    }

    @Override
    public IEncoderOption.IAudioOption getAudioOption() {
        return audioOption;
    }

    @Override
    public int getPIPState() {
        return pipState;
    }

    /**
     * Writes all video fields, the address, the token and the PIP state in one editor, and
     * commit() blocks until they are stored; the audio options are then committed to their own
     * file by a second write.
     */
    public synchronized void save() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_WIDTH, width);
        editor.putInt(KEY_HEIGHT, height);
        editor.putInt(KEY_FRAMERATE, frameRate);
        editor.putInt(KEY_BITRATE, bitRate);
        editor.putInt(KEY_IFRAMEINTERVAL, iFrameInterval);
        editor.putBoolean(KEY_AUDIO_BROADCAST, isAudioBroadCast);
        editor.putString(KEY_BROADCAST_ADDRESS, broadCastAddress);
        editor.putString(KEY_BROADCAST_TOKEN, broadCastToken);
        editor.putInt(KEY_BROADCAST_PIP_STATE, pipState);

        editor.commit();

        audioOption.save();
    }

    public synchronized void read() {
        // First run: with no stored width, the size comes from the screen, passes through
        // DisplayUtils.validDisplaySize with the 480 limit, and is turned to landscape so that
        // width is the longer side; height still prefers a stored value if one exists.
        if (preferences.contains(KEY_WIDTH) == false) {
            Point point = ScreenUtils.resolution(context, true);
            DisplayUtils.validDisplaySize(context, point, BROADCAST_MAX_P, true);

            // Example: a portrait point of 480 by 854 gives width 854 and height 480.
            if (point.x < point.y) {
                width = preferences.getInt(KEY_WIDTH, point.y);
                height = preferences.getInt(KEY_HEIGHT, point.x);
            }
            else {
                width = preferences.getInt(KEY_WIDTH, point.x);
                height = preferences.getInt(KEY_HEIGHT, point.y);
            }

        }
        else {
            // Width is known to be stored here, so the 0 default can only reach height, when its
            // key alone is missing.
            width = preferences.getInt(KEY_WIDTH, 0);
            height = preferences.getInt(KEY_HEIGHT, 0);
        }

        //기본 값은 30이다.
        frameRate = preferences.getInt(KEY_FRAMERATE, DEFAULT_FRAME_RATE);
        // Read after the frame rate because the default bit rate multiplies the width, height and
        // frame rate already loaded above.
        bitRate = preferences.getInt(KEY_BITRATE, getDefaultBitrate());
        iFrameInterval = preferences.getInt(KEY_IFRAMEINTERVAL, DEFAULT_IFRAME_INTERVAL);
        isAudioBroadCast = preferences.getBoolean(KEY_AUDIO_BROADCAST, true);

        broadCastAddress = preferences.getString(KEY_BROADCAST_ADDRESS, "");
        broadCastToken = preferences.getString(KEY_BROADCAST_TOKEN, "");

        // An absent key yields PIP_STATE_FRONT_CAMERA.
        pipState = preferences.getInt(KEY_BROADCAST_PIP_STATE, PIP_STATE_FRONT_CAMERA);

        audioOption.read();
    }

    /**
     * Sets both fields, then commits each value in its own editor, leaving every other stored
     * setting untouched.
     */
    @Override
    public void setBroadCastInfo(String broadCastAddress, String broadCastToken) {
        this.broadCastAddress = broadCastAddress;
        this.broadCastToken = broadCastToken;

        save(KEY_BROADCAST_ADDRESS, broadCastAddress);
        save(KEY_BROADCAST_TOKEN, broadCastToken);
    }

    /**
     * Synchronized like save() and read(), so this single-key commit does not interleave with
     * their writes on the same object.
     */
    private synchronized void save(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Default bit rate is pixels per second times 0.12: 640 by 480 at 30 frames gives 9,216,000,
     * times 0.12 is about 1,105,920.
     */
    private int getDefaultBitrate() {
        final float CODEC_VALUE = 0.12f;
        return (int)(width * height * frameRate * CODEC_VALUE);
    }

    /**
     * Lists the video and audio settings only; the address, token and PIP state are left out.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("BroadCastOption")
                .append(" width.").append(width)
                .append(", ").append("height.").append(height)
                .append(", ").append("bitRate.").append(bitRate)
                .append(", ").append("frameRate.").append(frameRate)
                .append(", ").append("iFrameInterval.").append(iFrameInterval)
                .append(", ").append("isAudioBroadCast.").append(isAudioBroadCast)
                .append(", ").append(audioOption.toString());

        return buffer.toString();
    }

    //오디오 옵션
    public static class AudioOption implements IEncoderOption.IAudioOption {

        /**
         * Audio settings live in their own preferences file under these keys.
         */
        private final String AUDIO_PREF = "pref_broadcast_audio_option";
        private final String KEY_SAMPLE_RATE = "key_broadcast_audio_option_sample_rate";
        private final String KEY_BIT_RATE = "key_broadcast_audio_option_audio_bitrate";
        private final String KEY_CHANNEL_COUNT = "key_broadcast_audio_option_channel_count";
        private final String KEY_CHANNEL_CONFIG = "key_broadcast_audio_option_channel_config";
        private final String KEY_AUDIO_FORMAT = "key_broadcast_audio_option_audio_format";

        //~~~~~ Field ~~~~~~
        public int sampleRate = 0;
        public int audioBitRate = 0;
        public int channelCount = 0;
        public int audioFormat = 0;
        public int channelConfig = 0;

        private SharedPreferences preferences = null;
        /**
         * Looked up once in the constructor, so the read() defaults reflect the profile available
         * at construction; null when none was found.
         */
        private CamcorderProfile profile = null;

        public AudioOption(Context context) {
            preferences = context.getSharedPreferences(AUDIO_PREF, Context.MODE_PRIVATE);
            profile = getCamcorderProfile();
        }

        @Override
        public int getSampleRate() {
            return sampleRate;
        }

        @Override
        public int getAudioBitRate() {
            return audioBitRate;
        }

        @Override
        public int getChannelCount() {
            return channelCount;
        }

        @Override
        public int getAudioFormat() {
            return audioFormat;
        }

        @Override
        public int getChannelConfig() {
            return channelConfig;
        }

        /**
         * Called from BroadCastOption.save(); the public fields can be changed directly before it.
         */
        public void save() {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(KEY_SAMPLE_RATE, sampleRate);
            editor.putInt(KEY_CHANNEL_COUNT, channelCount);
            editor.putInt(KEY_CHANNEL_CONFIG, channelConfig);
            editor.putInt(KEY_BIT_RATE, audioBitRate);
            editor.putInt(KEY_AUDIO_FORMAT, audioFormat);

            editor.commit();
        }

        /**
         * Missing keys fall back to the camcorder profile's sample and bit rates, one channel,
         * CHANNEL_IN_MONO and ENCODING_PCM_16BIT.
         */
        public void read() {
            sampleRate = preferences.getInt(KEY_SAMPLE_RATE, getDefaultSamplate());
            audioBitRate = preferences.getInt(KEY_BIT_RATE, getDefaultBitRate());
            channelCount = preferences.getInt(KEY_CHANNEL_COUNT, 1);
            channelConfig = preferences.getInt(KEY_CHANNEL_CONFIG, AudioFormat.CHANNEL_IN_MONO);
            audioFormat = preferences.getInt(KEY_AUDIO_FORMAT, AudioFormat.ENCODING_PCM_16BIT);
        }

        /**
         * Tries the default camera's high-quality profile, then camera 0's; if both are null, the
         * fixed defaults below apply.
         */
        private CamcorderProfile getCamcorderProfile() {
            CamcorderProfile temp = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            if (temp == null) {
                // 카메라 0번의 프로파일을 사용한다.
                temp = CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH);
                if (temp == null) {
                    temp = null;
                }
            }
            return temp;
        }

        private int getDefaultSamplate() {
            // Fixed fallback used only when no profile was found; otherwise the profile's audio
            // sample rate is used.
            int sampleRate = 16384;
            if (profile != null) {
                sampleRate = profile.audioSampleRate;
            }

            return sampleRate;
        }

        private int getDefaultBitRate() {
            // Same pattern: the fixed value applies only without a profile.
            int bitRate = 24576;
            if (profile != null) {
                bitRate = profile.audioBitRate;
            }
            return bitRate;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" AudioOption")
                    .append(" sampleRate.").append(sampleRate)
                    .append(", ").append("audioBitRate.").append(audioBitRate)
                    .append(", ").append("channelCount.").append(channelCount)
                    .append(", ").append("channelConfig.").append(channelConfig)
                    .append(", ").append("audioFormat.").append(audioFormat);

            return buffer.toString();
        }
    }

}
