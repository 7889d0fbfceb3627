/*
 * Checks that a game's broadcast list shows a live post together with its viewer count. Ann starts
 * a broadcast through Requestor. The server's reply reaches a BroadcastViewActivityTest.Answer on
 * the EventBus and is parsed into a Post. Ben then opens that post from MainActivity. readers()
 * asks the server until it counts him as one reader, and only then is BroadcastListActivity opened
 * for channel 1. The test waits for one row showing the count "1" and checks its title.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** A game's broadcast list: the game's posts on air, each with its viewers from the live video host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class BroadcastListActivityTest {

    @Before
    public void setUp() throws Exception {
        // Session is started before each test and stopped after it in tearDown, so every sign-in
        // and Requestor call below runs between the two.
        Session.start();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /** The post's readers as the app server counts them, through the app's own post call. */
    private static int readers(Post post) {
        // The APIEvent is the reply holder for this one request: idleUntil below polls until its
        // response is set, so readers() blocks until the server answers.
        APIEvent answer = new APIEvent();
        // The cast narrows the post's event_idx to the int that reqBroadcastLikeCount takes.
        Requestor.reqBroadcastLikeCount((int) post.event_idx, false, answer);
        Session.idleUntil(() -> answer.response != null);
        // The reply data is a JSON array, and only its first element is read as a Post; its
        // read_count is the value returned.
        return Post.gson().fromJson(answer.response.response_data.getAsJsonArray().get(0), Post.class).read_count;
    }

    @Test
    public void listShowsTheGamesBroadcastsWithViewers() {
        User ann = Session.signIn("ann@example.com", "secret1");
        // The reply to the start request arrives on the EventBus rather than in the APIEvent
        // passed to the call. The Answer is registered before the request so the event cannot be
        // missed, and it is unregistered afterwards so later events do not overwrite it.
        BroadcastViewActivityTest.Answer answer = new BroadcastViewActivityTest.Answer();
        EventBus.getDefault().register(answer);
        Requestor.reqBroadcastStart(ann.user_idx, 1, 1, "Live run", "Watch me", false, new APIEvent());
        Session.idleUntil(() -> answer.event != null);
        EventBus.getDefault().unregister(answer);
        Post live = Post.gson().fromJson(answer.event.response.response_data.getAsJsonArray().get(0), Post.class);

        // ben watches it, then opens the broadcasts of its game (channel 1)
        Session.signIn("ben@example.com", "secret2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentUtils.toPostView(main, live, false, true);
        // The list is opened only after the server reports exactly one reader, so the row's "1"
        // below reflects Ben's view of the post.
        Session.idleUntil(() -> readers(live) == 1);
        // The channel is passed as the last path segment of the data URI, and EXTRA_TITLE carries
        // the game's name.
        Intent open = new Intent(main, BroadcastListActivity.class).setData(Uri.parse("gameduck://broadcast/1"))
                .putExtra(Intent.EXTRA_TITLE, "Star Racer");
        BroadcastListActivity screen = Robolectric.buildActivity(BroadcastListActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Both parts must hold together: exactly one row, and that row's read count reads "1".
        Session.idleUntil(() -> list.getChildCount() == 1
                && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_read_count)).getText().toString()));
        assertEquals("Live run", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
