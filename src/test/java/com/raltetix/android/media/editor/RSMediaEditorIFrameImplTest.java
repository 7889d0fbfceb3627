/*
 * Runs the editor's trim, merge and background-music operations under Robolectric on a clip in a
 * temporary folder, then reads each written MP4 back with mp4parser to check sample counts,
 * durations and track counts. Each test gets a new editor whose progress listener keeps the last
 * percent reported, so a finished operation shows as 100. The muxer shadow in the class config is
 * what turns the editor's output into an MP4 that MovieCreator and the track helpers can parse.
 * The clip's numbers run through every check: 40 video samples over 4 s, so 100 ms a frame.
 */
package com.raltetix.android.media.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/**
 * The muxer shadow replaces Robolectric's MediaMuxer for every test here, so each output is a real
 * MP4 file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowMp4MediaMuxer.class)
public class RSMediaEditorIFrameImplTest {
	/**
	 * A new folder for each test, so no output of one test can be read by another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RSMediaEditorIFrameImpl editor;
	/**
	 * JUnit makes a new instance per test, so this recorder starts fresh each time and `last`
	 * holds only the current test's progress.
	 */
	private MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
	private String clip;

	@Before
	public void setUp() throws Exception {
		// The listener is set before any operation, so every progress report of the test reaches
		// `progress`.
		editor = new RSMediaEditorIFrameImpl(RuntimeEnvironment.getApplication());
		editor.setOnProgressListener(progress);
		// Every operation reads the path that MediaTestFiles.copy returns in the temporary folder.
		clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
	}

	// 1.0 s to 2.5 s starts on the key frame at 1.0 s and keeps 15 of the 40 frames.
	@Test
	public void trimKeepsTheRangeFromItsKeyFrame() throws Exception {
		// Times are in microseconds: 1000000 is 1.0 s and 2500000 is 2.5 s.
		PresentationTimeUs time = new PresentationTimeUs();
		time.setStart(1000000);
		time.setEnd(2500000);
		String output = new File(folder.getRoot(), "trim.mp4").getPath();

		editor.doTrimVideo(time, clip, output);

		assertEquals(100, progress.last);
		Track video = MediaTestFiles.track(output, "vide");
		// 1.0 s to 2.5 s at 100 ms a frame is 15 samples.
		assertEquals(15, video.getSamples().size());
		assertEquals(1500, MediaTestFiles.durationMs(video));
		// Two tracks means the sound track is kept beside the trimmed video.
		assertEquals(2, MovieCreator.build(output).getTracks().size());
	}

	// Two 4 s clips give one 8 s video track and one audio track.
	@Test
	public void mergeAppendsTheClips() throws Exception {
		// The `out` folder is never made by the test, so the merge has to succeed with a parent
		// folder that does not exist yet.
		String output = new File(folder.getRoot(), "out/merge.mp4").getPath();

		editor.doMergeMP4(Arrays.asList(clip, clip), output);

		assertEquals(100, progress.last);
		Track video = MediaTestFiles.track(output, "vide");
		// 40 + 40 samples from the same clip given twice, 4000 + 4000 ms long.
		assertEquals(80, video.getSamples().size());
		assertEquals(8000, MediaTestFiles.durationMs(video));
		// The sound is appended too, so its sample count is exactly twice the clip's.
		assertEquals(2 * MediaTestFiles.track(clip, "soun").getSamples().size(),
				MediaTestFiles.track(output, "soun").getSamples().size());
	}

	// 3 s of music under a 4 s video is repeated to the video's length; removing it leaves the
	// video alone.
	@Test
	public void backgroundMusicIsChangedAndRemoved() throws Exception {
		String music = MediaTestFiles.copy("music.m4a", folder.getRoot());
		String changed = new File(folder.getRoot(), "changed.mp4").getPath();
		String removed = new File(folder.getRoot(), "removed.mp4").getPath();

		editor.doChangeBackGroundMusic(clip, music, changed);
		assertEquals(100, progress.last);
		assertEquals(40, MediaTestFiles.track(changed, "vide").getSamples().size());
		// The sound track is checked to within 50 ms of the video's 4000 ms.
		assertEquals(4000, MediaTestFiles.durationMs(MediaTestFiles.track(changed, "soun")), 50);

		// Removal runs on the file the change just wrote, so the two steps are tested in order.
		editor.doRemoveBackGroundMusic(changed, removed);
		assertEquals(100, progress.last);
		assertEquals(40, MediaTestFiles.track(removed, "vide").getSamples().size());
		// The track helper returns null when the output has no "soun" track.
		assertNull(MediaTestFiles.track(removed, "soun"));
	}

	// Two pieces of music mixed with the video's own sound give one sound track as long as the video.
	@Test
	public void backgroundMusicIsCombined() throws Exception {
		// Only this test sets up the audio codecs, because combining has to decode and mix sound.
		MediaTestFiles.audioCodecs();
		String music = MediaTestFiles.copy("music.m4a", folder.getRoot());
		String combined = new File(folder.getRoot(), "combined.mp4").getPath();

		// The same music path twice stands for two pieces of music.
		editor.doCombineBackGroundMusic(clip, new String[] { music, music }, combined);

		assertEquals(100, progress.last);
		assertEquals(40, MediaTestFiles.track(combined, "vide").getSamples().size());
		assertEquals(4000, MediaTestFiles.durationMs(MediaTestFiles.track(combined, "soun")), 50);
		// Music and the clip's own sound end up in one sound track, so the file holds two tracks
		// in all.
		assertEquals(2, MovieCreator.build(combined).getTracks().size());
	}
}
