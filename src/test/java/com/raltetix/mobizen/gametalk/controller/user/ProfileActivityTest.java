/*
 * Robolectric tests for profiles and the social graph against the data behind Session.signIn:
 * viewing profiles, following and unfollowing, the follow lists, hiding users, linking a YouTube
 * channel, editing the description and intro, and pulling down to refresh. Each test signs in as
 * me in setUp, drives the UI, and checks the result by polling the API through Screens.call until
 * the server reflects the change. The tests expect user 2 to show as Ben and user 3 as Cho.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.follow.FollowFindActivity;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.FullscreenImageViewer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Profiles and the social graph: a profile, following, the follow lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class ProfileActivityTest {

    /**
     * Set in setUp by Session.signIn. Its user_idx opens the user's own profile and scopes the API
     * checks.
     */
    private User me;

    @Before
    public void setUp() throws Exception {
        Session.start();
        me = Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /** A profile, opened as an avatar opens it; waits for its tabs. */
    private ProfileActivity open(long userIdx) throws Exception {
        // A blank host activity goes through IntentUtils.toUserProfile, as an avatar tap does.
        // Screens.next then yields the started profile, and the text "Bookmarks" serves as the
        // sign that its tabs are loaded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.toUserProfile(host, userIdx);
        ProfileActivity profile = (ProfileActivity) Screens.next(host);
        Session.idleUntil(() -> Screens.texts(profile).contains("Bookmarks"));
        return profile;
    }

    private String myFollowings() {
        // String.valueOf turns the answer into text, so callers can test it with contains.
        return String.valueOf(Screens.call(new APIEvent(), e -> Requestor.getFollowings(me.user_idx, 1, 20, e)));
    }

    @Test
    public void profileShowsUserAndMineShowsPages() throws Exception {
        ProfileActivity ben = open(2);
        assertEquals("Ben", Screens.text(ben.getWindow().getDecorView(), R.id.tv_nickname));
        assertTrue(Screens.texts(ben).contains("Builds castles"));

        // Opening the signed-in user's own idx must give the MyProfileActivity subclass, which
        // shows extra text such as Records and Pages.
        ProfileActivity mine = open(me.user_idx);
        assertTrue(mine instanceof MyProfileActivity);
        String texts = Screens.texts(mine);
        assertTrue(texts, texts.contains("Speedrunner") && texts.contains("Records") && texts.contains("Pages"));
    }

    @Test
    public void followRaisesFollowerCountAndFillsMyFollowing() throws Exception {
        // Cho starts at "0" followers. Follow must raise the count to "1" and add Cho to my
        // followings; unfollow must bring both back.
        ProfileActivity cho = open(3);
        assertEquals("0", Screens.text(cho.getWindow().getDecorView(), R.id.tv_user_stat_follower));
        assertFalse(myFollowings().contains("Cho"));
        shadowOf(cho).clickMenuItem(R.id.menu_follow);
        Session.idleUntil(() -> "1".equals(Screens.text(cho.getWindow().getDecorView(), R.id.tv_user_stat_follower)));
        assertTrue(myFollowings().contains("Cho"));

        shadowOf(cho).clickMenuItem(R.id.menu_unfollow);
        Session.idleUntil(() -> "0".equals(Screens.text(cho.getWindow().getDecorView(), R.id.tv_user_stat_follower)));
        assertFalse(myFollowings().contains("Cho"));
    }

    @Test
    public void followerAndFollowingListsOpenFromTheProfile() throws Exception {
        ProfileActivity mine = open(me.user_idx);
        // The following list and the follower list open from buttons on the user's own profile and
        // are expected to list Ben and Cho respectively.
        mine.findViewById(R.id.btn_user_following).performClick();
        Activity following = Screens.next(mine);
        Session.idleUntil(() -> Screens.texts(following).contains("Ben"));

        mine.findViewById(R.id.btn_user_follower).performClick();
        Activity followers = Screens.next(mine);
        Session.idleUntil(() -> Screens.texts(followers).contains("Cho"));
    }

    @Test
    public void messageButtonOnAFollowedUsersCardLeavesNoListenerOnTheBus() throws Exception {
        Bundle args = new Bundle();
        args.putLong("user_idx", me.user_idx);
        // FollwingFragment is hosted in DefaultFragmentActivity, which receives the fragment's
        // class name and its Bundle of arguments as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", FollwingFragment.class.getName()).putExtra("fragment.args", args);
        ActivityController<DefaultFragmentActivity> following = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup();
        Session.idleUntil(() -> Screens.texts(following.get()).contains("Ben"));
        View message = following.get().findViewById(R.id.btn_action);
        message.performClick();
        Intent chat = shadowOf(following.get()).getNextStartedActivity();
        // The chat intent carries its target user as JSON, which is parsed with User.gsonOrg() and
        // must be user 2.
        assertEquals(2, User.gsonOrg().fromJson(chat.getStringExtra("extra_target_user"), User.class).user_idx);
        // The button's click listener must not remain registered on the default EventBus after the
        // click.
        assertFalse(EventBus.getDefault().isRegistered(shadowOf(message).getOnClickListener()));
        following.destroy();
    }

    @Test
    public void myDescriptionIsSavedOnDone() throws Exception {
        ProfileActivity mine = open(me.user_idx);
        EditText desc = (EditText) mine.findViewById(R.id.et_user_desc);
        desc.setText("Drifts every day");
        // onEditorAction with IME_ACTION_DONE stands in for the keyboard's Done key, which is what
        // saves the description.
        desc.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Session.idleUntil(() -> String.valueOf(Screens.call(new APIEvent(),
                e -> Requestor.getUser(me.user_idx, e))).contains("Drifts every day"));
    }

    @Test
    public void findPeopleShowsGroupsAndTheirPlayers() throws Exception {
        Activity find = Robolectric.buildActivity(FollowFindActivity.class).setup().get();
        View[] group = new View[1];
        // groupTile walks the whole window tree on every poll until a tile titled "Builders"
        // appears.
        Session.idleUntil(() -> (group[0] = groupTile(find.getWindow().getDecorView(), "Builders")) != null);
        group[0].performClick();
        Activity players = Screens.next(find);
        Session.idleUntil(() -> Screens.texts(players).contains("Dan"));
    }

    @Test
    public void hiddenUserIsListedAndUnhidden() throws Exception {
        // User 2 is hidden through the API before the list opens, so Ben is listed from the start.
        Screens.call(new APIEvent(), e -> Requestor.userHide(2, e));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", UserHideListFragment.class.getName());
        Activity hidden = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
        Session.idleUntil(() -> Screens.texts(hidden).contains("Ben"));
        hidden.findViewById(R.id.tv_unblock).performClick();
        // Unblocking asks for confirmation in a dialog, and its positive button confirms it.
        Screens.dialog().findViewById(R.id.positiveButton).performClick();
        Session.idleUntil(() -> !String.valueOf(Screens.call(new APIEvent(),
                e -> Requestor.getUserHideList(1, 20, e))).contains("Ben"));
    }

    @Test
    public void youtubeChannelIsFoundAndLinked() throws Exception {
        Activity add = Robolectric.buildActivity(UserYoutubeChannelAddActivity.class).setup().get();
        EditText query = (EditText) add.findViewById(R.id.et_input);
        query.setText("Star Racer");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // ib_action is absent until the search results arrive, so the test waits for it before
        // reading tv_name.
        Session.idleUntil(() -> add.findViewById(R.id.ib_action) != null);
        assertEquals("Star Racer Official", Screens.text(add.getWindow().getDecorView(), R.id.tv_name));
        add.findViewById(R.id.ib_action).performClick();
        Session.idleUntil(() -> String.valueOf(Screens.call(new APIEvent(),
                e -> Requestor.getYoutubeChannel(String.valueOf(me.user_idx), e))).contains("Star Racer Official"));
    }

    /** The recommended group's tile titled so. */
    private static View groupTile(View view, String title) {
        // The tree is searched depth-first. A view matches when its id is rl_layout_main and the
        // tv_title found inside it reads exactly the given title. The first match in pre-order is
        // returned, or null if there is none. The loop condition tests instanceof on each pass, so
        // a leaf view simply skips it.
        TextView name = (TextView) view.findViewById(R.id.tv_title);
        if (view.getId() == R.id.rl_layout_main && name != null && title.equals(name.getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = groupTile(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /** A profile's picture opens full screen without a download, and stays so when the viewer is recreated. */
    @Test
    public void profilePictureStaysUndownloadableWhenRecreated() throws Exception {
        ProfileActivity ben = open(2);
        ben.findViewById(R.id.iv_profile_cover).performClick();
        Intent next = shadowOf(ben).getNextStartedActivity();
        ActivityController<FullscreenImageViewer> viewer = Robolectric.buildActivity(FullscreenImageViewer.class, next).setup();
        // The download action must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, viewer.get().findViewById(R.id.actionbar_download).getVisibility());
        // recreate saves state and builds a new instance, and viewer.get() then returns that new
        // instance, which must keep the download action hidden.
        viewer.recreate();
        assertEquals(View.INVISIBLE, viewer.get().findViewById(R.id.actionbar_download).getVisibility());
    }

    @Test
    public void introTypedBeforeRotationIsSavedOnDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileEditActivity.class)
                .putExtra("user_idx", me.user_idx);
        ActivityController<UserProfileEditActivity> edit = Robolectric.buildActivity(UserProfileEditActivity.class, intent).setup();
        ((EditText) edit.get().findViewById(R.id.ed_user_profile)).setText("Plays after midnight");
        // The intro is typed before the recreate and Done is pressed on the new instance, so the
        // text has to survive the recreate before it can be saved.
        edit.recreate();
        shadowOf(edit.get()).clickMenuItem(R.id.menu_done);
        Session.idleUntil(() -> String.valueOf(Screens.call(new APIEvent(),
                e -> Requestor.userIntroList(me.user_idx, e))).contains("Plays after midnight"));
    }

    @Test
    public void pullDownOnTheHeaderShowsANewPageTab() throws Exception {
        ProfileActivity mine = open(me.user_idx);
        // The page is created through the API after the profile has loaded, so its tab is absent
        // until the profile refreshes.
        Screens.call(new APIEvent(), e -> Requestor.createCollection("Night runs", null, e));
        assertFalse(Screens.texts(mine).contains("Night runs"));

        View cover = mine.findViewById(R.id.iv_profile_cover);
        // A synthetic drag on the cover: down at (10, 10), a move to y 1000, then up, which is a
        // 990-pixel pull downward over 200 ms of event time.
        long now = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 1000, 0));
        Session.idleUntil(() -> Screens.texts(mine).contains("Night runs"));
    }
}
