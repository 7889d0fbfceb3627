/*
 * Checks the path from a live broadcast post to its viewing screen, then liking the post and
 * following its author. Ann starts a broadcast, and the reply is caught on the EventBus by the
 * Answer holder. Ben opens the parsed post from MainActivity through IntentUtils.toPostView. The
 * intent that this starts must name BroadcastViewActivity, and the screen is built from that
 * intent. The test then waits for the like count to go from "0" to "1" with the view selected, and
 * for the follow button to become selected.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Watching a broadcast post: it opens in the broadcast screen; like and follow its author. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class BroadcastViewActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /**
     * Bus subscriber that keeps the last APIEvent it received; BroadcastListActivityTest reuses it
     * for the same start request.
     */
    public static class Answer {
        APIEvent event;

        /**
         * greenrobot's EventBus delivers events to public methods named onEvent, so this name is
         * what makes registration work.
         */
        public void onEvent(APIEvent event) {
            this.event = event;
        }
    }

    @Test
    public void watchLikeAndFollow() {
        // ann goes on air, as the broadcast service's bookkeeping does
        User ann = Session.signIn("ann@example.com", "secret1");
        Answer answer = new Answer();
        EventBus.getDefault().register(answer);
        // A fresh APIEvent goes with the request; the test reads the reply from the Answer
        // instead.
        Requestor.reqBroadcastStart(ann.user_idx, 1, 1, "Live run", "Watch me", false, new APIEvent());
        Session.idleUntil(() -> answer.event != null);
        EventBus.getDefault().unregister(answer);
        Post live = Post.gson().fromJson(answer.event.response.response_data.getAsJsonArray().get(0), Post.class);
        assertTrue(live.isBroadcast());

        Session.signIn("ben@example.com", "secret2");
        // ben taps the broadcast's card in the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentUtils.toPostView(main, live, false, true);
        // toPostView starts an activity rather than returning one, so the started intent is taken
        // from main's shadow.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BroadcastViewActivity.class.getName(), open.getComponent().getClassName());
        BroadcastViewActivity screen = Robolectric.buildActivity(BroadcastViewActivity.class, open).setup().get();
        TextView likes = (TextView) screen.findViewById(R.id.tv_like_count);
        // The like count must first read "0" before clicking, so the later "1" comes from the
        // click alone.
        Session.idleUntil(() -> "0".equals(likes.getText().toString()));

        likes.performClick();
        // After one click both the count "1" and the selected state must show.
        Session.idleUntil(() -> "1".equals(likes.getText().toString()) && likes.isSelected());
        screen.findViewById(R.id.btn_follow).performClick();
        Session.idleUntil(() -> screen.findViewById(R.id.btn_follow).isSelected());
    }
}
