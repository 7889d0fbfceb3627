/*
 * Starts FullscreenPlayerActivity with a "video_id" extra, lets the main looper run, and reads the
 * first child of the content view. It expects a text that names the given id and shows a playing
 * mark.
 */
package com.raltetix.core.base.youtube;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A YouTube card's full screen plays the video of its extra in the YouTube player (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenPlayerActivityTest {

    @Test
    public void playsTheGivenVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenPlayerActivity.class).putExtra("video_id", "abc123");
        FullscreenPlayerActivity activity = Robolectric.buildActivity(FullscreenPlayerActivity.class, intent).setup().get();
        // Runs posted work first, so the player's text is set before the test reads it.
        ShadowLooper.idleMainLooper();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals("YouTube abc123 \u25B6 playing", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
