/*
 * Opens the feed video full screen with the extras a card passes, a stream URL and a start
 * position in milliseconds. Robolectric's ShadowMediaPlayer is given media info so each stream
 * reports a 60000 ms length and prepares at once. The test then pauses through the controller,
 * checks the shown times, mutes, and uses the fullscreen button to leave.
 */
package com.raltetix.mobizen.gametalk.controller.videoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.videoviewer.VideoControllerSSpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A feed video's full screen, opened as the card opens it: it plays from the card's position, and
 * its controller shows the times, pauses, mutes and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewerSSpeedActivityTest {

    @Test
    public void playsFromTheCardsPositionWithItsController() {
        // every stream is a minute long and ready at once
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 60000 ms and a preparation delay of 0, so the end time reads "1:00".
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewerSSpeedActivity.class)
                .putExtra("video_url", "http://127.0.0.1/v/1.m3u8").putExtra("video_seekTo", 12000);
        VideoViewerSSpeedActivity activity = Robolectric.buildActivity(VideoViewerSSpeedActivity.class, intent).setup().get();
        // Runs the queued prepare and start callbacks so the player is playing before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isPlaying());

        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layout_video);
        // The controller is taken as the last child added to the video layout.
        VideoControllerSSpeedView controller = (VideoControllerSSpeedView) layout.getChildAt(layout.getChildCount() - 1);
        controller.findViewById(R.id.iv_controller_pause).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isPlaying());
        // After a pause the controller stays on screen.
        assertTrue(controller.isShown());
        // 12000 ms is 12 seconds, so the current time reads "0:12"; 60000 ms gives "1:00" at the
        // end.
        assertEquals("0:12", ((TextView) controller.findViewById(R.id.tv_controller_time_current)).getText().toString());
        assertEquals("1:00", ((TextView) controller.findViewById(R.id.tv_controller_time_end)).getText().toString());

        controller.findViewById(R.id.iv_controller_mute).performClick();
        assertTrue(activity.isMute());
        controller.findViewById(R.id.iv_controller_fullscreen).performClick();
        // The fullscreen button on this screen finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
