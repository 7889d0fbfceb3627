/*
 * Walks through the last sign-up step. On FollowFindSignActivity the test ticks the screen's agree
 * box and the Builders group, then chooses Done. It expects MainActivity to start, the account
 * status to be J3, and Joy to follow four users on the server.
 */
package com.raltetix.mobizen.gametalk.controller.follow.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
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

/** Following recommended players at the end of sign-up. */
@RunWith(RobolectricTestRunner.class)
public class FollowFindSignActivityTest {

    private ActivityController<FollowFindSignActivity> screen;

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
    public void recommendedPlayersAndAGroupAreFollowed() {
        User me = GameChoiceActivityTest.joined("Joy");
        screen = Robolectric.buildActivity(FollowFindSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowFindSignActivity.class));
        FollowFindSignActivity sign = screen.setup().get();
        // The follow count row becomes visible once loading is done, and only then is the screen's
        // chk_agree ticked.
        Session.idleUntil(() -> sign.findViewById(R.id.layout_follow_count).getVisibility() == View.VISIBLE);
        ((CheckBox) sign.findViewById(R.id.chk_agree)).setChecked(true);
        RecyclerView groups = (RecyclerView) sign.findViewById(R.id.recycler_view);
        // The Builders group is child 1, so more than one child must be drawn before it can be
        // ticked.
        Session.idleUntil(() -> groups.getChildCount() > 1);
        // the "Builders" group: Ben and Dan
        ((CheckBox) groups.getChildAt(1).findViewById(R.id.chk_agree)).setChecked(true);
        // Done is chosen from the menu. The wait ends once an activity has been started, and that
        // activity must be MainActivity.
        shadowOf(sign).clickMenuItem(R.id.menu_done);
        Session.idleUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        assertEquals("J3", AccountHelper.getMe().status);

        APIEvent following = new APIEvent();
        // This call helper from GameChoiceActivityTest takes the event and a lambda that sends the
        // request, unlike the Screens.call form used in other tests.
        JsonElement users = GameChoiceActivityTest.call(following, () -> Requestor.getFollowings(me.user_idx, 1, 20, following));
        // Ann, Ben and Cho are recommended; Dan comes with the group
        assertEquals(4, users.getAsJsonArray().size());
    }
}
