/*
 * Tests for the user-recommendation step and for a follow button on a list row. Each test ends by
 * polling the signed-in user's following list on the server until it holds exactly the one
 * expected user. Both tests sign users up with GameChoiceActivityTest.joined and read API answers
 * with its call helper.
 */
package com.raltetix.mobizen.gametalk.controller.start.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.ui.UserFollowersActivity;
import com.raltetix.mobizen.gametalk.controller.start.game.GameChoiceActivityTest;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older follow-suggestion step: pick recommended users, follow them on Done. */
@RunWith(RobolectricTestRunner.class)
public class UserRecommendActivityTest {

    /**
     * Only pickedUserIsFollowedOnDone sets this field, so it can be null in tearDown.
     */
    private ActivityController<UserRecommendActivity> screen;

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
    public void pickedUserIsFollowedOnDone() {
        User me = GameChoiceActivityTest.joined("Kim");
        screen = Robolectric.buildActivity(UserRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRecommendActivity.class));
        UserRecommendActivity recommend = screen.setup().get();
        RecyclerView users = (RecyclerView) recommend.findViewById(R.id.recycler_view);
        // The test waits until the recommended users have arrived and at least one row is laid
        // out.
        Session.idleUntil(() -> users.getChildCount() > 0);
        // The nickname of the first row is taken before the click, so the server's following list
        // can be compared with it afterwards.
        String picked = ((TextView) users.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString();
        users.getChildAt(0).performClick();
        shadowOf(recommend).clickMenuItem(R.id.menu_done);
        // The intent is read right after Done, without any wait, so the start of MainActivity has
        // to happen during the menu click itself.
        assertEquals(MainActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());

        APIEvent following = new APIEvent();
        // Each poll fetches the list again with the same APIEvent. Because call asserts success, a
        // failed answer ends the test instead of being retried.
        Session.idleUntil(() -> {
            JsonElement list = GameChoiceActivityTest.call(following, () -> Requestor.getFollowings(me.user_idx, 1, 20, following));
            return list.getAsJsonArray().size() == 1
                    && picked.equals(list.getAsJsonArray().get(0).getAsJsonObject().get("nick_name").getAsString());
        });
    }

    @Test
    public void followOnAListRowFollowsThatRowsUser() {
        // Two extra users sign up first, then Kim, who is left as the signed-in user because
        // joined stores the last signup.
        GameChoiceActivityTest.joined("Eve");
        GameChoiceActivityTest.joined("Fay");
        User me = GameChoiceActivityTest.joined("Kim");
        APIEvent recommended = new APIEvent();
        // The user at index 5 of the first page of recommendations is the target. The answer must
        // hold at least six entries, or get(5) throws.
        long rowUser = GameChoiceActivityTest.call(recommended, () -> Requestor.getRecommendedUsers(1, recommended))
                .getAsJsonArray().get(5).getAsJsonObject().get("user_idx").getAsLong();
        ActivityController<UserFollowersActivity> followers = Robolectric.buildActivity(UserFollowersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserFollowersActivity.class)).setup();
        RecyclerView rows = (RecyclerView) followers.get().findViewById(R.id.recycler_view);
        // The test waits for at least seven adapter items. The assertion at the end checks that
        // the row at adapter position 5 follows the same user as index 5 of the answer.
        Session.idleUntil(() -> rows.getAdapter().getItemCount() > 6);
        // The list is scrolled so that position 5 is bound to a holder, since
        // findViewHolderForAdapterPosition returns null for unbound positions.
        rows.scrollToPosition(5);
        Session.idleUntil(() -> rows.findViewHolderForAdapterPosition(5) != null);
        rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_add_follower).performClick();

        APIEvent following = new APIEvent();
        Session.idleUntil(() -> {
            JsonElement list = GameChoiceActivityTest.call(following, () -> Requestor.getFollowings(me.user_idx, 1, 20, following));
            return list.getAsJsonArray().size() == 1 && list.getAsJsonArray().get(0).getAsJsonObject().get("user_idx").getAsLong() == rowUser;
        });
        // This controller is not kept in screen, so it is destroyed here. A failure before this
        // line skips the destroy.
        followers.destroy();
    }
}
