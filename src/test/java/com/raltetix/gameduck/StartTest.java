/*
 * Drives the app's start-up under Robolectric with Play services reported present: each test
 * builds SplashActivity, sometimes with an account signed in or a launching intent, and checks
 * which screen it starts next. Session opens and closes the test environment around every test,
 * and its idleUntil runs the app until a condition holds, which is how next waits for the splash
 * to route. The deep-link tests also check how the manifest resolves the link and follow the main
 * screen to the post it opens; the debug-switch tests check the app's files and the server
 * address.
 */
package com.raltetix.gameduck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.post.PostViewActivity;
import com.raltetix.mobizen.gametalk.controller.start.LoginActivity;
import com.raltetix.mobizen.gametalk.controller.start.SplashActivity;
import com.raltetix.mobizen.gametalk.base.define.Uris;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The start: the Application, then SplashActivity routing to login or to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class StartTest {

    /**
     * Paired with tearDown, so each test runs between Session.start and Session.stop.
     */
    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /**
     * Returns the class name of the activity the splash starts, waiting through Session.idleUntil
     * until one is queued. The one-element array carries the intent out of the lambda, which may
     * only capture effectively final locals; peekNextStartedActivity leaves the intent queued, so
     * a later getNextStartedActivity still finds it.
     */
    private String next(SplashActivity splash) {
        final Intent[] started = new Intent[1];
        Session.idleUntil(() -> (started[0] = shadowOf(splash).peekNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    @Test
    public void splashRoutesToLoginWithoutAccount() {
        // Checks that Robolectric created the app's own Application class, which the routing below
        // runs under.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameDuckApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void splashRoutesToMainWithAccount() {
        // With an account signed in beforehand, the same splash routes to the main screen instead
        // of login.
        Session.signIn("ann@example.com", "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
    }

    /** A link whose index is not a number opens the app as the launcher does. */
    @Test
    public void deepLinkWithoutANumberStartsTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.url_scheme) + "://"
                + app.getString(R.string.url_content_host) + "/channel=abc"));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, link).setup();
        // No account is signed in here, so starting as the launcher does ends at the login screen.
        assertEquals(LoginActivity.class.getName(), next(controller.get()));
        controller.destroy();
    }

    /** The debug switch points a debug build at a server and wipes the app's data first. */
    @Test
    public void debugSwitchWipesTheAppData() throws Exception {
        // Created before the splash runs, so the wipe shows as the file's absence afterwards.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.txt");
        assertTrue(saved.createNewFile());
        // The URL passed is the current server, so of the switch's effects only the wipe can be
        // observed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("URL", API.getURL()).putExtra("API", "-100");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        assertEquals(LoginActivity.class.getName(), next(controller.get()));
        assertFalse(saved.exists());
        controller.destroy();
    }

    /** A release build takes no debug switch from the app that starts it: its server stays. */
    @Test
    public void releaseBuildIgnoresTheDebugSwitch() {
        String server = API.getURL();
        // Clears the debuggable flag so the app looks like a release build; the extras then point
        // at an unreachable local port, and after routing the server address must be unchanged.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("URL", "http://127.0.0.1:1/").putExtra("API", "-100");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        assertEquals(LoginActivity.class.getName(), next(controller.get()));
        assertEquals(server, API.getURL());
        controller.destroy();
    }

    /** A content link, resolved to the launcher by the manifest, opens its post once the main screen is up. */
    @Test
    public void deepLinkOpensThePost() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.url_scheme) + "://"
                + app.getString(R.string.url_content_host) + "/post=1"));
        // Asks the package manager which activity the manifest gives for this link, before any
        // activity runs.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
        // getNextStartedActivity takes the splash's intent off the queue, and AppStart.open turns
        // it into the running main activity.
        Activity main = AppStart.open(shadowOf(splash).getNextStartedActivity());
        final Intent[] post = new Intent[1];
        // Each getNextStartedActivity call consumes one intent, so the loop skips any other
        // activity the main screen starts and stops at the first PostViewActivity.
        Session.idleUntil(() -> (post[0] = shadowOf(main).getNextStartedActivity()) != null
                && PostViewActivity.class.getName().equals(post[0].getComponent().getClassName()));
        // The post screen gets the post's Uri for index 1, taken from the link.
        assertEquals(Uris.post(1), post[0].getData());
    }
}
