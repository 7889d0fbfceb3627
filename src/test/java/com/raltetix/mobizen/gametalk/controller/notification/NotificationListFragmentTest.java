/*
 * Tests the notification list fragment against an API server started for each test. The test talks
 * to the server through Requestor and receives answers as APIEvent posts on the default EventBus.
 * call registers a Catcher for one event object, runs the request, and pumps the main looper until
 * that same object comes back, so the test and the screen can share the bus without taking each
 * other's answers. unread asks the server again on every call, which lets the test watch
 * notifications turn read after the tab-selected action is posted.
 */
package com.raltetix.mobizen.gametalk.controller.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.action.NotificationTabSelectedAction;
import com.raltetix.mobizen.gametalk.model.User;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ApiServer;

/**
 * The notification sub-tab lists my notifications from the server and, once shown, marks
 * them read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameDuckApp.class)
public class NotificationListFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Points the API at the test server's address, and only then sets up Requestor's request
        // handling.
        API.setURL(ApiServer.startForTests(), "-100");
        Requestor.setRequest();
    }

    @After
    public void tearDown() {
        ApiServer.stopForTests();
    }

    /**
     * Pumps the main looper and sleeps 10 ms, for up to 500 rounds, which is about five seconds.
     * It then asserts the condition, so a timeout fails the test rather than returning quietly.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Keeps an event only if it is the very object asked for, compared by identity, so other
     * APIEvents on the bus are ignored.
     */
    public static class Catcher {
        APIEvent wanted, got;

        public void onEvent(APIEvent event) {
            if (event == wanted) got = event;
        }
    }

    /**
     * Registers before the request runs so an answer posted at once is not missed. It returns the
     * same event object that was passed in, now carrying the response.
     */
    private APIEvent call(APIEvent event, Runnable request) throws Exception {
        final Catcher catcher = new Catcher();
        catcher.wanted = event;
        EventBus.getDefault().register(catcher);
        request.run();
        idleUntil(() -> catcher.got != null);
        EventBus.getDefault().unregister(catcher);
        return event;
    }

    /**
     * Counts rows on the first notifications page whose read_yn is N; rows beyond page 1 are not
     * counted.
     */
    private int unread() throws Exception {
        APIEvent list = new APIEvent();
        call(list, () -> Requestor.getNotifications(1, list));
        int n = 0;
        for (JsonElement row : list.response.response_data.getAsJsonArray()) {
            if ("N".equals(row.getAsJsonObject().get("read_yn").getAsString())) n++;
        }
        return n;
    }

    @Test
    public void listsMyNotificationsAndMarksThemRead() throws Exception {
        APIEvent login = new APIEvent();
        call(login, () -> Requestor.login_email("ann@example.com", "secret1", login));
        assertTrue(login.isSuccess());
        // The user in the login answer is stored as the current account, so the screen opened next
        // runs as that user.
        AccountHelper.putMe(User.gson().fromJson(login.response.response_data.getAsJsonArray().get(0), User.class));

        // DefaultFragmentActivity hosts whichever fragment class the fragment.name extra names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", NotificationListFragment.class.getName());
        DefaultFragmentActivity activity = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        APIEvent mine = new APIEvent();
        // The test fetches page 1 itself to know how many rows the screen should show.
        call(mine, () -> Requestor.getNotifications(1, mine));
        final int count = mine.response.response_data.getAsJsonArray().size();
        assertTrue(count > 0);
        // Ann's notifications, then the end-of-list row.
        idleUntil(() -> list.getAdapter().getItemCount() == count + 1);
        assertTrue(unread() > 0);

        // A comment notification opens the post it is about.
        idleUntil(() -> list.getChildCount() >= count);
        java.util.List<String> opened = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.getChildAt(i).performClick();
            // A click may start no activity, and such rows add nothing. Only one opened post view
            // is required.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(com.raltetix.mobizen.gametalk.controller.post.PostViewActivity.class.getName()));

        // What NotificationFragment posts when this sub-tab is shown.
        EventBus.getDefault().post(new NotificationTabSelectedAction(NotificationListFragment.class.getName()));
        // Asks the server every 20 ms, at most 100 times, until no unread row remains; the
        // assertion after the loop catches a timeout.
        for (int i = 0; i < 100 && unread() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, unread());
    }
}
