/*
 * Replaces Android's MediaMuxer in tests so that what the code under test muxes becomes a file
 * mp4parser can read. The track index that addTrack returns is the track's place in `tracks`, and
 * writeSampleData uses it to add each sample's bytes, time and key-frame flag to that MuxedTrack.
 * stop has to come last: it closes the raw stream and builds the MP4 over the same path.
 * MuxedTrack then supplies mp4parser with durations worked out from the sample times, sync samples
 * and a sample entry built from the track's MediaFormat.
 */
package com.raltetix.android.media.editor;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device's MP4 muxer (Robolectric's writes the bare sample bytes): samples go into the file as
 * they come, and stop() writes it again as an MP4 of the tracks (with mp4parser) that the media
 * shadows then read (MediaTestFiles.register), as a device's extractor reads what its muxer wrote.
 */
@Implements(MediaMuxer.class)
public class ShadowMp4MediaMuxer {
	/**
	 * Kept so that stop can write the finished MP4 over the same file.
	 */
	private String path;
	/**
	 * Raw sample bytes go here until stop closes it.
	 */
	private FileOutputStream stream;
	/**
	 * The position in this list is the index that addTrack hands out and writeSampleData receives.
	 */
	private final List<MuxedTrack> tracks = new ArrayList<MuxedTrack>();

	@Implementation
	protected void __constructor__(String path, int format) throws IOException {
		this.path = path;
		// Opening the stream here creates or empties the file as soon as the muxer is made.
		stream = new FileOutputStream(path);
	}

	@Implementation
	protected void setOrientationHint(int degrees) {
	}

	@Implementation
	protected int addTrack(MediaFormat format) {
		tracks.add(new MuxedTrack(format));
		// The first track added is 0, the next 1, and so on.
		return tracks.size() - 1;
	}

	@Implementation
	protected void start() {
	}

	@Implementation
	protected void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
		byte[] bytes = new byte[info.size];
		// A duplicate is read so the caller's buffer keeps its own position and limit.
		ByteBuffer sample = data.duplicate();
		// Limit first, then position, so only the sample's bytes are read: offset 4 and size 10
		// read bytes 4 to 13.
		sample.limit(info.offset + info.size).position(info.offset);
		sample.get(bytes);
		try {
			stream.write(bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The track holds its own array, so the caller can reuse its buffer afterwards.
		tracks.get(trackIndex).add(bytes, info);
	}

	@Implementation
	protected void stop() {
		Movie movie = new Movie();
		for (MuxedTrack track : tracks) {
			// Tracks that got no samples are left out of the movie.
			if (!track.getSamples().isEmpty()) {
				movie.addTrack(track);
			}
		}
		try {
			// The raw stream is closed before the file is opened again, and the new stream empties
			// it, so only the MP4 remains at `path`.
			stream.close();
			FileOutputStream out = new FileOutputStream(path);
			new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
			out.close();
			// Registration runs only after the MP4 is fully written.
			MediaTestFiles.register(path);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected void release() {
	}

	/** One track of the file: its samples, their times and key frames, and an entry made from its format. */
	private static class MuxedTrack extends AbstractTrack {
		/**
		 * Kept for the sample entry, which needs the size or the rate and channels.
		 */
		private final MediaFormat format;
		/**
		 * Any MIME type that does not start with "video/" is treated as audio.
		 */
		private final boolean video;
		private final TrackMetaData metaData = new TrackMetaData();
		private final List<Sample> samples = new ArrayList<Sample>();
		/**
		 * Presentation times in microseconds, in the order the samples came.
		 */
		private final List<Long> timesUs = new ArrayList<Long>();
		/**
		 * One-based sample numbers of key frames, as the MP4 sync-sample table counts them.
		 */
		private final List<Long> keyFrames = new ArrayList<Long>();
		/**
		 * Cache for getSampleDurations, valid while its length equals the sample count.
		 */
		private long[] durations = new long[0];

		MuxedTrack(MediaFormat format) {
			super(format.getString(MediaFormat.KEY_MIME));
			this.format = format;
			video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
			// Video counts in 90000 ticks a second, audio in its own sample rate, for example
			// 44100.
			metaData.setTimescale(video ? 90000 : format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
		}

		void add(byte[] bytes, MediaCodec.BufferInfo info) {
			samples.add(new SampleImpl(ByteBuffer.wrap(bytes)));
			timesUs.add(info.presentationTimeUs);
			if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
				// Taken after the add, so the first sample is number 1.
				keyFrames.add((long) samples.size());
			}
		}

		@Override
		public long[] getSampleDurations() {
			// mp4parser asks for them again and again while it builds the file: made once per count of samples
			if (durations.length == timesUs.size()) {
				return durations;
			}
			durations = new long[timesUs.size()];
			for (int i = 0; i < durations.length; i++) {
				// Each duration is the gap to the next time in ticks: a 100000 µs gap at 90000
				// gives 100000 * 90000 / 1000000 = 9000. The last sample copies the one before it,
				// and a lone sample gets 1 tick.
				durations[i] = i + 1 < durations.length
						? (timesUs.get(i + 1) - timesUs.get(i)) * metaData.getTimescale() / 1000000
						: (i > 0 ? durations[i - 1] : 1);
			}
			return durations;
		}

		@Override
		public long[] getSyncSamples() {
			if (!video) {
				// Null leaves out the sync-sample table, which in MP4 makes every sample a sync
				// sample.
				return null;
			}
			long[] sync = new long[keyFrames.size()];
			for (int i = 0; i < sync.length; i++) {
				sync[i] = keyFrames.get(i);
			}
			return sync;
		}

		@Override
		public SampleDescriptionBox getSampleDescriptionBox() {
			SampleDescriptionBox stsd = new SampleDescriptionBox();
			if (video) {
				// A visual entry holding only the frame size from the format, at 24-bit depth and
				// 72 dpi.
				VisualSampleEntry avc1 = new VisualSampleEntry(VisualSampleEntry.TYPE3);
				avc1.setDataReferenceIndex(1);
				avc1.setDepth(24);
				avc1.setFrameCount(1);
				avc1.setHorizresolution(72);
				avc1.setVertresolution(72);
				avc1.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
				avc1.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
				stsd.addBox(avc1);
				return stsd;
			}
			int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			AudioSpecificConfig config = new AudioSpecificConfig();
			// Object type 2 is AAC LC.
			config.setAudioObjectType(2);
			// The whole map is searched for the rate, so 44100 sets its index; a rate missing from
			// the map leaves the index at its default.
			for (Map.Entry<Integer, Integer> rate : AudioSpecificConfig.samplingFrequencyIndexMap.entrySet()) {
				if (rate.getValue() == sampleRate) {
					config.setSamplingFrequencyIndex(rate.getKey());
				}
			}
			config.setChannelConfiguration(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
			DecoderConfigDescriptor decoderConfig = new DecoderConfigDescriptor();
			// 0x40 marks MPEG-4 audio and stream type 5 an audio stream.
			decoderConfig.setObjectTypeIndication(0x40);
			decoderConfig.setStreamType(5);
			decoderConfig.setBufferSizeDB(1536);
			decoderConfig.setAudioSpecificInfo(config);
			SLConfigDescriptor slConfig = new SLConfigDescriptor();
			// Predefined 2 is the SL setting MP4 files use.
			slConfig.setPredefined(2);
			ESDescriptor descriptor = new ESDescriptor();
			descriptor.setDecoderConfigDescriptor(decoderConfig);
			descriptor.setSlConfigDescriptor(slConfig);
			ESDescriptorBox esds = new ESDescriptorBox();
			esds.setEsDescriptor(descriptor);
			AudioSampleEntry mp4a = new AudioSampleEntry(AudioSampleEntry.TYPE3);
			mp4a.setDataReferenceIndex(1);
			mp4a.setChannelCount(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
			mp4a.setSampleRate(sampleRate);
			mp4a.setSampleSize(16);
			mp4a.addBox(esds);
			stsd.addBox(mp4a);
			return stsd;
		}

		@Override
		public TrackMetaData getTrackMetaData() {
			return metaData;
		}

		@Override
		public String getHandler() {
			// The tests look tracks up by this handler name.
			return video ? "vide" : "soun";
		}

		@Override
		public List<Sample> getSamples() {
			return samples;
		}

		@Override
		public void close() {
		}
	}
}
