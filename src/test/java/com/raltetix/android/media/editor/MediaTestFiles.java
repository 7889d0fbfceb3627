package com.raltetix.android.media.editor;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.SampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.Movie;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;

import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;

/**
 * Test data (src/test/resources/media) and the device's view of it: Robolectric's media shadows
 * (extractor, metadata, player) learn a file's duration and tracks from the file itself, read with mp4parser.
 *
 * clip.mp4: 4 s, H.264 64x64 at 10 fps (40 frames, a key frame every 10), AAC mono 44100 Hz.
 * music.m4a: 3 s, AAC mono 44100 Hz.
 */
public final class MediaTestFiles {

	/** Copies a test file into dir and registers it with the media shadows. */
	public static String copy(String name, File dir) throws IOException {
		File file = new File(dir, name);
		InputStream in = MediaTestFiles.class.getResourceAsStream("/media/" + name);
		try {
			Files.copy(in, file.toPath());
		} finally {
			in.close();
		}
		register(file.getPath());
		return file.getPath();
	}

	/** Tells the shadows the duration, formats and sample data of an MP4 file. */
	public static void register(String path) throws IOException {
		Movie movie = MovieCreator.build(path);
		DataSource dataSource = DataSource.toDataSource(path);
		long durationMs = 0;
		int[] size = new int[2];
		for (Track track : movie.getTracks()) {
			durationMs = Math.max(durationMs, durationMs(track));
			SampleEntry entry = track.getSampleDescriptionBox().getSampleEntry();
			MediaFormat format;
			if (entry instanceof VisualSampleEntry) {
				VisualSampleEntry video = (VisualSampleEntry) entry;
				size = new int[] { video.getWidth(), video.getHeight() };
				format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, video.getWidth(), video.getHeight());
				for (AvcConfigurationBox avcC : video.getBoxes(AvcConfigurationBox.class)) {
					format.setByteBuffer("csd-0", startCode(avcC.getSequenceParameterSets().get(0)));
					format.setByteBuffer("csd-1", startCode(avcC.getPictureParameterSets().get(0)));
				}
			} else {
				AudioSampleEntry audio = (AudioSampleEntry) entry;
				// The sample entry of AAC says 2 channels; the decoder configuration has the count.
				int channels = audio.getBoxes(ESDescriptorBox.class).get(0).getEsDescriptor()
						.getDecoderConfigDescriptor().getAudioSpecificInfo().getChannelConfiguration();
				format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, (int) audio.getSampleRate(), channels);
			}
			format.setLong(MediaFormat.KEY_DURATION, durationMs(track) * 1000);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (Sample sample : track.getSamples()) {
				sample.writeTo(Channels.newChannel(data));
			}
			ShadowMediaExtractor.addTrack(dataSource, format, data.toByteArray());
		}
		ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		ShadowMediaPlayer.addMediaInfo(dataSource, new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
		if (size[0] > 0) {
			// a frame where getFrameAtTime() (time 1 here), the platform's thumbnails (the middle) and
			// the app's cover (the middle in whole ms) look: a device's retriever gives the nearest frame
			Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			ShadowMediaMetadataRetriever.addFrame(dataSource, 1, frame);
			ShadowMediaMetadataRetriever.addFrame(dataSource, durationMs * 1000 / 2, frame);
			ShadowMediaMetadataRetriever.addFrame(dataSource, durationMs / 2 * 1000, frame);
			ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(size[0]));
			ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(size[1]));
		}
	}

	/**
	 * The device's AAC codecs: the encoder passes its input on, the decoder gives each frame's 1024
	 * samples as 16-bit mono PCM (silence), the size that the mixing of tracks reads.
	 */
	public static void audioCodecs() {
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		}));
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(new byte[2048]);
			}
		}));
	}

	private static ByteBuffer startCode(byte[] parameterSet) {
		ByteBuffer buffer = ByteBuffer.allocate(4 + parameterSet.length);
		buffer.put(new byte[] { 0, 0, 0, 1 }).put(parameterSet).flip();
		return buffer;
	}

	public static Track track(String path, String handler) throws IOException {
		for (Track track : MovieCreator.build(path).getTracks()) {
			if (track.getHandler().equals(handler)) {
				return track;
			}
		}
		return null;
	}

	public static long durationMs(Track track) {
		return track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
	}

	/** Records the last value a job reported. */
	public static class LastProgress implements com.raltetix.android.progress.OnProgressListener {
		public volatile int last = 0;

		@Override
		public void onChanged(int percent) {
			last = percent;
		}
	}
}
