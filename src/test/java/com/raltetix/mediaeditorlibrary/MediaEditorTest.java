/*
 * Runs the media editor library under Robolectric with a plain Application and
 * ShadowSeekingMediaExtractor, on files kept in a temporary folder. One test merges a test clip
 * with itself through the editor's listener callbacks and counts the output's video samples. The
 * other calls FileUtils.createDirectoryAndTempFile on a folder that already exists under a dotted
 * parent.
 */
package com.raltetix.mediaeditorlibrary;

import static org.junit.Assert.assertEquals;

import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.android.media.editor.ShadowSeekingMediaExtractor;
import com.raltetix.mediaeditorlibrary.util.FileUtils;
import com.raltetix.mediaeditorlibrary.util.MediaEditorFormat;
import com.raltetix.mediaeditorlibrary.util.MediaEditorMergeList;
import com.raltetix.mediaeditorlibrary.util.MessageData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSeekingMediaExtractor.class)
public class MediaEditorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by onError or onState; the test polls it until either callback arrives.
	 */
	private MessageData result = null;

	// An intro and a base clip in the same format are merged without re-encoding.
	@Test
	public void mergeJoinsIntroAndBase() throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		List<MediaEditorMergeList> files = new ArrayList<MediaEditorMergeList>();
		// The same clip serves as both intro and base, so both inputs share one format.
		files.add(new MediaEditorMergeList(clip, MediaEditorMergeList.KEY_MERGE_INTRO_PATH));
		files.add(new MediaEditorMergeList(clip, MediaEditorMergeList.KEY_MERGE_BASE_PATH));
		MediaEditorFormat format = new MediaEditorFormat();
		// Mode 100 with a merge file list; the result goes to merged.mp4 in the temporary folder.
		format.setInteger(MediaEditorFormat.KEY_EDITOR_MODE, 100);
		format.setString(MediaEditorFormat.KEY_DIRECTORY_PATH, folder.getRoot().getPath());
		format.setString(MediaEditorFormat.KEY_FILE_FULL_NAME, "merged.mp4");
		format.setListArray(MediaEditorFormat.KEY_MERGE_FILE_LIST, files);

		IMediaEditor editor = MediaEditor.init(RuntimeEnvironment.getApplication());
		editor.setMediaEditorListener(new OnMediaEditorListener() {
			@Override
			public void onError(MessageData error) {
				result = error;
			}

			@Override
			public void onState(MessageData state) {
				result = state;
			}

			@Override
			public void onStatus(MessageData status) {
			}
		});
		// initMediaEditor must return 2000 before start is called.
		assertEquals(2000, editor.initMediaEditor(format));
		editor.start();
		// Polls up to 500 times at 20 ms, about 10 s, idling the main looper each round so
		// callbacks posted there can run.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}

		// The callback that arrived must carry what 100.
		assertEquals(100, result.what);
		String output = new File(folder.getRoot(), "merged.mp4").getPath();
		// The merged file must hold 80 video samples in all.
		assertEquals(80, MediaTestFiles.track(output, "vide").getSamples().size());
	}

	// The re-encode's existing folder, under a folder with a dot in its name, is used as it is.
	@Test
	public void existingFolderUnderDottedFolderIsKept() throws Exception {
		final File dir = folder.newFolder("app.files", "video");
		final String[] path = new String[1];
		// Runs on a daemon thread with a 20 s join, so a call that never returns leaves path[0]
		// null and fails the assertion without keeping the JVM alive.
		Thread create = new Thread(() -> path[0] = FileUtils.createDirectoryAndTempFile(dir.getPath()));
		create.setDaemon(true);
		create.start();
		create.join(20000);
		// The returned path must be the folder itself, in absolute form.
		assertEquals(dir.getAbsolutePath(), path[0]);
	}
}
