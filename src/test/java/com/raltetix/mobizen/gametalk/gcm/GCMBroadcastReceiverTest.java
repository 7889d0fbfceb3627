/*
 * Checks that the GCM broadcast receiver forwards a push to GCMIntentService with the push's
 * extras still attached.
 */
package com.raltetix.mobizen.gametalk.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The legacy push path: a GCM message is handed to GCMIntentService with its extras.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMBroadcastReceiverTest {

    @Test
    public void aPushStartsTheIntentServiceWithItsData() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra is what the started service must still carry.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("biz_type", "post");
        new GCMBroadcastReceiver().onReceive(app, push);

        // Robolectric records started services instead of running them, so the started intent is
        // read back here.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("post", started.getStringExtra("biz_type"));
    }
}
