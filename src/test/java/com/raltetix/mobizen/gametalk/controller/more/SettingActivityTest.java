/*
 * Drives the settings screens under Robolectric with a running session, following the path a user
 * takes from screen to screen. Each test signs in, opens SettingActivity, and builds each later
 * screen from the intent the previous screen started. Every controller built through open is kept
 * in screens, so tearDown can destroy them all before Session.stop. Dialogs are answered through
 * ShadowDialog's latest dialog. Background work is waited for with Session.idleUntil rather than a
 * fixed pause.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.controller.more.appinfo.AppInfoActivity;
import com.raltetix.mobizen.gametalk.controller.more.appinfo.DeleteAccountActivity;
import com.raltetix.mobizen.gametalk.controller.start.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Settings: log out, delete the account from App info, edit the account data. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Holds every controller that open builds, in order, so tearDown destroys all of them,
     * including screens started from other screens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        Session.stop();
    }

    /**
     * Builds the activity with the given intent, where null gives the default launch intent, and
     * records its controller for teardown. It then runs setup, which takes the activity through
     * create, start and resume before returning it.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /**
     * Waits until the activity has started another one and returns that intent. Each
     * getNextStartedActivity call consumes what it returns, so the lambda stores the intent in a
     * one-slot array instead of asking again after the wait.
     */
    private Intent next(android.app.Activity from) {
        Intent[] started = new Intent[1];
        Session.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void logoutClearsAccountAndReturnsToLogin() {
        Session.signIn("ann@example.com", "secret1");
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.btn_logout).performClick();
        // The logout confirmation is the dialog shown most recently, and its positive button
        // carries out the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        // A negative index and a null current user both mean that no account is stored after
        // logout.
        assertTrue(AccountHelper.getMyIdx() < 0);
        assertEquals(null, AccountHelper.getMe());
    }

    @Test
    public void deleteAccountReachesServer() {
        Session.signIn("ben@example.com", "secret2");
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.tv_app_info).performClick();
        // App info is opened with the intent that the settings screen started, as a user would
        // reach it.
        AppInfoActivity info = open(AppInfoActivity.class, next(settings));
        info.findViewById(R.id.tv_delete_account).performClick();
        DeleteAccountActivity delete = open(DeleteAccountActivity.class, next(info));
        RadioGroup reasons = (RadioGroup) delete.findViewById(R.id.rg_reason);
        // The reasons are filled in after the screen opens, so the test waits until at least two
        // radio buttons exist before picking the second.
        Session.idleUntil(() -> reasons.getChildCount() > 1);
        ((RadioButton) reasons.getChildAt(1)).performClick();
        assertEquals(reasons.getChildAt(1).getId(), reasons.getCheckedRadioButtonId());
        // Done in the options menu asks for confirmation. In that dialog the negative button goes
        // on with the deletion, as the wait below for the index to turn negative shows.
        shadowOf(delete).clickMenuItem(R.id.menu_done);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Session.idleUntil(() -> AccountHelper.getMyIdx() < 0);
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        // Signing in again must throw IllegalStateException; if it returns instead, fail ends the
        // test.
        try {
            Session.signIn("ben@example.com", "secret2");
            fail("a deleted account signed in");
        } catch (IllegalStateException refused) {
            // the server no longer lets the account in
        }
    }

    @Test
    public void accountDataIsSavedOnLeaving() {
        Session.signIn("ann@example.com", "secret1");
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.tv_account).performClick();
        AccountSettingActivity account = open(AccountSettingActivity.class, next(settings));
        assertEquals("ann@example.com", ((android.widget.TextView) account.findViewById(R.id.tv_email)).getText().toString());
        Button sex = (Button) account.findViewById(R.id.bt_sex);
        // The account starts with the female choice shown on the sex button.
        assertEquals(account.getString(R.string.signup_spinner_sex_female), sex.getText().toString());
        sex.performClick();
        // Item 0 of the sex chooser is the value the server later returns as sex "1".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Button region = (Button) account.findViewById(R.id.bt_region);
        // The wait until the region button reads Korea makes sure the region data has loaded
        // before its chooser is opened.
        Session.idleUntil(() -> "Korea".contentEquals(region.getText()));
        region.performClick();
        // Item 1 of the region list is stored as country code US, as the last assertion checks.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The changes are only checked after leaving with back, and the wait lasts until the
        // screen is finishing.
        account.onBackPressed();
        Session.idleUntil(account::isFinishing);

        // Signing in afresh reads the account back, so sex is checked as the server stored it. The
        // country code is checked on the locally kept user.
        assertEquals("1", Session.signIn("ann@example.com", "secret1").sex);
        assertEquals("US", AccountHelper.getMe().country_code);
    }
}
