package com.raltetix.gameduck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.start.LoginActivity;
import com.raltetix.mobizen.gametalk.controller.start.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start (J01): the Application, then SplashActivity routing to login or to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    private String next(SplashActivity splash) {
        final Intent[] started = new Intent[1];
        Session.idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    @Test
    public void splashRoutesToLoginWithoutAccount() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameDuckApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void splashRoutesToMainWithAccount() {
        Session.signIn("ann@example.com", "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
    }
}
