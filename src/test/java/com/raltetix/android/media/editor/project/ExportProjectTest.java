package com.raltetix.android.media.editor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.android.media.editor.ShadowSeekingMediaExtractor;
import com.raltetix.android.media.editor.clips.VideoClip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSeekingMediaExtractor.class)
public class ExportProjectTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// L8: a project of two unedited clips in the base clip's format exports as their merge.
	@Test
	public void exportJoinsTheProjectClips() throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		String output = new File(folder.getRoot(), "export.mp4").getPath();
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
		RSEditorProject project = new RSEditorProject(RuntimeEnvironment.getApplication());
		VideoClip first = new VideoClip(RuntimeEnvironment.getApplication(), clip);
		assertTrue(project.addClip(first));
		assertTrue(project.addClip(new VideoClip(RuntimeEnvironment.getApplication(), clip)));

		ExportProject export = new ExportProject(RuntimeEnvironment.getApplication(), project);
		export.export(first, output, progress);
		while (export.isRunning()) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();

		assertEquals(100, progress.last);
		assertEquals(80, MediaTestFiles.track(output, "vide").getSamples().size());
		assertEquals(8000, MediaTestFiles.durationMs(MediaTestFiles.track(output, "vide")));
	}
}
