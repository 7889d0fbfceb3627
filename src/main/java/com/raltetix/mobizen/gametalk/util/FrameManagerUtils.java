/*
 * Pulls still frames from a video file and reads a video's duration. Each getFrameManager call
 * gives a new instance with its own MediaMetadataRetriever. Call initialization with a path first,
 * then getBitmapToFrame as often as needed, then release. Without a successful initialization,
 * frame requests return null. getDurationTime is independent of this sequence and opens its own
 * player.
 */
package com.raltetix.mobizen.gametalk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;

public class FrameManagerUtils {

    /**
     * Factor from milliseconds to microseconds, because getFrameAtTime takes microseconds.
     */
    private final int MILLISECOND = 1000;

    private MediaMetadataRetriever mediaMetadataRetriever;


    private FrameManagerUtils () {
        /* 기능 초기화를 위한 기본 생성자 */
    }

    public static FrameManagerUtils getFrameManager() {
        return new FrameManagerUtils();
    }

    public void initialization(@NonNull String videoPath) {
        mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
        } catch (Exception e) {
            // If the retriever cannot open the path, it is released and set to null, so later
            // frame calls return null instead of throwing.
            release();
        }
    }

    public int getDurationTime(Context context, String url) {
        // A temporary player is created only to read the length in milliseconds and is released
        // right after. 0 is returned when the Uri cannot be opened.
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(url));
        if (mp == null) {
            return 0;
        }
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    public Bitmap getBitmapToFrame(int position) {
        if (mediaMetadataRetriever != null) {
            // position is in milliseconds: 2500 becomes 2,500,000 microseconds. The long cast
            // happens before the multiply, so large positions do not overflow int. CLOSEST_SYNC
            // returns the nearest key frame, which may not be at the exact time.
            return mediaMetadataRetriever.getFrameAtTime((long) position * MILLISECOND, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }else {
            return null;
        }
    }

    /**
     * 사용한 리소스 해제
     */
    public void release() {
        if (mediaMetadataRetriever != null) {
            try {
                // Declared to throw IOException from API 29 on.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
            mediaMetadataRetriever = null;
        }
    }

}
