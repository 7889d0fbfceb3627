/*
 * Runs IFrameSplitImpl on a fresh copy of a test clip under Robolectric, with a shadow
 * MediaExtractor for seeking. The tests check how many pieces come out, how many video samples
 * each holds, which folder they land in, and that progress reaches 100. The split helper turns its
 * microsecond arguments into split times and wires the source, times, progress and completion
 * listeners. It then calls execute and returns the paths that the completion listener collected.
 */
package com.raltetix.android.media.editor.split;

import static org.junit.Assert.assertEquals;

import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.android.media.editor.ShadowSeekingMediaExtractor;
import com.raltetix.android.media.player.MediaFileInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSeekingMediaExtractor.class)
public class IFrameSplitImplTest {
	/**
	 * Each test gets its own root, so the clip copy and the pieces of one test never mix with
	 * another's.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds the latest progress value; JUnit builds a new test instance per test, so each test
	 * starts from a new one.
	 */
	private final MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();

	/**
	 * cutsUs are microseconds, so 2200000 is 2.2 s; outputPath is where the pieces go.
	 */
	private List<String> split(String outputPath, long... cutsUs) throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		// Final because the anonymous listener adds to it; the tests treat its order as the
		// pieces' order in the clip.
		final List<String> pieces = new ArrayList<String>();
		ISplitable.SplitTimes times = new ISplitable.SplitTimes();
		for (long cut : cutsUs) {
			times.add(cut);
		}

		IFrameSplitImpl split = new IFrameSplitImpl(RuntimeEnvironment.getApplication());
		split.setSourceData(MediaFileInfo.build(clip), outputPath);
		split.setSplitTimes(times);
		split.setOnProgressListener(progress);
		split.setOnCompletedListener(new ISplitable.OnSplitCompleteListener() {
			@Override
			public void onCompleted(String filePath) {
				pieces.add(filePath);
			}
		});
		// The tests read the list right after execute returns, so every completion callback must
		// already have arrived by then.
		split.execute();
		return pieces;
	}

	// A cut at 2.2 s moves to the key frame at 2.0 s, giving two pieces of 20 frames.
	@Test
	public void splitCutsAtTheNearestKeyFrame() throws Exception {
		// Here the folder path ends with a separator, unlike the directory case below.
		List<String> pieces = split(folder.getRoot().getPath() + File.separator + "pieces" + File.separator, 2200000);

		assertEquals(100, progress.last);
		assertEquals(2, pieces.size());
		// "vide" is the MP4 handler type of a video track, so this counts video frames only.
		assertEquals(20, MediaTestFiles.track(pieces.get(0), "vide").getSamples().size());
		assertEquals(20, MediaTestFiles.track(pieces.get(1), "vide").getSamples().size());
	}

	// Cuts at 1.4 s and 3.1 s move to the key frames at 1.0 s and 3.0 s: pieces of 10, 20 and 10 frames.
	@Test
	public void splitAtTwoCutsGivesThreePieces() throws Exception {
		List<String> pieces = split(folder.getRoot().getPath() + File.separator + "pieces" + File.separator, 1400000, 3100000);

		assertEquals(100, progress.last);
		assertEquals(3, pieces.size());
		assertEquals(10, MediaTestFiles.track(pieces.get(0), "vide").getSamples().size());
		assertEquals(20, MediaTestFiles.track(pieces.get(1), "vide").getSamples().size());
		assertEquals(10, MediaTestFiles.track(pieces.get(2), "vide").getSamples().size());
	}

	// A directory given without a trailing separator gets the pieces inside it.
	@Test
	public void splitIntoDirectoryWithoutTrailingSeparator() throws Exception {
		File dir = new File(folder.getRoot(), "pieces");
		List<String> pieces = split(dir.getPath(), 2200000);

		assertEquals(100, progress.last);
		// Comparing parent files shows each piece lies inside dir, not beside it with "pieces" as
		// a name prefix.
		assertEquals(dir, new File(pieces.get(0)).getParentFile());
		assertEquals(dir, new File(pieces.get(1)).getParentFile());
	}
}
