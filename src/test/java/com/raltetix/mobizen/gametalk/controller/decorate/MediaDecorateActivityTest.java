/*
 * Tests the clip-merging screen against its service. Each test first makes binding to
 * MediaDecorateService return the real service's binder. It then builds MediaDecorateActivity and
 * fills clip slots through pick(), which answers each slot's content picker with a copy of
 * clip.mp4. The first test saves the intro, movie and ending, waits for the merged file under
 * external storage, and checks its video track. The second checks that the save button is enabled
 * with no intro picked.
 */
package com.raltetix.mobizen.gametalk.controller.decorate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.android.media.editor.ShadowSeekingMediaExtractor;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;
import com.raltetix.mobizen.gametalk.controller.decorate.service.MediaDecorateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Merging intro, main and ending clips into one MP4 through the screen and its service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPlayServices.class, ShadowSeekingMediaExtractor.class })
public class MediaDecorateActivityTest {
    // Holds the clip copies; JUnit deletes the folder after each test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Session.start();
        Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    private void pick(Activity screen, int button) throws Exception {
        // A new subfolder for each call, so the three slots each get their own copy of the clip.
        String clip = MediaTestFiles.copy("clip.mp4", folder.newFolder());
        screen.findViewById(button).performClick();
        // Clicking a slot button must start a GET_CONTENT picker for a result. The picked file's
        // Uri is then fed back as its RESULT_OK answer.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(clip))));
    }

    @Test
    public void mergeIntroMovieEnding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system's answer to bindService: the service's own binder
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaDecorateService.class),
                new ComponentName(app, MediaDecorateService.class), Robolectric.setupService(MediaDecorateService.class).onBind(null));
        MediaDecorateActivity screen = Robolectric.buildActivity(MediaDecorateActivity.class).setup().get();
        // The condition is already true, so this call does only what idleUntil does before its
        // first check.
        Session.idleUntil(() -> true);
        // With no clip picked, saving starts disabled.
        assertFalse(screen.findViewById(R.id.btn_save).isEnabled());

        pick(screen, R.id.btn_menu_intro);
        pick(screen, R.id.btn_menu_movie);
        pick(screen, R.id.btn_menu_ending);
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        screen.findViewById(R.id.btn_save).performClick();
        // The output path is built from the app_identifier string plus decorate/in_out_clip.mp4
        // under external storage.
        File merged = new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_identifier) + "/decorate/in_out_clip.mp4");
        // Both must hold: the progress layout is no longer visible and the merged file has
        // content.
        Session.idleUntil(() -> screen.findViewById(R.id.mediaEditor_progressLayout).getVisibility() != View.VISIBLE && merged.length() > 0);

        // All three slots hold the same clip. If the merge joins them end to end, each copy
        // contributes 40 video samples and 4000 ms.
        assertEquals(120, MediaTestFiles.track(merged.getPath(), "vide").getSamples().size());
        assertEquals(12000, MediaTestFiles.durationMs(MediaTestFiles.track(merged.getPath(), "vide")));
    }

    /** A movie with only an ending, no intro, can be saved. */
    @Test
    public void movieAndEndingWithoutIntroCanBeSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same binding setup as in mergeIntroMovieEnding.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaDecorateService.class),
                new ComponentName(app, MediaDecorateService.class), Robolectric.setupService(MediaDecorateService.class).onBind(null));
        MediaDecorateActivity screen = Robolectric.buildActivity(MediaDecorateActivity.class).setup().get();
        Session.idleUntil(() -> true);
        pick(screen, R.id.btn_menu_movie);
        pick(screen, R.id.btn_menu_ending);
        // Movie and ending alone are enough to enable saving; the intro slot is not required.
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
    }
}
