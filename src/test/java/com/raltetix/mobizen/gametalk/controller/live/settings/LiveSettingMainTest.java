/*
 * Drives the live broadcast settings screen, opened over a signed-in main screen. It waits for the
 * game spinner to fill from the server, then taps the quality, picture-in-picture and push options
 * and reads each choice back from the broadcast preferences file. Last, it checks that the start
 * button opens the agreement popup. Setup signs in before the test and teardown stops the session,
 * so the test begins from a signed-in session.
 */
package com.raltetix.mobizen.gametalk.controller.live.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.model.RsBroadcast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live broadcast settings, opened from the main screen as its create button does on the broadcast tab; the broadcast goes on from its start in LiveBroadCastServiceTest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class LiveSettingMainTest {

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
    public void choicesAreKeptThenStartAsksAgreement() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveSettingMain settings = Robolectric.buildActivity(LiveSettingMain.class, new Intent(main, LiveSettingMain.class)).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // populateItems makes the list build its item views without a layout pass, so its rows
        // exist before the screen is checked further.
        shadowOf(list).populateItems();
        // the games to broadcast: the server's channels that Ann follows and that are installed or offered to all
        Session.idleUntil(() -> settings.mSpinner.getCount() > 0);
        // Exactly one channel passes that filter, so the count is one and the first item is that
        // game's channel.
        assertEquals(1, settings.mSpinner.getCount());
        assertEquals("Star Racer", ((RsBroadcast.LiveChannel) settings.mSpinner.getItemAtPosition(0)).channel_name);

        settings.findViewById(R.id.quality_high).performClick();
        settings.findViewById(R.id.pip_state_profile).performClick();
        settings.findViewById(R.id.pip_size_low).performClick();
        ((RadioButton) settings.findViewById(R.id.radioBtn4)).performClick();
        // Each read passes a default that differs from the expected value (-1 for the numbers,
        // true for the push flag), so a key that was never saved fails its assert instead of
        // matching by chance.
        SharedPreferences kept = main.getSharedPreferences("pref_broadcast_option", Context.MODE_PRIVATE);
        assertEquals(2, kept.getInt("broadcast_option_mediaquality", -1));
        assertEquals(2, kept.getInt("broadcast_option_pipstat", -1));
        assertEquals(0, kept.getInt("broadcast_option_pipsize", -1));
        assertFalse(kept.getBoolean("broadcast_option_ispush", true));

        // Starting only opens the agreement popup here; the test checks the next started activity
        // by class name alone.
        settings.findViewById(R.id.livecast).performClick();
        assertEquals(LiveAgreePopupActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
