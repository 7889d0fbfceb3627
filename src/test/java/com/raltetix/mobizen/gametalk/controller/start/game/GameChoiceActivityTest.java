/*
 * Robolectric tests for the game-choice flow: following games picked during sign-up, searching the
 * catalogue, and registering an installed app that the catalogue lacks. Each test signs a new user
 * up through joined, opens screens through open so that tearDown can destroy them, and waits on
 * Session.idleUntil for asynchronous work instead of using fixed delays. The helper call listens
 * on the default EventBus for one specific APIEvent instance, runs the request, and returns the
 * answer's data once that instance comes back. UserRecommendActivityTest reuses both joined and
 * call.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.follow.sign.FollowFindSignActivity;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.SignupEvent;
import com.raltetix.mobizen.gametalk.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Picking games at sign-up, searching one and registering an installed one. */
@RunWith(RobolectricTestRunner.class)
public class GameChoiceActivityTest {

    /**
     * Holds every controller built in a test, both through open and by hand in searchFindsAGame,
     * so that tearDown can destroy them after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() {
        // Screens are destroyed in the order they were opened, and all of them before Session.stop
        // runs.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        Session.stop();
    }

    /**
     * Picks out one event by identity: because the check is ==, other APIEvents posted in the
     * meantime, even of the same class, are ignored. greenrobot EventBus delivers to methods named
     * onEvent, which is why the method has that name.
     */
    public static class Catcher {
        APIEvent wanted, got;

        public void onEvent(APIEvent event) {
            if (event == wanted) got = event;
        }
    }

    /** The answer's data of one of the app's own calls. */
    public static JsonElement call(APIEvent event, Runnable request) {
        // The catcher is registered before the request runs, so an answer posted during the run
        // itself is still seen.
        Catcher catcher = new Catcher();
        catcher.wanted = event;
        EventBus.getDefault().register(catcher);
        try {
            request.run();
            Session.idleUntil(() -> catcher.got != null);
        } finally {
            // The catcher is unregistered in finally, even when the request or the wait throws, so
            // no catcher is left on the shared default bus.
            EventBus.getDefault().unregister(catcher);
        }
        // The response is read from the event that was passed in. It is the same object that
        // catcher.got holds, because the match is by identity. If the call fails, the assertion
        // message shows the response's string form.
        assertTrue(String.valueOf(event.response), event.response.is_success());
        return event.response.response_data;
    }

    /**
     * The intent must name an explicit component, since its class name is what gets loaded. setup
     * runs the lifecycle up to a resumed, visible activity.
     */
    private <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    private static Intent next(Activity from) {
        // The one-slot array lets the lambda hand the intent out, because captured locals must be
        // effectively final. getNextStartedActivity removes the intent from the shadow's queue, so
        // repeated calls return successive starts.
        Intent[] started = new Intent[1];
        Session.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A user who has just joined (status J1) and is signed in, as ProfileEditActivity leaves one. */
    public static User joined(String nickname) {
        SignupEvent event = new SignupEvent();
        // The external id is the nickname with a fixed prefix, so "Gil" signs up as "kakao-Gil".
        // The birth year, the other fields and the same event object are all passed through to the
        // request.
        JsonElement data = call(event, () -> Requestor.signup("kakao", "kakao-" + nickname, "", nickname, nickname,
                "1990", "1", "Y", null, event));
        // The answer's data is an array. Its first element is parsed with User.gson() and stored
        // as the signed-in user.
        User me = User.gson().fromJson(data.getAsJsonArray().get(0), User.class);
        AccountHelper.putMe(me);
        return me;
    }

    /** The list of the game tab that shows, once it holds its games. */
    private static RecyclerView shownList(Activity choice) {
        // The wait ends only when the current page's child exists and its recycler_view has laid
        // out at least one row. Until then the lookup yields null and the wait retries.
        ViewPager pager = (ViewPager) choice.findViewById(R.id.pager);
        RecyclerView[] list = new RecyclerView[1];
        Session.idleUntil(() -> {
            View page = pager.getChildAt(pager.getCurrentItem());
            list[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The titles that the list's items show, in order (null for an item without one). */
    private static List<String> titles(RecyclerView list) {
        // Only rows that have been laid out are read. A row without tv_title adds null, which
        // keeps each list index equal to its child index, so indexOf can be mapped back through
        // getChildAt.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.tv_title);
            titles.add(title == null ? null : ((TextView) title).getText().toString());
        }
        return titles;
    }

    @Test
    public void gamesPickedAtSignUpAreFollowed() throws Exception {
        // Once joined leaves the user in status J1, MainActivity is expected to start the game
        // choice with EXTRA_SIGNUP set to true.
        joined("Gil");
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent intent = next(main);
        assertTrue(intent.getBooleanExtra(GameChoiceActivity.EXTRA_SIGNUP, false));
        GameChoiceActivity choice = open(intent);
        // Clicking the first row picks one game. Done then has to move the flow on to
        // FollowFindSignActivity and raise the status to J2.
        shownList(choice).getChildAt(0).performClick();
        shadowOf(choice).clickMenuItem(R.id.menu_done);
        assertEquals(FollowFindSignActivity.class.getName(), next(choice).getComponent().getClassName());
        assertEquals("J2", AccountHelper.getMe().status);
        APIEvent follows = new APIEvent();
        // Exactly one followed game must be on the server: the single row that was clicked above.
        assertEquals(1, call(follows, () -> Requestor.getGameFollow(follows)).getAsJsonArray().size());
    }

    @Test
    public void searchFindsAGame() throws Exception {
        joined("Hal");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameChoiceActivity.class)
                .putExtra(GameChoiceActivity.ADD_GAME, false).putExtra(GameChoiceActivity.EXTRA_SIGNUP, true);
        GameChoiceActivity choice = open(intent);
        shadowOf(choice).clickMenuItem(R.id.menu_search);
        // This screen is built by hand rather than through open because its controller is needed
        // for newIntent. It is still added to screens so that it is destroyed afterwards.
        ActivityController<GameSearchActivity> screen = Robolectric.buildActivity(GameSearchActivity.class, next(choice));
        screens.add(screen);
        GameSearchActivity search = screen.setup().get();
        // The query "block" arrives as an ACTION_SEARCH intent through newIntent, the way a
        // running searchable activity receives a search.
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "block"));
        List<String> found = titles(shownList(search));
        // Removing a singleton null strips every untitled row. Only titled rows count as results,
        // and exactly "Block World" must remain.
        found.removeAll(Collections.singleton(null));
        assertEquals(Collections.singletonList("Block World"), found);
    }

    @Test
    public void installedGameMissingFromCatalogueIsRegistered() throws Exception {
        // The fake package is installed in the shadow PackageManager before any screen opens, so
        // the add screen can see it. nonLocalizedLabel supplies the label "Tiny Kart" without a
        // string resource.
        PackageInfo kart = new PackageInfo();
        kart.packageName = "com.example.tinykart";
        kart.applicationInfo = new ApplicationInfo();
        kart.applicationInfo.packageName = kart.packageName;
        kart.applicationInfo.nonLocalizedLabel = "Tiny Kart";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kart);
        joined("Ivy");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameChoiceActivity.class)
                .putExtra(GameChoiceActivity.ADD_GAME, true).putExtra(GameChoiceActivity.EXTRA_SIGNUP, false);
        GameChoiceActivity choice = open(intent);
        // The test waits for the list to fill before it presses the add button.
        shownList(choice);
        choice.findViewById(R.id.btn_game_add).performClick();
        UserGameAddActivity add = open(next(choice));
        List<String> titles = titles(shownList(add));
        assertTrue(titles.toString(), titles.contains("Tiny Kart"));
        // The list is fetched again, and the row is found at the same index that titles reported
        // for "Tiny Kart".
        shownList(add).getChildAt(titles.indexOf("Tiny Kart")).performClick();
        // Success is detected as a toast whose text is user_game_added_message formatted with the
        // nickname "Ivy".
        Session.idleUntil(() -> String.format(add.getString(R.string.user_game_added_message), "Ivy").equals(ShadowToast.getTextOfLatestToast()));
        APIEvent search = new APIEvent();
        // The newly registered game must then come back exactly once from the channel search for
        // type "GAME" named "Tiny Kart".
        assertEquals(1, call(search, () -> Requestor.searchGameChannels("GAME", "Tiny Kart", 1, 10, search)).getAsJsonArray().size());
    }
}
