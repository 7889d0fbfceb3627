/*
 * Runs FollowFindActivity for three cases: one group's follow-all, follow-all on two groups at
 * once, and a single player's follow. Each case is confirmed by its toast, and where the user is
 * known also by reading the followings back through Requestor.getFollowings. The activity
 * controller is kept in a field so that tearDown can destroy it before Session.stop, even after a
 * failed assertion.
 */
package com.raltetix.mobizen.gametalk.controller.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.start.game.GameChoiceActivityTest;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Finding people to follow: "Follow all" of a recommended group, and one player's follow. */
@RunWith(RobolectricTestRunner.class)
public class FollowFindActivityTest {

    private ActivityController<FollowFindActivity> screen;

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();
        Session.stop();
    }

    @Test
    public void followAllOfAGroupFollowsItsPlayers() throws Exception {
        // Joy comes from GameChoiceActivityTest.joined. Her count of 2 followings afterwards shows
        // that the group's two players are all she follows.
        User me = GameChoiceActivityTest.joined("Joy");
        screen = Robolectric.buildActivity(FollowFindActivity.class);
        FollowFindActivity find = screen.setup().get();
        // the "Builders" group: Ben and Dan
        RecyclerView list = (RecyclerView) find.findViewById(R.id.recycler_view);
        list.findContainingItemView(Screens.shows(find, "Builders")).findViewById(R.id.layout_follow_action).performClick();

        // The toast names the group and how many players were followed, which is 2 for Ben and
        // Dan.
        Session.idleUntil(() -> find.getString(R.string.follow_group_follow_toast, "Builders", 2).equals(ShadowToast.getTextOfLatestToast()));
        // the list redraws its rows, so the group's row is looked up again
        assertFalse(list.findContainingItemView(Screens.shows(find, "Builders")).findViewById(R.id.layout_follow_action).isEnabled());
        APIEvent following = new APIEvent();
        // Two users in the first page of 20 followings means both group members reached the
        // server.
        JsonElement users = Screens.call(following, event -> Requestor.getFollowings(me.user_idx, 1, 20, event));
        assertEquals(2, users.getAsJsonArray().size());
    }

    @Test
    public void followAllOfTwoGroupsAnswersBoth() throws Exception {
        // Mend the same fault in FollowFindGridAdapter.java: the first group's answer no longer
        // unregisters the other group's listener.
        GameChoiceActivityTest.joined("Joy");
        screen = Robolectric.buildActivity(FollowFindActivity.class);
        FollowFindActivity find = screen.setup().get();
        RecyclerView list = (RecyclerView) find.findViewById(R.id.recycler_view);
        // Both rows are captured before either click, so both requests are sent before any answer.
        // The wait then needs both toasts, each with a count of 2, in either order.
        View racers = list.findContainingItemView(Screens.shows(find, "Top racers"));
        View builders = list.findContainingItemView(Screens.shows(find, "Builders"));
        racers.findViewById(R.id.layout_follow_action).performClick();
        builders.findViewById(R.id.layout_follow_action).performClick();

        Session.idleUntil(() -> ShadowToast.showedToast(find.getString(R.string.follow_group_follow_toast, "Builders", 2))
                && ShadowToast.showedToast(find.getString(R.string.follow_group_follow_toast, "Top racers", 2)));
    }

    @Test
    public void followOfAPlayerReachesTheServer() throws Exception {
        User me = Session.signIn("ann@example.com", "secret1");
        screen = Robolectric.buildActivity(FollowFindActivity.class);
        FollowFindActivity find = screen.setup().get();
        // below the groups, the players who follow Ann's games: Cho, whom she doesn't follow
        RecyclerView list = (RecyclerView) find.findViewById(R.id.recycler_view);
        // Cho's row sits below the groups, so the list scrolls 300 pixels on each poll until Cho's
        // name is drawn.
        Session.idleUntil(() -> {
            list.scrollBy(0, 300);
            return Screens.findText(list, "Cho") != null;
        });
        list.findContainingItemView(Screens.findText(list, "Cho")).findViewById(R.id.iv_add_follow).performClick();

        // The fallow_done toast naming Cho shows the app got its answer. The followings read back
        // must then contain Cho.
        Session.idleUntil(() -> ShadowToast.showedToast(find.getString(R.string.fallow_done, "Cho")));
        JsonElement users = Screens.call(new APIEvent(), event -> Requestor.getFollowings(me.user_idx, 1, 20, event));
        assertTrue(users.toString().contains("\"nick_name\":\"Cho\""));
    }
}
