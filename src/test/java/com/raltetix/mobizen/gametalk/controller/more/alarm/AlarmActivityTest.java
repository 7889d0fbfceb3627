/*
 * Checks the notification preference screen with a running session that is signed in before each
 * test. Switch states come from the server, and turning a switch off is kept both in
 * AlarmPreference and for the next screen. Tests wait for a switch that starts on to become
 * checked, which marks the settings as loaded, before touching anything. Two tests set the static
 * AlarmEvent.alarmEvent to null first, so nothing kept from an earlier test is in place when the
 * screen opens.
 */
package com.raltetix.mobizen.gametalk.controller.more.alarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.event.api.AlarmEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Notification preferences are read from the server, and a switch turned off stays off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class AlarmActivityTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /**
     * Opens the screen with an explicit intent and runs setup. Only the activity is returned; the
     * controller is not kept.
     */
    private AlarmActivity open() {
        // As the settings screen opens it.
        ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class)).setup();
        return screen.get();
    }

    @Test
    public void aLikeAlarmTurnedOffStaysOff() {
        AlarmActivity alarms = open();
        SwitchCompat like = (SwitchCompat) alarms.findViewById(R.id.sw_like);
        // Waits for the loaded settings to show the like alarm on, then turns it off.
        Session.idleUntil(like::isChecked);
        like.performClick();
        // Leaving with back is what closes the screen here, and the wait covers the work done
        // before it finishes.
        alarms.onBackPressed();
        Session.idleUntil(alarms::isFinishing);

        // A second screen reads the settings again, so the off state must come from what the first
        // screen kept.
        AlarmActivity again = open();
        SwitchCompat comments = (SwitchCompat) again.findViewById(R.id.sw_comments);
        // The comments switch turning checked shows this screen's load has finished. Only then is
        // the like switch read, and the comments alarm shows the other switches were left on.
        Session.idleUntil(comments::isChecked);
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw_like)).isChecked());
        assertTrue(comments.isChecked());
    }

    @Test
    public void aCommentLikeAlarmTurnedOffLeavesTheBookmarkAlarmOn() {
        AlarmEvent.alarmEvent = null;
        ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class)).setup();
        SwitchCompat commentLike = (SwitchCompat) screen.get().findViewById(R.id.sw_comment_like);
        Session.idleUntil(commentLike::isChecked);
        commentLike.performClick();
        // The change reaches AlarmPreference on the click itself, with no back press, and the
        // bookmark alarm keeps its value.
        assertFalse(AlarmPreference.getInstance().getAlarmCommentLike());
        assertTrue(AlarmPreference.getInstance().getAlarmBookMark());
        // This test builds its own controller, so it destroys the screen itself.
        screen.destroy();
    }

    @Test
    public void quietHoursOnKeepsTheScreenOpenWhileSettingsLoad() {
        // Mend AlarmActivity.java: the stored quiet-hours flag no longer turns the master switch on
        // before the settings have loaded, which closed the screen at once.
        AlarmEvent.alarmEvent = null;
        // Quiet hours are stored as on, from eleven at night to seven in the morning, before the
        // screen opens.
        AlarmPreference.getInstance().putAlarmNighttime(true, "11:00 PM", "07:00 AM");
        AlarmActivity alarms = open();
        SwitchCompat like = (SwitchCompat) alarms.findViewById(R.id.sw_like);
        Session.idleUntil(like::isChecked);
        // Once the settings have loaded, the screen must still be open and the quiet-hours switch
        // must show the stored on state.
        assertFalse(alarms.isFinishing());
        assertTrue(((SwitchCompat) alarms.findViewById(R.id.sw_alarm_night)).isChecked());
    }
}
