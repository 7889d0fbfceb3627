/*
 * Checks that the recording settings screen writes its choices straight into the recorder's option
 * object, and writes the recorder choice into RecordPreference. The option object is reached
 * through the application as IRSMediaService and is read again after each change, with no save
 * step in between. The last part picks the external recorder, which is not installed here, so the
 * screen starts an intent for its store page.
 */
package com.raltetix.mobizen.gametalk.controller.more.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.recorder.IRecordOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Recording settings: options go to the recorder, the recorder choice to the preference. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class RecordSettingActivityTest {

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
    public void settingsReachRecorderAndPreference() {
        RecordSettingActivity screen = Robolectric.buildActivity(RecordSettingActivity.class).setup().get();
        // The application is cast to IRSMediaService to reach the recorder service, whose option
        // object the screen writes into.
        IRecordOption option = ((IRSMediaService) RuntimeEnvironment.getApplication()).getRecoderService().getRecordOption();
        // The starting value is kept so the check holds whether audio began on or off.
        boolean audio = option.isUseAudio();
        ((CompoundButton) screen.findViewById(R.id.sw_sound)).performClick();
        assertEquals(!audio, option.isUseAudio());
        Spinner quality = (Spinner) screen.findViewById(R.id.quality_spinner);
        // Selects the last quality entry: for an adapter of n entries, that is index n - 1.
        quality.setSelection(quality.getAdapter().getCount() - 1);
        // The spinner reports a selection through a posted callback, so the main looper is run
        // before the option is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The quality stored is the spinner index itself; with four entries, position 3 gives
        // quality 3.
        assertEquals(quality.getAdapter().getCount() - 1, option.getRecordQuality());

        // the external recorder is not installed: choosing it opens its store page
        ((CompoundButton) screen.findViewById(R.id.sw_rec_mobizen)).performClick();
        // Turning the external recorder on stores that choice in the preference and turns the
        // built-in recorder's switch off.
        assertTrue(RecordPreference.getInstance().isRecordMobizen());
        assertFalse(((CompoundButton) screen.findViewById(R.id.sw_rec_gameduck)).isChecked());
        Intent store = shadowOf(screen).getNextStartedActivity();
        // The store page link carries the external app's name as its id parameter.
        assertTrue(store.getDataString().contains("id=" + com.raltetix.mobizen.gametalk.controller.mobizen.MobiRecordConstants.getMobizenAppName()));
    }
}
