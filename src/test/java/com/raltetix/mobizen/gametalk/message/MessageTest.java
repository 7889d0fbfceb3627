/*
 * Covers chat rooms and messages with Robolectric screens, the server Session starts, the local
 * Realm store and the MQTT path run by the chat service. Every test starts with an empty Realm,
 * and every controller a test opens goes into screens, so tearDown destroys any still open before
 * the session stops. Messages from the other side are produced by benSays, which signs in as Ben
 * over plain HTTP and posts to the server. Tests that close a screen early remove it from screens
 * first so it is not destroyed twice. The live test starts the chat service from a push and waits
 * for its broker connection before Ben writes.
 */
package com.raltetix.mobizen.gametalk.message;

import static com.raltetix.gameduck.Screens.findText;
import static com.raltetix.gameduck.Screens.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.AppStart;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Screens;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.controller.user.UserHideListFragment;
import com.raltetix.mobizen.gametalk.fcm.GameDuckFCMService;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.message.db.MessageDBManager;
import com.raltetix.mobizen.gametalk.message.invite.MessageRoomInviteFragment;
import com.raltetix.mobizen.gametalk.message.service.MessageService;
import com.raltetix.mobizen.gametalk.message.service.MessageServiceCallback;

import com.google.firebase.messaging.RemoteMessage;

import io.realm.Realm;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Chat: my rooms, a chat with a user, the other side's messages live over MQTT and kept locally. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class MessageTest {
    /**
     * Base URL returned by Session.start; post appends paths such as User/Login directly to it.
     */
    private String server;
    /**
     * Open controllers in opening order; tests that close one early take it out with remove(0).
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // A fresh install: no rooms or messages kept on the device yet.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.deleteAll());
        realm.close();
    }

    @After
    public void tearDown() {
        // Screens are torn down before the session stops.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        Session.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The activity class is read from the intent, so intents captured from started activities
        // can be opened too.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Ann's chat with Ben as a device opens it: the chat service connects before the screen resumes,
     * so it is bound once (Robolectric connects each of the two binds, and a closed chat's second
     * callback would stay on the service and answer the reopened one).
     */
    private Activity openChatWithBen() {
        ActivityController<MessageDetailActivity> screen = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("message_room_idx", 1L)).create().start();
        // Running the main looper between start and resume lets the service connection arrive
        // before the screen resumes.
        shadowOf(Looper.getMainLooper()).idle();
        screens.add(screen.postCreate(null).resume().visible());
        return screen.get();
    }

    /** What Ben's own app sends: signs in and posts a chat message to the server. */
    private void benSays(long room, String message) throws Exception {
        // The login reply's session cookie authenticates the send below.
        String session = post("User/Login", "username=ben%40example.com&password=secret2", null);
        // The text is URL-encoded because it is placed inside a form body.
        post("Chat/Send", "message_room_idx=" + room + "&msg_data_type=TEXT&message=" + URLEncoder.encode(message, "UTF-8"), session);
    }

    /**
     * Posts a form and fails unless the reply is 200; returns the name=value part before the first
     * semicolon of Set-Cookie, for example "s=1; Path=/" gives "s=1", or the given session when no
     * cookie is set.
     */
    private String post(String path, String form, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (session != null) c.setRequestProperty("Cookie", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        String cookie = c.getHeaderField("Set-Cookie");
        // The body is closed unread to end the exchange.
        c.getInputStream().close();
        return cookie == null ? session : cookie.split(";")[0];
    }

    @Test
    public void myRoomsListTheChatWithBenAndOpenIt() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Activity rooms = open(new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", MessageRoomListFragment.class.getName()));
        View row = shows(rooms, "Hi Ben, race later?");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The click only records the chat intent, which open then launches.
        Intent chat = shadowOf(rooms).getNextStartedActivity();
        assertNotNull(chat);
        shows(open(chat), "Hi Ann!");
    }

    @Test
    public void aMessageGoesToBenAndHisAnswerArrivesLiveAndIsKept() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Activity chat = open(new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("message_room_idx", 1L));
        shows(chat, "Hi Ann!");
        ((EditText) chat.findViewById(R.id.et_text)).setText("See you at eight");
        chat.findViewById(R.id.btn_send).performClick();
        shows(chat, "See you at eight");

        // A chat push while the app is in view starts the chat service, which connects to the broker.
        Bundle push = new Bundle();
        push.putString("biz_type", "chat");
        push.putString("target_id", "1");
        push.putString("from_user_idx", "2");
        push.putString("message_room_type_code", "0");
        push.putString("message", "Ben: Hi Ann!");
        Robolectric.setupService(GameDuckFCMService.class).onMessageReceived(new RemoteMessage(push));
        // Robolectric records the start without running the service, so onStartCommand is called
        // by hand below on the instance AppStart.messages holds.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), start.getComponent().getClassName());
        AppStart.messages.onStartCommand(start, 0, 1);
        Session.idleUntil(MessageService::isMqttConnected);
        // It then subscribes to its topics (a round trip to the broker on this machine).
        long subscribed = System.currentTimeMillis() + 1000;
        // A fixed one-second wait, since no event signals that the subscriptions are done.
        Session.idleUntil(() -> System.currentTimeMillis() > subscribed);

        benSays(1, "On my way");
        shows(chat, "On my way");
        Realm realm = Realm.getDefaultInstance();
        // Exactly one kept row, so the live message is not stored twice.
        Session.idleUntil(() -> realm.where(ChatRealm.class).equalTo("message", "On my way").findAll().size() == 1);
        realm.close();
    }

    /** Ann leaves the chat as Ben's message arrives: the new-message banner, checked 300 ms later, is dropped with the screen. */
    @Test
    public void leavingTheChatAsAMessageArrives() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Activity chat = openChatWithBen();
        shows(chat, "Hi Ann!");
        // Ben's message as the chat service keeps it and hands it to the open room.
        Message message = Message.gsonOrg().fromJson("{\"message_room_idx\": 1, \"message_idx\": 99, \"from_user_idx\": 2, \"msg_data_type\": \"TEXT\", "
                + "\"message\": \"Got to go\", \"create_date\": " + System.currentTimeMillis() + "}", Message.class);
        MessageDBManager db = new MessageDBManager();
        db.insertChat(new ChatRealm(message));
        db.close();
        ((MessageServiceCallback) ((FragmentActivity) chat).getSupportFragmentManager().getFragments().get(0)).onReceiveMessage(1, 99, message.create_date);
        // The screen is destroyed right after the callback, before the delayed banner check runs.
        screens.remove(0).pause().stop().destroy();
        // Advancing the looper 300 ms runs that check after the screen is gone; the test passes if
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aGroupChatIsMadeFromAChatByInvitingAnother() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        // What the chat menu's "invite" opens from Ann's chat with Ben.
        Bundle args = new Bundle();
        // The type value and unable list are passed as they stand to the invite fragment.
        args.putInt(MessageRoomInviteFragment.EXTRA_TYPE, 1001);
        args.putLongArray(MessageRoomInviteFragment.EXTRA_UNABLE_USER_LIST, new long[]{1, 2});
        Activity invite = open(new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", MessageRoomInviteFragment.class.getName()).putExtra("fragment.args", args));
        // Cho is further down the recommended people: scroll until the row shows.
        android.support.v7.widget.RecyclerView people = (android.support.v7.widget.RecyclerView) invite.findViewById(R.id.recycler_view);
        Session.idleUntil(() -> {
            // Each round scrolls 100 px further until a row with "Cho" is attached.
            people.scrollBy(0, 100);
            return findText(people, "Cho") != null;
        });
        View row = findText(people, "Cho");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Done creates the room, finishes the invite screen and starts the chat with the new room
        // as JSON.
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        Session.idleUntil(invite::isFinishing);
        Intent chat = shadowOf(invite).getNextStartedActivity();
        MessageRoom room = MessageRoom.gsonOrg().fromJson(chat.getStringExtra(MessageDetailActivity.EXTRA_MESSAGE_ROOM), MessageRoom.class);
        // Ann, Ben and Cho make three participants.
        assertEquals(3, room.participants.size());
        assertEquals(true, room.isGroup());
    }

    @Test
    public void deletingTheChatFromItsMenuLeavesTheRoom() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Activity chat = open(new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("message_room_idx", 1L));
        shows(chat, "Hi Ann!");
        shadowOf(chat).clickMenuItem(R.id.menu_done);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.message_menu_delete).performClick();
        // The test confirms through negativeButton and then expects the chat to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Session.idleUntil(chat::isFinishing);
        Realm realm = Realm.getDefaultInstance();
        // Leaving must also remove the room from the local store.
        assertEquals(0, realm.where(ChatRoomRealm.class).equalTo("messageRoomIdx", 1L).findAll().size());
        realm.close();
    }

    @Test
    public void aChatBlockedFromItsMenuStaysBlockedUntilUnblocked() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Activity chat = openChatWithBen();
        shows(chat, "Hi Ann!");
        shadowOf(chat).clickMenuItem(R.id.menu_done);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.post_menu_user_block).performClick();
        Screens.dialog().findViewById(R.id.positiveButton).performClick();
        // The block cover over the input shows once the block is saved.
        Session.idleUntil(() -> chat.findViewById(R.id.ll_input_block).getVisibility() == View.VISIBLE);
        screens.remove(0).pause().stop().destroy();

        // Reopened, the room is refreshed from the server before the cover is set.
        benSays(1, "Are you there?");
        Activity again = openChatWithBen();
        shows(again, "Hi Ann!");
        // The cover must come back after the refresh from the server on reopening.
        Session.idleUntil(() -> again.findViewById(R.id.ll_input_block).getVisibility() == View.VISIBLE);
        screens.remove(0).pause().stop().destroy();

        // Settings -> Blocked users -> Unblock.
        Activity hidden = open(new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra("fragment.name", UserHideListFragment.class.getName()));
        Session.idleUntil(() -> Screens.texts(hidden).contains("Ben"));
        // Ben is the only blocked user, so the first unblock button is his.
        hidden.findViewById(R.id.tv_unblock).performClick();
        Screens.dialog().findViewById(R.id.positiveButton).performClick();
        Session.idleUntil(() -> !Screens.texts(hidden).contains("Ben"));

        benSays(1, "Back again");
        Activity unblocked = openChatWithBen();
        shows(unblocked, "Back again");
        // The message sent while blocked stays hidden after unblocking, while the new one shows.
        assertNull(findText(unblocked.getWindow().getDecorView(), "Are you there?"));
        assertEquals(View.GONE, unblocked.findViewById(R.id.ll_input_block).getVisibility());
    }
}
