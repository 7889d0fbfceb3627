/*
 * Tests exporting a project end to end under Robolectric, along with the merger's and the PCM
 * mixer's behaviour after a cancel or across rounds. ExportProject and DefaultExportImpl finish
 * asynchronously, so each test polls isRunning or isAlive and then idles the main looper so that
 * progress posted there reaches the LastProgress listener. A last value of 100 marks a finished
 * export and -9999 a cancelled one. Tests that decode and encode video add the muxer, codec,
 * SurfaceTexture and EGL shadows and register an AVC decoder that passes each frame on unchanged.
 * The other tests run on the seeking extractor from the class config alone.
 */
package com.raltetix.android.media.editor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.android.media.editor.ShadowMp4MediaMuxer;
import com.raltetix.android.media.editor.ShadowSeekingMediaExtractor;
import com.raltetix.android.media.editor.ShadowSurfaceCodec;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.merge.MP4ParserMergeImpl;
import com.raltetix.android.media.editor.project.export.DefaultExportImpl;
import com.raltetix.android.media.editor.transcoding.TranscodingVideo;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.utils.PCMCombine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every test gets the seeking extractor, so source files can be sought and read sample by sample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSeekingMediaExtractor.class)
public class ExportProjectTest {
	/**
	 * A new folder per test, so no export reads another test's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// A project of two unedited clips in the base clip's format exports as their merge.
	@Test
	public void exportJoinsTheProjectClips() throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		String output = new File(folder.getRoot(), "export.mp4").getPath();
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
		RSEditorProject project = new RSEditorProject(RuntimeEnvironment.getApplication());
		VideoClip first = new VideoClip(RuntimeEnvironment.getApplication(), clip);
		// addClip answers true when the clip is taken into the project.
		assertTrue(project.addClip(first));
		assertTrue(project.addClip(new VideoClip(RuntimeEnvironment.getApplication(), clip)));

		ExportProject export = new ExportProject(RuntimeEnvironment.getApplication(), project);
		// `first` is the clip whose format the export is based on.
		export.export(first, output, progress);
		while (export.isRunning()) {
			Thread.sleep(20);
		}
		// One last idle delivers progress posted after the export stopped running.
		ShadowLooper.idleMainLooper();

		assertEquals(100, progress.last);
		// Two 40-frame clips give 80 frames over 8000 ms.
		assertEquals(80, MediaTestFiles.track(output, "vide").getSamples().size());
		assertEquals(8000, MediaTestFiles.durationMs(MediaTestFiles.track(output, "vide")));
	}

	// An export that was cancelled and has ended runs in full when it is executed again.
	@Test
	public void exportRunsAgainAfterACancel() throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
		RSEditorProject project = new RSEditorProject(RuntimeEnvironment.getApplication());
		VideoClip first = new VideoClip(RuntimeEnvironment.getApplication(), clip);
		assertTrue(project.addClip(first));
		assertTrue(project.addClip(new VideoClip(RuntimeEnvironment.getApplication(), clip)));
		// The output format is copied from the first clip's video format, so both clips already
		// match it.
		TranscodingVideo.VideoOutputFormat format = new TranscodingVideo.VideoOutputFormat(first.getMediaFileInfo().getVideoFormat());
		format.setOutputFile(new File(folder.getRoot(), "export.mp4").getPath());

		DefaultExportImpl export = new DefaultExportImpl(RuntimeEnvironment.getApplication(), project, first, format);
		export.setOnProgressListener(progress);
		// Cancelled right after starting; the loop waits until that run has ended.
		export.execute();
		export.cancel();
		while (export.isAlive()) {
			Thread.sleep(20);
		}
		// The same object is executed again and has to reach 100 and write all 80 frames.
		export.execute();
		while (export.isAlive()) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();

		assertEquals(100, progress.last);
		assertEquals(80, MediaTestFiles.track(format.getOutputFile(), "vide").getSamples().size());
	}

	// A merger whose merge was cancelled merges the next time it is asked.
	@Test
	public void mergerMergesAgainAfterACancel() throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		String output = new File(folder.getRoot(), "merged.mp4").getPath();
		MP4ParserMergeImpl merger = new MP4ParserMergeImpl();
		// Cancelled before any merge; the first doMerge may end in CancelException, and the second
		// must still write the 80 frames.
		merger.cancel();
		try {
			merger.doMerge(clip, clip, output);
		} catch (CancelException e) {
			// the merge that the cancel was meant for
		}
		merger.doMerge(clip, clip, output);

		assertEquals(80, MediaTestFiles.track(output, "vide").getSamples().size());
	}

	// Music added to the project is mixed with the clips' sound over the joined video.
	@Test
	@Config(shadows = { ShadowSeekingMediaExtractor.class, ShadowMp4MediaMuxer.class, ShadowSurfaceCodec.class,
			ShadowSurfaceCodec.ShadowSurfaceCodecTexture.class, ShadowSurfaceCodec.ShadowSurfaceEGL14.class, ShadowSurfaceCodec.ShadowSurfaceEGLExt.class })
	public void exportMixesAnAudioClip() throws Exception {
		// Audio codecs are needed because the music is decoded and mixed with the clips' sound.
		MediaTestFiles.audioCodecs();
		// the device's AVC decoder: each frame goes on whole (onto the surface that the decoder renders to)
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		}));
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		String music = MediaTestFiles.copy("music.m4a", folder.getRoot());
		String output = new File(folder.getRoot(), "export.mp4").getPath();
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
		RSEditorProject project = new RSEditorProject(RuntimeEnvironment.getApplication());
		VideoClip first = new VideoClip(RuntimeEnvironment.getApplication(), clip);
		assertTrue(project.addClip(first));
		assertTrue(project.addClip(new VideoClip(RuntimeEnvironment.getApplication(), clip)));
		// The audio clip makes the export mix sound as well as join the video.
		assertTrue(project.addClip(new AudioClip(RuntimeEnvironment.getApplication(), music)));

		ExportProject export = new ExportProject(RuntimeEnvironment.getApplication(), project);
		export.export(first, output, progress);
		while (export.isRunning()) {
			// the main thread hands on the decoded frames (SurfaceTexture) and the progress
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();

		assertEquals(100, progress.last);
		assertEquals(80, MediaTestFiles.track(output, "vide").getSamples().size());
		// AAC frames of 1024 samples at 44100 Hz: the sound runs as long as the joined clips (8 s)
		assertTrue(MediaTestFiles.track(output, "soun").getSamples().size() * 1024 / 44.1 >= 8000);
		// The sound's length has to be within 100 ms of 8046 ms.
		assertEquals(8046, MediaTestFiles.durationMs(MediaTestFiles.track(output, "soun")), 100);
	}

	// Music that replaces the sound of a muted project of two clips lies over their joined video.
	@Test
	@Config(shadows = { ShadowSeekingMediaExtractor.class, ShadowWrittenFileRetriever.class })
	public void exportOfMutedClipsReplacesTheirSound() throws Exception {
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		String output = new File(folder.getRoot(), "export.mp4").getPath();
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
		RSEditorProject project = new RSEditorProject(RuntimeEnvironment.getApplication());
		VideoClip first = new VideoClip(RuntimeEnvironment.getApplication(), clip);
		assertTrue(project.addClip(first));
		assertTrue(project.addClip(new VideoClip(RuntimeEnvironment.getApplication(), clip)));
		assertTrue(project.addClip(new AudioClip(RuntimeEnvironment.getApplication(), MediaTestFiles.copy("music.m4a", folder.getRoot()))));
		// With the project muted, the clips' own sound is dropped and the music takes its place.
		project.setMute(true);

		ExportProject export = new ExportProject(RuntimeEnvironment.getApplication(), project);
		export.export(first, output, progress);
		while (export.isRunning()) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();

		assertEquals(100, progress.last);
		assertEquals(80, MediaTestFiles.track(output, "vide").getSamples().size());
		// The music is cut to the joined video's 8000 ms, within 100 ms.
		assertEquals(8000, MediaTestFiles.durationMs(MediaTestFiles.track(output, "soun")), 100);
	}

	// A lone unedited clip mixed with music is exported from its own file and stays in the project.
	@Test
	@Config(shadows = { ShadowSeekingMediaExtractor.class, ShadowMp4MediaMuxer.class, ShadowSurfaceCodec.class,
			ShadowSurfaceCodec.ShadowSurfaceCodecTexture.class, ShadowSurfaceCodec.ShadowSurfaceEGL14.class, ShadowSurfaceCodec.ShadowSurfaceEGLExt.class })
	public void exportOfOneClipWithMusicKeepsTheClip() throws Exception {
		// Audio codecs for decoding and mixing the music with the clip's sound.
		MediaTestFiles.audioCodecs();
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress();
		RSEditorProject project = new RSEditorProject(RuntimeEnvironment.getApplication());
		VideoClip first = new VideoClip(RuntimeEnvironment.getApplication(), clip);
		assertTrue(project.addClip(first));
		assertTrue(project.addClip(new AudioClip(RuntimeEnvironment.getApplication(), MediaTestFiles.copy("music.m4a", folder.getRoot()))));

		TranscodingVideo.VideoOutputFormat format = new TranscodingVideo.VideoOutputFormat(first.getMediaFileInfo().getVideoFormat());
		format.setOutputFile(new File(folder.getRoot(), "export.mp4").getPath());

		// Runs the export implementation directly, with the first clip as base and the copied
		// format.
		DefaultExportImpl export = new DefaultExportImpl(RuntimeEnvironment.getApplication(), project, first, format);
		export.setOnProgressListener(progress);
		export.execute();
		while (export.isAlive()) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();

		assertEquals(100, progress.last);
		// After the export the clip still points at the copied file.
		assertEquals(clip, first.getSource());
	}

	// A cancel while the first of two clips is transcoded ends the export with -9999.
	@Test
	@Config(shadows = { ShadowSeekingMediaExtractor.class, ShadowMp4MediaMuxer.class, ShadowSurfaceCodec.class,
			ShadowSurfaceCodec.ShadowSurfaceCodecTexture.class, ShadowSurfaceCodec.ShadowSurfaceEGL14.class, ShadowSurfaceCodec.ShadowSurfaceEGLExt.class })
	public void exportCancelledInTheFirstClipEnds() throws Exception {
		// No audio codecs are set up here; the project is muted below.
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		}));
		String clip = MediaTestFiles.copy("clip.mp4", folder.getRoot());
		RSEditorProject project = new RSEditorProject(RuntimeEnvironment.getApplication());
		VideoClip first = new VideoClip(RuntimeEnvironment.getApplication(), clip);
		assertTrue(project.addClip(first));
		assertTrue(project.addClip(new VideoClip(RuntimeEnvironment.getApplication(), clip)));
		project.setMute(true);
		TranscodingVideo.VideoOutputFormat format = new TranscodingVideo.VideoOutputFormat(first.getMediaFileInfo().getVideoFormat());
		format.setOutputFile(new File(folder.getRoot(), "export.mp4").getPath());

		final ExportProject export = new ExportProject(RuntimeEnvironment.getApplication(), project);
		// The cancel is called from inside the listener, on the thread that delivers progress, so
		// it lands while the first clip is still being written.
		MediaTestFiles.LastProgress progress = new MediaTestFiles.LastProgress() {
			@Override
			public void onChanged(int percent) {
				super.onChanged(percent);
				// the first frames of the first clip are written: the user cancels
				if (percent > 0) {
					export.cancel();
				}
			}
		};
		export.export(format, progress);
		// A 20 s limit, so a cancel that never reports -9999 ends the wait and fails the assertion
		// instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (progress.last != -9999 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		assertEquals(-9999, progress.last);
	}

	// Each round of the sound mix is made of that round's sound alone, past 2048 bytes too.
	@Test
	public void mixRoundsDoNotAddUpTheLastRound() {
		// Drives the mixer directly: one input channel at volume 1.0, with the output listener
		// noting the mixed sample at byte 3000 of each round.
		PCMCombine combine = new PCMCombine();
		final List<Short> mixed = new ArrayList<Short>();
		combine.setOnMediaWritableChannel(new OnMediaWritableChannel() {
			public boolean inputData(int channelId, ByteBuffer buffer, MediaCodec.BufferInfo info) {
				// Byte 3000 lies past the first 2048 bytes of the 4096-byte round.
				mixed.add(buffer.getShort(3000));
				return true;
			}
			public void signalEndOfInputStream() {}
			public void onChangeOutputFormat(MediaFormat format) {}
		});
		OnMediaWritableChannel track = combine.createOnMediaWritableChannel(1.0f);
		// Little-endian PCM; 4096 bytes hold 2048 samples, each 1000.
		ByteBuffer pcm = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		while (pcm.hasRemaining()) {
			pcm.putShort((short) 1000);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// Offset 0, size 4096, time 0 and no flags.
		info.set(0, 4096, 0, 0);
		track.inputData(1, pcm, info);
		// The second round is 23220 µs later, about 1024 samples at 44100 Hz (1024 / 44100 =
		// 0.02322 s).
		info.set(0, 4096, 23220, 0);
		track.inputData(1, pcm, info);
		// Both rounds come out as 500, so the second does not add to the first.
		assertEquals(Arrays.asList((short) 500, (short) 500), mixed);
	}

	/** The device's retriever reads a file that the app wrote with mp4parser as well. */
	@Implements(MediaMetadataRetriever.class)
	public static class ShadowWrittenFileRetriever extends ShadowMediaMetadataRetriever {
		@Implementation
		@Override
		protected void setDataSource(String path) {
			// Robolectric's retriever answers first; the file is registered only when that gives
			// no duration and the file is on disk.
			super.setDataSource(path);
			if (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null && new File(path).exists()) {
				try {
					MediaTestFiles.register(path);
				} catch (IOException e) {
					// Reported as IllegalArgumentException, the exception the platform's
					// setDataSource(String) throws for a file it cannot read.
					throw new IllegalArgumentException(e);
				}
			}
		}
	}
}
