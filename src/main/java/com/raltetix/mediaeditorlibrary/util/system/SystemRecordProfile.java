/*
 * Reads the audio bit rate and sample rate for recording from the device's high-quality camcorder
 * profile and stores them in the shared MediaEditorData.
 */
package com.raltetix.mediaeditorlibrary.util.system;

import android.media.CamcorderProfile;

import com.raltetix.mediaeditorlibrary.util.MediaEditorData;

public class SystemRecordProfile {
    /**
     * 녹화에 사용될 수있는 오디오 설정을 가져옴.
     */
    public static void setCamcorderProfile() {
        // Tries the default camera's high profile first and then camera 0's, before falling back
        // to fixed values.
        CamcorderProfile cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        if (cpHigh != null) {
            setRecordProfile(cpHigh);
        } else {
            // 고품질이 없는경우 0번 카메라의 고품질도 체크
            cpHigh = CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH);
            if(cpHigh != null) {
                setRecordProfile(cpHigh);
            } else {
                // 고품질로 설정할 수 있는 녹화 기능이 없음.
                setRecordProfile(null);
            }
        }
    }

    private static void setRecordProfile(CamcorderProfile profile) {
        MediaEditorData data = MediaEditorData.getInstance();
        if(profile != null) {
            data.audioBitRate = profile.audioBitRate;
            data.sampleRate = profile.audioSampleRate;
        } else {
            // Fixed fallback: 96000 bit/s audio at a 16000 Hz sample rate.
            data.audioBitRate = 96000;
            data.sampleRate = 16000;
        }
    }
}
