package com.raltetix.android.media.editor;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.SampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.raltetix.util.rslog.MLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges MP4 files one after another into an output file, with mp4parser. The base file sets the
 * tracks; each added file is appended track by track and the output is written again, so after
 * each step it holds everything merged so far. Progress counts samples (frames) of all tracks.
 */
public class MP4MediaEditor {
	private OnMergeListener listener = null;
	private String outputPath = null;
	/** Per handler ("vide", "soun"), the tracks merged so far. */
	private Map<String, List<Track>> tracks = new LinkedHashMap<String, List<Track>>();
	private List<Movie> movies = new ArrayList<Movie>();

	public interface OnMergeListener {
		void onState(long nowValue, long max);
	}

	public void setMediaEditorCallback(OnMergeListener listener) {
		this.listener = listener;
	}

	/**
	 * The number of samples of all tracks of the files, or -1 if one cannot be read.
	 */
	public int nativeGetTotalFrameLength(String[] sourceFiles) {
		int total = 0;
		for (String sourceFile : sourceFiles) {
			try {
				total += frameLength(load(sourceFile));
			} catch (IOException e) {
				MLog.e(e);
				return -1;
			}
		}
		return total;
	}

	public void nativeInitMerge(String outputPath) {
		this.outputPath = outputPath;
	}

	public boolean nativeLoadBaseFile(String basePath) {
		tracks.clear();
		return nativeAddMergeFile(basePath);
	}

	/**
	 * True when both files have the same kinds of tracks in the same codecs, video of the same
	 * size and audio of the same sample rate and channel count.
	 */
	public boolean nativeMergeAvailability(String basePath, String mergePath) {
		try {
			Map<String, Track> base = tracksByHandler(load(basePath));
			Map<String, Track> merge = tracksByHandler(load(mergePath));
			if (!base.keySet().equals(merge.keySet())) {
				return false;
			}
			for (String handler : base.keySet()) {
				SampleEntry baseEntry = base.get(handler).getSampleDescriptionBox().getSampleEntry();
				SampleEntry mergeEntry = merge.get(handler).getSampleDescriptionBox().getSampleEntry();
				if (!baseEntry.getType().equals(mergeEntry.getType())) {
					return false;
				}
				if (baseEntry instanceof VisualSampleEntry) {
					VisualSampleEntry b = (VisualSampleEntry) baseEntry, m = (VisualSampleEntry) mergeEntry;
					if (b.getWidth() != m.getWidth() || b.getHeight() != m.getHeight()) {
						return false;
					}
				} else if (baseEntry instanceof AudioSampleEntry) {
					AudioSampleEntry b = (AudioSampleEntry) baseEntry, m = (AudioSampleEntry) mergeEntry;
					if (b.getSampleRate() != m.getSampleRate() || b.getChannelCount() != m.getChannelCount()) {
						return false;
					}
				}
			}
			return true;
		} catch (IOException e) {
			MLog.e(e);
			return false;
		}
	}

	/**
	 * Appends the file's tracks to those merged so far and writes the output.
	 */
	public boolean nativeAddMergeFile(String mergePath) {
		if (outputPath == null) {
			return false;
		}
		try {
			Movie movie = load(mergePath);
			for (Map.Entry<String, Track> entry : tracksByHandler(movie).entrySet()) {
				if (!tracks.containsKey(entry.getKey())) {
					tracks.put(entry.getKey(), new ArrayList<Track>());
				}
				tracks.get(entry.getKey()).add(entry.getValue());
			}
			Movie output = new Movie();
			for (List<Track> list : tracks.values()) {
				output.addTrack(list.size() == 1 ? list.get(0) : new AppendTrack(list.toArray(new Track[list.size()])));
			}
			FileOutputStream fos = new FileOutputStream(outputPath);
			try {
				new DefaultMp4Builder().build(output).writeContainer(fos.getChannel());
			} finally {
				fos.close();
			}
			if (listener != null) {
				int frames = frameLength(movie);
				listener.onState(frames, frames);
			}
			return true;
		} catch (IOException e) {
			MLog.e(e);
			return false;
		}
	}

	public void nativeRelease() {
		for (Movie movie : movies) {
			for (Track track : movie.getTracks()) {
				try {
					track.close();
				} catch (IOException e) {
					MLog.w(e);
				}
			}
		}
		movies.clear();
		tracks.clear();
		outputPath = null;
	}

	private Movie load(String path) throws IOException {
		Movie movie = MovieCreator.build(path);
		movies.add(movie);
		return movie;
	}

	/** The first track of each handler type. */
	private static Map<String, Track> tracksByHandler(Movie movie) {
		Map<String, Track> map = new LinkedHashMap<String, Track>();
		for (Track track : movie.getTracks()) {
			if (!map.containsKey(track.getHandler())) {
				map.put(track.getHandler(), track);
			}
		}
		return map;
	}

	private static int frameLength(Movie movie) {
		int frames = 0;
		for (Track track : movie.getTracks()) {
			frames += track.getSamples().size();
		}
		return frames;
	}
}
