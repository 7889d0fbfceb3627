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
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// L7: a cut at 2.2 s moves to the key frame at 2.0 s, giving two pieces of 20 frames.
	@Test
	public void splitCutsAtTheNearestKeyFrame() throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		final List<String> pieces = new ArrayList<String>();
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
		ISplitable.SplitTimes times = new ISplitable.SplitTimes();
		times.add(2200000);

		IFrameSplitImpl split = new IFrameSplitImpl(RuntimeEnvironment.getApplication());
		split.setSourceData(MediaFileInfo.build(clip), folder.getRoot().getPath() + File.separator + "pieces" + File.separator);
		split.setSplitTimes(times);
		split.setOnProgressListener(progress);
		split.setOnCompletedListener(new ISplitable.OnSplitCompleteListener() {
			@Override
			public void onCompleted(String filePath) {
				pieces.add(filePath);
			}
		});
		split.execute();

		assertEquals(100, progress.last);
		assertEquals(2, pieces.size());
		assertEquals(20, MediaTestFiles.track(pieces.get(0), "vide").getSamples().size());
		assertEquals(20, MediaTestFiles.track(pieces.get(1), "vide").getSamples().size());
	}
}
