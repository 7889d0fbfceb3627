/*
 * Exercises the challenge list, the badge chooser and two mission popups against the server that
 * Session starts, signed in as one user in setUp. Mission progress is produced by sending mission
 * events through Screens.call, which waits for each request's reply. Screens are built with
 * Robolectric, and row polls a RecyclerView until a row with a given label is attached. Results
 * are checked either on screen or by asking the server for badge info afterwards.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import static com.raltetix.gameduck.Screens.call;
import static com.raltetix.gameduck.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.ChallengeNotiDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.ReviewRequestDialog;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Challenges, missions and badges through their screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowPlayServices.class)
public class ChallengeTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        Session.stop();
        // Runs after the session stops, so the next test gets a new bus from Screens.
        Screens.newBus();
    }

    /**
     * Waits until an attached child of the list holds a TextView with this id and exactly this
     * text, and returns the whole row rather than the TextView.
     */
    private static View row(RecyclerView list, int id, String text) {
        // A one-element array lets the lambda hand the found row back out.
        View[] found = new View[1];
        Session.idleUntil(() -> {
            // Only attached children are scanned, so a row scrolled out of view is never found.
            for (int i = 0; i < list.getChildCount(); i++) {
                View t = list.getChildAt(i).findViewById(id);
                if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static ChallengeListActivity challenges() {
        return Robolectric.buildActivity(ChallengeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChallengeListActivity.class)).setup().get();
    }

    private static void comment3Times() {
        // Three events, each awaited before the next is sent, give the mission progress the list
        // later shows as "3".
        for (int i = 0; i < 3; i++) call(new APIEvent(), e -> Requestor.sendMissionEvent("COMMENT", e));
    }

    /** The challenge list shows each mission with my progress, and a mission opens its page. */
    @Test
    public void challengeListShowsProgressAndOpensAMission() {
        comment3Times();
        ChallengeListActivity list = challenges();
        RecyclerView missions = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Waiting for the Chatterbox row also guarantees the mission list has loaded.
        View chatterbox = row(missions, R.id.tv_name, "Chatterbox");
        assertEquals("3", Screens.text(chatterbox, R.id.tv_count));
        chatterbox.performClick();
        // The mission page opens inside the same activity, so its title changes to the mission
        // name.
        Session.idleUntil(() -> list.getTitle().toString().equals("Chatterbox"));
        Session.idleUntil(() -> list.findViewById(R.id.btn_use_badge) != null && list.findViewById(R.id.btn_use_badge).isEnabled());
    }

    /** The badge chooser, opened from the challenge list, sets the badge shown on my profile. */
    @Test
    public void badgeChooserSetsMyBadge() throws Exception {
        comment3Times();
        Session.signIn("ann@example.com", "secret1");
        ChallengeListActivity list = challenges();
        RecyclerView missions = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Only waits for the list to load; the change-badge button below is taken from the first
        // attached row.
        row(missions, R.id.tv_name, "Chatterbox");
        missions.getChildAt(0).findViewById(R.id.btn_change_badge).performClick();
        Activity chooser = Screens.next(list);
        RecyclerView badges = (RecyclerView) chooser.findViewById(R.id.recycler_view);
        row(badges, R.id.tv_channel_name, "Chatterbox").performClick();
        chooser.findViewById(R.id.btn_change).performClick();
        // Polls the server's badge info for index 2 until its string form reports the main badge
        // flag as Y.
        Session.idleUntil(() -> call(new APIEvent(), e -> Requestor.getBadgeInfo(2, e)).toString().contains("\"main_badge_step_yn\":\"Y\""));
    }

    /** The badge-earned popup shows the badge and opens its mission; the review request completes its mission and closes. */
    @Test
    public void badgeEarnedAndReviewPopupsShow() throws Exception {
        // Opened with target_id 1, the earned popup loads its badge and shows "First post".
        ChallengeNotiDialog earned = Robolectric.buildActivity(ChallengeNotiDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), ChallengeNotiDialog.class).putExtra("target_id", 1L)).setup().get();
        Session.idleUntil(() -> texts(earned).contains("First post"));
        earned.findViewById(R.id.tv_detail).performClick();
        Activity mission = Screens.next(earned);
        // The mission detail is hosted in a DefaultFragmentActivity.
        assertTrue(mission instanceof DefaultFragmentActivity);
        Session.idleUntil(() -> texts(mission).contains("Publish a post"));

        ReviewRequestDialog review = Robolectric.buildActivity(ReviewRequestDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewRequestDialog.class).putExtra("target_id", 3L)).setup().get();
        Session.idleUntil(() -> texts(review).contains("Rate the app in the store"));
        review.findViewById(R.id.btn_action).performClick();
        // Clicking the action button finishes the review popup.
        Session.idleUntil(review::isFinishing);
        // The review mission's badge info, index 3, must now report step 1.
        assertTrue(call(new APIEvent(), e -> Requestor.getBadgeInfo(3, e)).toString().contains("\"current_step\":1"));
    }
}
