/*
 * Tests the two FCM services against the server that Session starts, signed in as one user. A data
 * message fed straight into the messaging service must post exactly one notification whose
 * PendingIntent opens the post named by target_id. A token refresh on the instance ID service must
 * store the current token as the device's registration id, which happens in the background.
 */
package com.raltetix.mobizen.gametalk.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.controller.post.PostViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push: a data message shows a notification that opens its target; a new token registers the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void aPostPushShowsANotificationThatOpensThePost() {
        Bundle data = new Bundle();
        data.putString("biz_type", "post");
        data.putString("target_id", "2");
        data.putString("title", "Ben");
        data.putString("message", "Ben wrote a post");
        // setupService creates the service, and the message is delivered by calling its handler
        // directly.
        Robolectric.setupService(GameDuckFCMService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the message is not posted twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ben wrote a post", shadowOf(shown).getContentText().toString());
        // The saved intent is the one the notification's PendingIntent launches.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PostViewActivity.class.getName(), opens.getComponent().getClassName());
        // The post id travels as the last path segment of the intent's data URI, here "2" from
        // target_id.
        assertEquals("2", opens.getData().getLastPathSegment());
    }

    @Test
    public void aRefreshedTokenIsRegistered() {
        Context app = RuntimeEnvironment.getApplication();
        // The token comes from the ShadowPlayServices setup; the test needs a non-null one to
        // compare.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        Robolectric.setupService(FCMInstanceIDListenerService.class).onTokenRefresh();
        // Registration completes asynchronously, so the stored id is polled until it equals the
        // token.
        Session.idleUntil(() -> token.equals(DeviceHelper.getRegistrationId(app)));
    }
}
