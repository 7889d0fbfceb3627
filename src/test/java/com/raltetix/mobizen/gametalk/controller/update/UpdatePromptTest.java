/*
 * Tests the update prompt that SplashActivity shows when the test server's appUpdate config sets
 * minVersion to "99". When the update is optional, its negative button continues to login; when it
 * is forced, only the update button is offered, and it opens the store. BaseActivity holds the two
 * dialogs in static fields, so tearDown dismisses them and clears both fields to keep them from
 * carrying into the next test.
 */
package com.raltetix.mobizen.gametalk.controller.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.start.LoginActivity;
import com.raltetix.mobizen.gametalk.controller.start.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/** The server asks for a newer app (9000) at the start's device registration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class UpdatePromptTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        // The config is changed after Session.start and before any screen is built.
        ApiServer.confForTests().getAsJsonObject("appUpdate").addProperty("minVersion", "99");
    }

    @After
    public void tearDown() {
        // Either static field can be null, depending on which prompt the test brought up.
        for (GameDuckDialog dialog : new GameDuckDialog[] {BaseActivity.updateDialog, BaseActivity.updateDialogForce})
            if (dialog != null)
                dialog.dismiss();
        BaseActivity.updateDialog = BaseActivity.updateDialogForce = null;
        Session.stop();
    }

    /** The splash shows the prompt and, past its own time, still waits. */
    private SplashActivity splashWithPrompt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Session.idleUntil(splash::isUpdatePopup);
        // The main looper is advanced three seconds, so any timed move away from the splash would
        // fire. The assertion after it then shows that nothing was started while the prompt stays
        // up.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // peekNextStartedActivity reads the queue without consuming it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        return splash;
    }

    @Test
    public void laterGoesOnToLogin() {
        SplashActivity splash = splashWithPrompt();
        GameDuckDialog dialog = BaseActivity.updateDialog;
        assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.negativeButton).performClick();
        final Intent[] next = new Intent[1];
        // The test keeps peeking until the splash starts its next screen after the negative button
        // is clicked.
        Session.idleUntil(() -> (next[0] = shadowOf(splash).peekNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void forcedOffersOnlyTheUpdate() {
        // The force flag is added on top of the minVersion set in setUp, before splashWithPrompt
        // builds the activity.
        ApiServer.confForTests().getAsJsonObject("appUpdate").addProperty("force_update_yn", "Y");
        SplashActivity splash = splashWithPrompt();
        GameDuckDialog dialog = BaseActivity.updateDialogForce;
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The update button must start ACTION_VIEW on a market URI that carries the app's own
        // package name.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
    }
}
