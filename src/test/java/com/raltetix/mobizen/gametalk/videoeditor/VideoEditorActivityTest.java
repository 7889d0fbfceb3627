/*
 * Drives VideoEditorActivity and VideoPreviewActivity under Robolectric, with shadows for Play
 * Services, a seeking MediaExtractor and, in one test, the media scanner. Each test runs inside a
 * started, signed-in Session. Screens open through EditorScreens on an 8 s video built in the
 * temporary folder. Picked clips and music come back as activity results for the picker intents
 * the screens start. Exports are awaited with Session.idleUntil, and their track lengths are read
 * through MediaTestFiles. ScanReports keeps the last scan request in static fields so a test can
 * complete the scan itself.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.android.media.editor.ShadowSeekingMediaExtractor;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.gameduck.R;
import com.raltetix.gameduck.Session;
import com.raltetix.gameduck.ShadowPlayServices;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The video editor and its preview variant on MP4 files made for the run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPlayServices.class, ShadowSeekingMediaExtractor.class })
public class VideoEditorActivityTest {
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

    // Copies the test clip into a fresh folder and clicks the add button. It then answers the
    // picker that the button started with RESULT_OK and a file URI of the copy, which Robolectric
    // delivers to the screen's onActivityResult for that intent.
    private void pickClip(Activity screen, int button) throws Exception {
        String clip = MediaTestFiles.copy("clip.mp4", folder.newFolder());
        screen.findViewById(button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(clip))));
    }

    // Runs the session until the screen finishes itself. It then requires RESULT_OK and returns
    // the exported path from the result extra.
    private String exported(Activity screen) {
        Session.idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra(VideoEditorActivity.EXTRA_EXPORT_FILE);
    }

    // Without a video there is nothing to export; a clip attached before the video exports with it as one 12 s MP4
    @Test
    public void editorExportRefusedWithoutVideoThenAttachBefore() throws Exception {
        // Built without the file extras, so the screen has no video and the export button must
        // stay disabled.
        VideoEditorActivity empty = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        assertFalse(empty.findViewById(R.id.exportButton).isEnabled());

        VideoEditorActivity editor = EditorScreens.open(VideoEditorActivity.class, EditorScreens.video(folder.getRoot()), null);
        pickClip(editor, R.id.ll_addVideoLeft);
        editor.findViewById(R.id.doneButton).performClick();
        String exported = exported(editor);
        // The video is the clip twice (8 s) and the attached clip adds one more (4 s), so 12000 ms
        // is expected.
        assertEquals(12000, MediaTestFiles.durationMs(MediaTestFiles.track(exported, "vide")));
        // The sound track only has to land within 100 ms of 12000.
        assertEquals(12000, MediaTestFiles.durationMs(MediaTestFiles.track(exported, "soun")), 100);
    }

    // After the export button reloads the exported video, back still hands the caller its own file and cover
    @Test
    @Config(shadows = { ShadowPlayServices.class, ShadowSeekingMediaExtractor.class, ScanReports.class })
    public void editorExportButtonThenBackKeepsOriginalAndCover() throws Exception {
        String video = EditorScreens.video(folder.getRoot());
        String cover = new File(folder.getRoot(), "cover.jpg").getPath();
        VideoEditorActivity editor = EditorScreens.open(VideoEditorActivity.class, video, cover);
        pickClip(editor, R.id.ll_addVideoLeft);
        // Clearing the listener first means the wait below ends only on the scan started by this
        // export click.
        ScanReports.listener = null;
        editor.findViewById(R.id.exportButton).performClick();
        Session.idleUntil(() -> ScanReports.listener != null);
        // The exported file is registered with MediaTestFiles before the scan is reported
        // complete, so the screen can read it when it reloads.
        MediaTestFiles.register(ScanReports.path);
        ScanReports.listener.onScanCompleted(ScanReports.path, null);
        // Fires the preview surface callbacks again after the reload, as opening the screen did.
        EditorScreens.surface(editor);
        editor.findViewById(R.id.backButton).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(video, result.getStringExtra(VideoEditorActivity.EXTRA_ORIGNAL_FILE));
        assertEquals(cover, result.getStringExtra(VideoEditorActivity.EXTRA_COVER_FILE));
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(editor);
    }

    // Mixing music after a change of sound brings the video's own sound back into the project
    @Test
    public void editorMixAfterChangeUnmutesTheVideo() throws Exception {
        VideoEditorActivity editor = EditorScreens.open(VideoEditorActivity.class, EditorScreens.video(folder.getRoot()), null);
        File music = new File(folder.getRoot(), "music.mp3");
        // The M4A music is copied under an .mp3 name, and that file is what both picks return.
        Files.copy(Paths.get(MediaTestFiles.copy("music.m4a", folder.newFolder())), music.toPath());
        MediaTestFiles.register(music.getPath());
        // Change comes first, then mix. Change leaves the video's own sound out, and the assert
        // checks that mix brings it back.
        for (int item : new int[] { R.id.ll_sound_change, R.id.ll_sound_mix }) {
            editor.findViewById(R.id.btn_menu_sound).performClick();
            // Each menu item lives in the popup that the sound button opens, found as the
            // application's latest popup window.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
            Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        }
        // Reads the screen's private editorProject field by reflection.
        assertFalse(ReflectionHelpers.<RSEditorProject>getField(editor, "editorProject").isMute());
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(editor);
    }

    /** The media scanner: it keeps the scanned file and listener, and the test ends the scan. */
    @Implements(MediaScannerConnection.class)
    public static class ScanReports {
        /**
         * These are static so the test can read what the shadow saw. They hold only the last call,
         * which is why the test resets listener before clicking export.
         */
        static String path;
        static MediaScannerConnection.OnScanCompletedListener listener;

        /**
         * Never scans. It keeps only the first path and the callback, so the scan completes only
         * when the test calls the listener.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            path = paths[0];
            listener = callback;
        }
    }

    // The preview screen exports the video with a clip attached after it
    @Test
    public void previewAttachAfterThenExport() throws Exception {
        // Here the clip goes after the video via the right-hand button, and 8 s plus 4 s again
        // gives 12000 ms of video.
        VideoPreviewActivity preview = EditorScreens.open(VideoPreviewActivity.class, EditorScreens.video(folder.getRoot()), null);
        pickClip(preview, R.id.ll_addVideoRight);
        preview.findViewById(R.id.doneButton).performClick();
        String exported = exported(preview);
        assertEquals(12000, MediaTestFiles.durationMs(MediaTestFiles.track(exported, "vide")));
    }
}
