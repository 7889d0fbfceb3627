package com.raltetix.android.media.editor;

import android.media.MediaExtractor;

import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Adds sample times and seeking to Robolectric's MediaExtractor, read from the file with
 * mp4parser: seekTo moves to the key frame of the selected track nearest to the time (as
 * SEEK_TO_CLOSEST_SYNC does), advance moves on one sample, and getSampleTime, getSampleFlags and
 * readSampleData (its bytes) describe the current sample. Selecting a track drops the one selected
 * before, since the shadow reads one track at a time.
 */
@Implements(MediaExtractor.class)
public class ShadowSeekingMediaExtractor extends ShadowMediaExtractor {
	private String path;
	private long[] timesUs = new long[0];
	private long[] syncSamples = new long[0];
	private List<Sample> samples;
	private int index;
	private int selectedTrack = -1;

	@Implementation
	@Override
	protected void setDataSource(String path) {
		super.setDataSource(path);
		this.path = path;
	}

	@Implementation
	@Override
	protected void selectTrack(int trackIndex) {
		if (selectedTrack >= 0) {
			super.unselectTrack(selectedTrack);
		}
		super.selectTrack(trackIndex);
		selectedTrack = trackIndex;
		try {
			Track track = MovieCreator.build(path).getTracks().get(trackIndex);
			long[] durations = track.getSampleDurations();
			timesUs = new long[durations.length];
			long time = 0;
			for (int i = 0; i < durations.length; i++) {
				timesUs[i] = time * 1000000 / track.getTrackMetaData().getTimescale();
				time += durations[i];
			}
			samples = track.getSamples();
			syncSamples = track.getSyncSamples();
			if (syncSamples == null) {
				syncSamples = new long[durations.length];
				for (int i = 0; i < durations.length; i++) {
					syncSamples[i] = i + 1;
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		index = 0;
	}

	@Implementation
	protected void seekTo(long timeUs, int mode) {
		int best = 0;
		for (long sample : syncSamples) {
			int i = (int) sample - 1;
			if (Math.abs(timesUs[i] - timeUs) < Math.abs(timesUs[best] - timeUs)) {
				best = i;
			}
		}
		index = best;
	}

	@Implementation
	@Override
	protected boolean advance() {
		super.advance();
		return ++index < timesUs.length;
	}

	@Implementation
	@Override
	protected int readSampleData(ByteBuffer buffer, int offset) {
		if (selectedTrack < 0 || index >= timesUs.length) {
			return -1;
		}
		ByteBuffer sample = samples.get(index).asByteBuffer();
		int size = sample.remaining();
		buffer.position(offset);
		buffer.put(sample);
		return size;
	}

	@Implementation
	protected long getSampleTime() {
		return index < timesUs.length ? timesUs[index] : -1;
	}

	@Implementation
	protected int getSampleFlags() {
		if (index >= timesUs.length) {
			return -1;
		}
		return Arrays.binarySearch(syncSamples, index + 1) >= 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
	}
}
