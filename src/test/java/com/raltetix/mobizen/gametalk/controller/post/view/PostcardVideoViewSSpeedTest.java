/*
 * Reads the seeded video post through the API as the post screens do and builds the card directly
 * from the post's first content step. The surface's callbacks are invoked by hand; once the card
 * reports playing, the post is fetched again until the server's play count has moved from 0 to 1.
 * Then the full-screen button in the controller is clicked, and the started intent must name the
 * viewer and carry the same video URL. setUp gives every shadow media player a fixed duration so
 * the card's player can prepare.
 */
package com.raltetix.mobizen.gametalk.controller.post.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.videoviewer.VideoViewerSSpeedActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.greenrobot.event.EventBus;

/**
 * A feed video card, made as the post screens make it for a tapped card: it plays the video, the
 * play reaches the server, and the controller's full-screen button opens the viewer where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PostcardVideoViewSSpeedTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ben@example.com", "secret2");
        // Every data source gets a 60000 ms duration and a preparation delay of 0 ms, so preparing
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    public static class Answer {
        APIEvent event;

        public void onEvent(APIEvent event) {
            if (event.isMine("video post")) this.event = event;
        }
    }

    /** The seeded video post (2), as the post screens read it. */
    private static PostContent video() {
        Answer answer = new Answer();
        APIEvent event = new APIEvent();
        event.tag = "video post";
        EventBus.getDefault().register(answer);
        try {
            Requestor.getPost(2, event);
            Session.idleUntil(() -> answer.event != null);
        } finally {
            EventBus.getDefault().unregister(answer);
        }
        // The first entry of step_data is the video content the card is built from.
        return Post.gson().fromJson(answer.event.response.response_data.getAsJsonArray().get(0), Post.class).step_data.get(0);
    }

    @Test
    public void tapPlaysTheVideoAndFullScreenOpensTheViewer() {
        PostContent content = video();
        // A zero count at the start means the later wait for 1 counts only this test's play.
        assertEquals(0, content.video_file.play_count);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostcardVideoViewSSpeed card = new PostcardVideoViewSSpeed(content, LayoutInflater.from(activity), 0, 0);
        activity.setContentView(card.getPageView());

        // a tapped card is made to play at once: it starts when its surface is there
        SurfaceView surface = (SurfaceView) card.getPageView().findViewById(R.id.surface_view);
        // The fake holder does not call its callbacks itself; invoking surfaceCreated on every
        // registered callback delivers the event that starts the card's playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(surface.getHolder());
        Session.idleUntil(card::isPlaying);
        // The count lives on the server, so each poll calls video() again and reads the fresh
        // post.
        Session.idleUntil(() -> video().video_file.play_count == 1);

        ViewGroup layout = (ViewGroup) card.getPageView().findViewById(R.id.layout_video);
        // The controller is taken as the last child of the video layout, and the full-screen
        // button is looked up inside it.
        layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.iv_controller_fullscreen).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewerSSpeedActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the same URL the content holds, so it opens the same file.
        assertEquals(content.video_file.video_url, viewer.getStringExtra("video_url"));
    }
}
