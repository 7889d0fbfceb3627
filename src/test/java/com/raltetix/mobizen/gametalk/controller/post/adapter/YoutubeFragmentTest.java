/*
 * Fetches a seeded post through the API, waiting on the event bus for the answer tagged for this
 * test, and opens the post screen with the intent that IntentUtils starts from a bare activity. It
 * then taps the parent of the thumbnail inside the card's body and runs the looper until the
 * fragment in the mini-player slot has a view whose text ends with "playing". Finally it checks
 * that text in full and that the player layout is visible. Session is started and signed in before
 * each test and stopped after it.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.post.PostViewActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/**
 * A YouTube card on the post's screen, opened as a feed card opens it: a tap on the video puts
 * the mini-player (YoutubeFragment) over the card, and it plays the card's video.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeFragmentTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /**
     * Bus subscriber that keeps only the event tagged for this test, so answers to other requests
     * on the default bus leave the field null.
     */
    public static class Answer {
        APIEvent event;

        public void onEvent(APIEvent event) {
            if (event.isMine("youtube post")) this.event = event;
        }
    }

    /** The first view with the id inside a view with the other id (the card's contents). */
    private static View find(View view, int inside, int id, boolean in) {
        // The in flag turns true only once the walk has passed a view with the inside id, so a
        // matching view outside the card's body is skipped.
        if (in && view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The flag is passed down and never reset, so every descendant of the body
                // qualifies; the walk is depth-first and the first match in child order wins.
                View found = find(((ViewGroup) view).getChildAt(i), inside, id, in || view.getId() == inside);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tapOnTheVideoPlaysItInTheMiniPlayer() {
        Answer answer = new Answer();
        APIEvent event = new APIEvent();
        event.tag = "youtube post";
        EventBus.getDefault().register(answer);
        // The answer arrives later on the bus, so the subscriber is registered before the request
        // and removed only after idleUntil has seen the event.
        Requestor.getPost(3, event);
        Session.idleUntil(() -> answer.event != null);
        EventBus.getDefault().unregister(answer);
        // response_data is a JSON array whose first element is read with the model's own Gson, so
        // fields map as the app maps them.
        Post post = Post.gson().fromJson(answer.event.response.response_data.getAsJsonArray().get(0), Post.class);

        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.toPostView(feed, post, false, true);
        // The shadow records the started intent instead of launching it, and the test builds
        // PostViewActivity from that intent itself.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        PostViewActivity activity = Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
        View[] thumb = new View[1];
        // The thumbnail can appear only after the post's content is bound, so the search is
        // repeated on each poll; it also waits for the thumbnail's parent, which receives the
        // click.
        Session.idleUntil(() -> (thumb[0] = find(activity.getWindow().getDecorView(), R.id.body, R.id.iv_thumb, false)) != null && thumb[0].getParent() != null);
        ((View) thumb[0].getParent()).performClick();

        View[] player = new View[1];
        // The fragment, its view and the final text can each still be missing on a poll, so all
        // three are checked together and the view is kept for the asserts.
        Session.idleUntil(() -> activity.getFragmentManager().findFragmentById(R.id.youtube_fragment) != null
                && (player[0] = activity.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView()) != null
                && ((TextView) player[0]).getText().toString().endsWith("playing"));
        assertEquals("YouTube dQw4w9WgXcQ \u25B6 playing", ((TextView) player[0]).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_youtube).getVisibility());
    }
}
