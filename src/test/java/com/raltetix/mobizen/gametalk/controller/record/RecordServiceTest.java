/*
 * Drives screen recording under Robolectric with shadows for play services and the surface codec,
 * an encoder device set up on the application, a device media store installed and overlay drawing
 * allowed. The recording tests tap MainActivity's record icon, confirm the game dialog without a
 * game, build RecordService from the intent it was sent, and call the notification receiver twice
 * to start and then stop; the upload dialog's intent that follows is then posted or deleted. Other
 * tests cover the permission request, the external recorder when installed and when missing, and
 * closing the record window without recording.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.raltetix.gameduck.DeviceMediaStore;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.gameduck.R;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.RSMediaServiceImplTest;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.mobizen.gametalk.common.PermissionHelper;
import com.raltetix.mobizen.gametalk.controller.dialog.RecordMobizenDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.RecordUploadDialog;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.main.RecordGameSelectDialog;
import com.raltetix.mobizen.gametalk.controller.mobizen.MobiRecordConstants;
import com.raltetix.mobizen.gametalk.controller.more.record.RecordPreference;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.controller.receiver.ExternReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Screen recording from the main screen's record icon, through the external recorder, the dialog after it, and the device check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPlayServices.class, RSMediaServiceImplTest.ShadowSurfaceMediaCodec.class })
public class RecordServiceTest {

    // The application under test; it is also cast to IRSMediaService to reach the recorder
    // service.
    private Application app;

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
        app = RuntimeEnvironment.getApplication();
        RSMediaServiceImplTest.encoderDevice(app);
        DeviceMediaStore.install();
        // Settings.canDrawOverlays then reports true for the app, so code that checks the overlay
        // permission carries on.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    // Delivers the record action with its category straight to a new receiver; the same call
    // starts a recording and, once one is running, stops it.
    private void tapNotificationRecord() {
        new RecordReceiver().onReceive(app, new Intent(app, RecordReceiver.class)
                .setAction(RecordReceiver.RECORD).addCategory(RecordReceiver.CATEGORY));
    }

    /** Taps the record icon of the main screen and runs the game choice without a game. */
    private void recordIconNoGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imb_record).performClick();
        // The dialog is added asynchronously, so the looper runs until a fragment with the
        // class-name tag exists.
        Session.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(RecordGameSelectDialog.class.getName()) != null);
        DialogFragment select = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(RecordGameSelectDialog.class.getName());
        // OK is pressed only after the dialog exists and its list holds at least one item;
        // pressing it without choosing an item is the no-game path.
        Session.idleUntil(() -> select.getDialog() != null
                && ((RecyclerView) select.getDialog().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        select.getDialog().findViewById(R.id.btn_ok).performClick();
    }

    // Without the record permissions the icon asks for them and starts nothing until granted; a cancelled request starts nothing
    @Test
    public void recordIconWaitsForPermissionAnswer() {
        // Only audio recording is denied, which is enough for the icon to request permissions
        // instead of opening the game dialog.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imb_record).performClick();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // One second of the main looper gives posted work the chance to open the dialog, so the
        // null check shows nothing started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(RecordGameSelectDialog.class.getName()));
        // the system cancels the request: it answers with no permissions at all
        main.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE_RECORD, new String[0], new int[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(RecordGameSelectDialog.class.getName()));
    }

    // Pops started activities until one names the class; intents for other classes are consumed on
    // the way and can't be looked for afterwards.
    private Intent nextActivity(String className) {
        Intent[] next = new Intent[1];
        Session.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(className));
        return next[0];
    }

    /** Records from the record icon without a game and returns the upload dialog's intent. */
    private Intent recordFromMain() {
        recordIconNoGame();

        Intent start;
        // The record icon can start other services first, so intents are taken off the
        // started-service queue until RecordService's.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(RecordService.class.getName()));
        // The service is built from the intent the app sent, so onStartCommand sees the same
        // extras; the start id is 1.
        Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1);
        IRecorderService recorder = ((IRSMediaService) app).getRecoderService();
        tapNotificationRecord();
        // The stop tap is sent only after the recorder's state reads 210, so the two taps aren't
        // handled back to back.
        Session.idleUntil(() -> recorder.getRecordState() == 210);
        tapNotificationRecord();
        return nextActivity(RecordUploadDialog.class.getName());
    }

    // Start and stop from the notification leave a file that the upload dialog posts
    @Test
    public void recordThenPost() {
        Intent dialogIntent = recordFromMain();
        String path = dialogIntent.getStringExtra(RecordUploadDialog.KEY_INTENT_RECORD_FILE_PATH);
        // A file of non-zero length shows the encoder wrote data to the path the dialog received.
        assertTrue(new File(path).length() > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(RecordNotification.RECORD_COMPLETE_ID));

        RecordUploadDialog dialog = Robolectric.buildActivity(RecordUploadDialog.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.btn_record_post).performClick();
        Intent edit = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PostEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("record-video"));
        // Posting also stops RecordService, which shows up on the shadow's stopped-service queue.
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // Delete removes the recording from the device
    @Test
    public void recordThenDelete() {
        Intent dialogIntent = recordFromMain();
        String path = dialogIntent.getStringExtra(RecordUploadDialog.KEY_INTENT_RECORD_FILE_PATH);
        RecordUploadDialog dialog = Robolectric.buildActivity(RecordUploadDialog.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.btn_record_delete).performClick();
        assertFalse(new File(path).exists());
        // Deleting finishes the dialog as well as removing the file.
        assertTrue(dialog.isFinishing());
    }

    // With the external recorder chosen, it is launched with the app's reply address; its reply opens the upload dialog
    @Test
    public void recordThroughExternalRecorder() {
        String recorder = MobiRecordConstants.getMobizenAppName();
        // A PackageInfo with the recorder's package name makes the shadow package manager report
        // it installed; the preference then picks the external path.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = recorder;
        shadowOf(app.getPackageManager()).installPackage(installed);
        RecordPreference.getInstance().putRecordMobizen(true);

        recordIconNoGame();
        Intent launch = nextActivity("com.raltetix.mvagent.ui.activity.splash.SplashActivity");
        // The reply action and category handed to the external app are the ones the broadcast
        // below uses to reach ExternReceiver.
        assertEquals(ExternReceiver.ACTION, launch.getStringExtra("key_extra_string_listen_action_broadcast_receiver"));
        assertEquals(ExternReceiver.CATEGORY, launch.getStringExtra("key_extra_string_listen_category_broadcast_receiver"));

        // Status 1 with a file path is the reply that opens the upload dialog; the path must reach
        // it unchanged.
        app.sendBroadcast(new Intent(ExternReceiver.ACTION).addCategory(ExternReceiver.CATEGORY)
                .putExtra("key_extra_integer_record_status", 1).putExtra("key_extra_string_record_file_path", "/sdcard/mobizen/record/a.mp4"));
        Intent dialog = nextActivity(RecordUploadDialog.class.getName());
        assertEquals("/sdcard/mobizen/record/a.mp4", dialog.getStringExtra(RecordUploadDialog.KEY_INTENT_RECORD_FILE_PATH));
    }

    // The start's device check keeps the device supported; the external recorder, chosen but missing, is offered for install
    @Test
    public void missingExternalRecorderOffersInstall() {
        // Nothing is installed in this test, so the recorder chosen in the preference is missing
        // when the icon is tapped.
        RecordPreference.getInstance().putRecordMobizen(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(EngineCommand.isSupportDevice4249);
        main.findViewById(R.id.imb_record).performClick();
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RecordMobizenDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent[] store = new Intent[1];
        // Activities started without data are skipped, so only the store page's intent ends the
        // wait.
        Session.idleUntil(() -> (store[0] = shadowOf(app).getNextStartedActivity()) != null && store[0].getData() != null);
        assertEquals("market://details?id=" + MobiRecordConstants.getMobizenAppName(), store[0].getDataString());
    }

    // Closing the record window from the notification, without recording, reopens the main screen once
    @Test
    public void closingRecordWindowReopensMainOnce() {
        recordIconNoGame();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(RecordService.class.getName()));
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1);
        // Drains every activity started so far, so the count below sees only those started by the
        // close and the destroy.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        new RecordReceiver().onReceive(app, new Intent(RecordReceiver.RECORD_CLOSE));
        // destroy runs after the close, so a reopen from both would start MainActivity twice and
        // fail the count of one.
        service.destroy();
        int mains = 0;
        // Every remaining started activity is checked; intents without a component are skipped.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) mains++;
        }
        assertEquals(1, mains);
    }
}
