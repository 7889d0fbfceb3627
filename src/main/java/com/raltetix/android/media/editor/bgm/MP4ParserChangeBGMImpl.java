/*
 * Replaces, mixes in or strips the audio of an MP4 video and writes the result to a new file.
 * Audio that needs it is first run through MediaFileExtractor, TranscodingAudio and MediaMuxerImpl
 * into a temporary AAC file. mp4parser then copies the video tracks and adds one sound track
 * fitted to the video's duration by cropping or repeating it. The MP4 is written through a
 * progress-reporting stream. cancel() can run on another thread; it shares the isCanceled flag and
 * the two Cancelable slots with the running stage, and the slots are read and written under this
 * object's lock.
 */
package com.raltetix.android.media.editor.bgm;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.PresentationTimeUs;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.extractor.MediaFileExtractor;
import com.raltetix.android.media.editor.extractor.MediaFileLoopExtractor;
import com.raltetix.android.media.editor.transcoding.TranscodingAudio;
import com.raltetix.android.media.editor.transcoding.out.MediaMuxerImpl;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.io.FileOutputStreamWrapper;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.media.utils.MediaCodecUtils;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.FileUtil;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MP4ParserChangeBGMImpl implements IChangeBGM {
	
	private Context context = null;
	private OnProgressListener onProgressListener = null;
	
	/**
	 * Holds the transcoder of the current call so cancel() can stop it mid-run; it is published
	 * under the lock before execute().
	 */
	private Cancelable transcodingCancelable = null;
	/**
	 * Holds the output stream of the current write so cancel() can interrupt it.
	 */
	private Cancelable fileWriteCancelable = null;
	/**
	 * Set by cancel() and checked by each stage just before it starts its long-running work.
	 */
	private boolean isCanceled = false;
	
	public MP4ParserChangeBGMImpl(Context context) {
		this.context = context;
	}

	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	@Override
	public void doChange(String videoSource, String audioSource, String outputFile) throws IOException
					, UnsupportedTagException, InvalidDataException, NotSupportedException, CancelException {
		// Progress runs to 100 for the write stage alone; it is raised to 200 when a transcoding
		// stage comes first, and update() is called between the two stages.
		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.init();
		percentProgress.setMax(100);
		
		OnProgressListener progressListener = new OnProgressListener() {
			
			@Override
			public void onChanged(int progress) {
				if (percentProgress != null) {
					percentProgress.onChanged(progress);
				}
			}
		};
		
		String tempAudioSource = null;
		
		MediaFileExtractor extractor = null;
		MediaMuxerImpl muxer = null;
		TranscodingAudio transcoding = null;
		
		try {
			MediaFileInfo audioFileInfo = MediaFileInfo.build(audioSource);
			// Only the MIME type decides whether transcoding runs; an AAC source goes straight to
			// mp4parser, and anything else must pass isAvailableAudio or a NotSupportedException
			// is thrown.
			String contentType = audioFileInfo.getAudioFormat().getString(MediaFormat.KEY_MIME);
			// Non-AAC audio is transcoded to a temporary AAC file first
			if (!MediaFormat.MIMETYPE_AUDIO_AAC.equals(contentType)) {
				if (MediaCodecUtils.isAvailableAudio(audioFileInfo)) {

					percentProgress.setMax(200);

					// The temporary file is named from the audio source and is deleted in the
					// outer finally whether the call succeeds, fails or is cancelled.
					tempAudioSource = FileUtil.getUniqueFileName(audioSource);

					MLog.v("videoSource : " + videoSource);
					MediaFileInfo mediaFileInfo = MediaFileInfo.build(videoSource);
					// The extraction range runs from 0 to the video's duration, so audio past the
					// end of the video is never transcoded.
					PresentationTimeUs presentationTimeUs = new PresentationTimeUs();
					presentationTimeUs.setStart(0);
					presentationTimeUs.setEnd(mediaFileInfo.getDurationUs());
					MLog.i("presentationTimeUs : " + presentationTimeUs);
					MLog.i("videoFileInfo.getDurationUs() : " + mediaFileInfo.getDurationUs());

					try {
						extractor = new MediaFileExtractor(context);
						extractor.setSource(audioSource, 1);
						if (extractor.initialized(presentationTimeUs) == false) {
							throw new InvalidDataException("MediaFileExtractor presentationTimeUs error");
						}

						muxer = new MediaMuxerImpl(context);
						muxer.setOutputFile(tempAudioSource);
						if (muxer.initialized(1) == false) {
							throw new IOException("MediaMuxerImpl init error");
						}

						transcoding = new TranscodingAudio(context);
						transcoding.setReadChannel(extractor);
						transcoding.setWriteChannel(muxer);
						transcoding.setOnProgressListener(progressListener);
						transcoding.setOutputMediaFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
						synchronized (this) {
							transcodingCancelable = transcoding;
						}
						// Checking after the transcoder is published covers both orders: a
						// cancel() that came earlier is caught here, and a later one reaches
						// transcoding.cancel() through the slot.
						if (isCanceled)
							throw new CancelException("canceled");
						transcoding.execute();

					} catch (InvalidDataException e) {
						throw e;
					} catch (CancelException e) {
						throw e;
					} catch (IOException e) {
						throw e;
					} catch (Throwable e) {
						throw new IOException(e);
					} finally {
						// The finally releases the muxer, then the transcoder, then the extractor,
						// for each one that was created, even when initialisation failed partway.
						if (muxer != null) {
							muxer.release();
						}

						if (transcoding != null) {
							transcoding.release();
						}

						if (extractor != null) {
							extractor.release();
						}
					}

					percentProgress.update();
					
				} else {
					throw new NotSupportedException("not supported audio file : " + audioSource);
				}
			}

			// From here on mp4parser reads the transcoded AAC file in place of the original audio.
			if (tempAudioSource != null) {
				audioSource = tempAudioSource;
			}

			Movie videoTracks = MovieCreator.build(videoSource);
			Movie audioTracks = MovieCreator.build(audioSource);
			Movie outputFileMovie = new Movie();

			// Every track with the "vide" handler is copied from the video; any audio already in
			// it is dropped.
			for (Track track : videoTracks.getTracks()) {
				if (track.getHandler().equals("vide")) {
					outputFileMovie.addTrack(track);
				}
			}
			//Audio
			Track audioTrack = null;
			// If the audio file holds more than one "soun" track, the last one found is used.
			for (Track track : audioTracks.getTracks()) {
				if (track.getHandler().equals("soun")) {
					audioTrack = track;
				}
			}

			long videoDuration = MediaFileInfo.build(videoSource).getDurationUs();
			long audioDuration = MediaFileInfo.build(audioSource).getDurationUs();
			
			// A duration of zero or below would make the ratios below divide by zero, so it is
			// rejected first.
			if (videoDuration <= 0 || audioDuration <= 0) {
				throw new InvalidDataException(String.format("Duration detect error - videoDuration.%d, audioDuration.%d", videoDuration, audioDuration));
			}
			

			MLog.i("videoDuration.%d, audioDuration.%d, audioSampleSize.%d"
					, videoDuration, audioDuration, audioTrack.getSamples().size());

			// Fit the audio track to the video length: crop if longer, repeat and crop the rest if shorter
			if (audioDuration > videoDuration) {
				// The sample count is scaled by video/audio duration. For example, audio 30 and
				// video 10 with 1000 samples give a ratio of 3.0, so the first 333 samples are
				// kept.
				float ratio = (float) audioDuration / (float) videoDuration;
				long audioSampleSize = (long) (audioTrack.getSamples().size() / ratio);
				MLog.i("CroppedTrack ratio : " + ratio + ", audioSampleSize : " + audioSampleSize);

				CroppedTrack audioTrimmed = new CroppedTrack(audioTrack, 0, audioSampleSize);
				outputFileMovie.addTrack(audioTrimmed);

			} else {
				// Whole copies come first. For example, video 25 and audio 10 give 2 full copies.
				int appendCount = (int) (videoDuration / audioDuration);
				MLog.i("appendCount : " + appendCount);

				List<Track> appendTrackList = new LinkedList<Track>();
				for (int i = 0; i < appendCount; i++) {
					appendTrackList.add(audioTrack);
				}

				// The remainder sets how much of one more copy is appended. Continuing the
				// example, a remainder of 5 gives remainRatio 2.0 and 500 of 1000 samples; a
				// remainder of 0 makes the ratio infinite and the cropped tail empty.
				int remainDuration = (int) (videoDuration % audioDuration);
				float remainRatio = (float) audioDuration / (float) remainDuration;
				long remainSampleSize = (long) (audioTrack.getSamples().size() / remainRatio);
				MLog.i("CroppedTrack remainRatio : " + remainRatio + ", remainSampleSize : " + remainSampleSize + ", remainDuration : " + remainDuration);
				CroppedTrack remainTrimmed = new CroppedTrack(audioTrack, 0, remainSampleSize);
				appendTrackList.add(remainTrimmed);

				// AppendTrack plays the list in order, so the full copies are followed by the
				// partial tail.
				AppendTrack appendTrack = new AppendTrack(appendTrackList.toArray(new Track[appendTrackList.size()]));
				outputFileMovie.addTrack(appendTrack);
			}

			outputFile(outputFileMovie, outputFile, progressListener);
			
		} finally {
			deleteFile(tempAudioSource);
		}
		
	}

	@Override
	public void doCombine(String videoSource, String[] audioSources, String outputFile) throws IOException
					, UnsupportedTagException, InvalidDataException, NotSupportedException, CancelException {
		// Wraps each path in a clip, delegates to the clip overload, and releases every clip in
		// the finally even if mixing fails.
		VideoClip videoClip = new VideoClip(context, videoSource);
		IClip[] audioClips = new AudioClip[audioSources.length];
		
		int i = 0;
		for (String audioSource : audioSources) {
			audioClips[i++] = new AudioClip(context, audioSource);
		}

		try {
			doCombine(videoClip, audioClips, outputFile);
		} finally {
			videoClip.release();
			
			for (IClip audioClip : audioClips) {
				audioClip.release();
			}
		}
	}

	/**
	 * Mixes the video's own audio, if it has any, with every given audio clip into one temporary
	 * AAC track, then muxes that track onto the video. Unlike doChange, this always transcodes.
	 */
	@Override
	public void doCombine(VideoClip videoSource, IClip[] audioSources, String outputFile) throws IOException
					, UnsupportedTagException, InvalidDataException, NotSupportedException, CancelException {

		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.init();
		percentProgress.setMax(100);
		
		OnProgressListener progressListener = new OnProgressListener() {
			
			@Override
			public void onChanged(int progress) {
				if (percentProgress != null) {
					percentProgress.onChanged(progress);
				}
			}
		};
		
		String tempAudioSource = null;
		
		MediaMuxerImpl muxer = null;
		TranscodingAudio transcoding = null;
		ArrayList<MediaFileExtractor> extractors = new ArrayList<MediaFileExtractor>();

		try {
			// Every audio source is checked before any file is created, so an unsupported one
			// fails fast with nothing to clean up.
			for (IClip audioSource : audioSources) {
				if (!MediaCodecUtils.isAvailableAudio(MediaFileInfo.build(audioSource.getSource()))) {
					throw new NotSupportedException("not supported audio file : " + audioSource);
				}
			}

			percentProgress.setMax(200);

			// The temporary name comes from the first audio source, so the array must hold at
			// least one clip.
			tempAudioSource = FileUtil.getUniqueFileName(audioSources[0].getSource());

			MLog.v("videoSource : " + videoSource);

			MLog.i("presentationTimeUs : " + videoSource.getPresentationTime());

			try {
				{
					muxer = new MediaMuxerImpl(context);
					muxer.setOutputFile(tempAudioSource);
					if (muxer.initialized(1) == false) {
						throw new IOException("MediaMuxerImpl init error");
					}

					transcoding = new TranscodingAudio(context);
					// The video's own audio becomes the primary read channel via setReadChannel;
					// the extra clips are added after it with addReadChannel.
					if (videoSource.getMediaFileInfo().hasAudio()) {
						AudioClip audioClip = videoSource.createAudioClip();
						MediaFileExtractor extractor = new MediaFileExtractor(context);
						extractor.setSource(audioClip, 1);
						extractors.add(extractor);
						if (extractor.initialized(audioClip.getPresentationTime()) == false) {
							throw new InvalidDataException("MediaFileExtractor presentationTimeUs error");
						}
						transcoding.setReadChannel(extractor);
					}
					
					for (IClip audioSource : audioSources) {
						MediaFileExtractor extractor = null;
						// Each entry must be an AudioClip; any other IClip raises
						// ClassCastException, which the catch below turns into IOException.
						// Looping clips get a loop extractor whose loop span is set to the video's
						// duration.
						if (((AudioClip)audioSource).isLoop()) {
							extractor = new MediaFileLoopExtractor(context);
							((MediaFileLoopExtractor)extractor).setLoopPresentationTime(videoSource.getDuration());
						} else {
							extractor = new MediaFileExtractor(context);
						}
						extractor.setSource(audioSource, 1);
						// Each extractor is added to the list before initialised() is checked, so
						// the finally releases it even if its own initialisation throws.
						extractors.add(extractor);
						if (extractor.initialized(audioSource.getPresentationTime()) == false) {
							throw new InvalidDataException("MediaFileExtractor presentationTimeUs error");
						}
						transcoding.addReadChannel(extractor);
					}

					transcoding.setWriteChannel(muxer);
					transcoding.setOnProgressListener(progressListener);
					transcoding.setOutputMediaFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
					synchronized (this) {
						transcodingCancelable = transcoding;
					}
					if (isCanceled)
						throw new CancelException("canceled");
					transcoding.execute();
				}

			} catch (InvalidDataException e) {
				throw e;
			} catch (CancelException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} catch (Throwable e) {
				throw new IOException(e);
			} finally {
				{
					if (muxer != null) {
						muxer.release();
					}
					if (transcoding != null) {
						transcoding.release();
					}
					// Releases every extractor created so far and empties the list, so none
					// outlives this stage.
					for (MediaFileExtractor e : extractors) {
						e.release();
					}
					extractors.clear();
				}
			}

			percentProgress.update();
			
			Movie videoTracks = MovieCreator.build(videoSource.getSource());
			// The sound track always comes from the mixed temporary file, never from the original
			// clips.
			Movie audioTracks = MovieCreator.build(tempAudioSource);
			Movie outputFileMovie = new Movie();

			for (Track track : videoTracks.getTracks()) {
				if (track.getHandler().equals("vide")) {
					outputFileMovie.addTrack(track);
				}
			}
			//Audio
			Track audioTrack = null;
			for (Track track : audioTracks.getTracks()) {
				if (track.getHandler().equals("soun")) {
					audioTrack = track;
				}
			}

			long videoDuration = MediaFileInfo.build(videoSource.getSource()).getDurationUs();
			long audioDuration = MediaFileInfo.build(tempAudioSource).getDurationUs();
			
			if (videoDuration <= 0 || audioDuration <= 0) {
				throw new InvalidDataException(String.format("Duration detect error - videoDuration.%d, audioDuration.%d", videoDuration, audioDuration));
			}

			MLog.i("videoDuration.%d, audioDuration.%d, audioSampleSize.%d"
					, videoDuration, audioDuration, audioTrack.getSamples().size());

			// Fit the audio track to the video length: crop if longer, repeat and crop the rest if shorter
			if (audioDuration > videoDuration) {
				float ratio = (float) audioDuration / (float) videoDuration;
				long audioSampleSize = (long) (audioTrack.getSamples().size() / ratio);
				MLog.i("CroppedTrack ratio : " + ratio + ", audioSampleSize : " + audioSampleSize);

				CroppedTrack audioTrimmed = new CroppedTrack(audioTrack, 0, audioSampleSize);
				outputFileMovie.addTrack(audioTrimmed);

			} else {
				int appendCount = (int) (videoDuration / audioDuration);
				MLog.i("appendCount : " + appendCount);

				List<Track> appendTrackList = new LinkedList<Track>();
				for (int i = 0; i < appendCount; i++) {
					appendTrackList.add(audioTrack);
				}

				int remainDuration = (int) (videoDuration % audioDuration);
				float remainRatio = (float) audioDuration / (float) remainDuration;
				long remainSampleSize = (long) (audioTrack.getSamples().size() / remainRatio);
				MLog.i("CroppedTrack remainRatio : " + remainRatio + ", remainSampleSize : " + remainSampleSize + ", remainDuration : " + remainDuration);
				CroppedTrack remainTrimmed = new CroppedTrack(audioTrack, 0, remainSampleSize);
				appendTrackList.add(remainTrimmed);

				AppendTrack appendTrack = new AppendTrack(appendTrackList.toArray(new Track[appendTrackList.size()]));
				outputFileMovie.addTrack(appendTrack);
			}

			outputFile(outputFileMovie, outputFile, progressListener);
			
		} finally {
			deleteFile(tempAudioSource);
		}
		
	}

	/**
	 * Copies only the first "vide" track into a new MP4, with no audio. Progress goes straight to
	 * the caller's listener, since there is a single stage.
	 */
	@Override
	public void doRemove(String videoSource, String outputFile) throws IOException
					, UnsupportedTagException, InvalidDataException, CancelException {
		Movie videoTracks = MovieCreator.build(videoSource);
		Movie outputFileMovie = new Movie();

		for (Track track : videoTracks.getTracks()) {
			if (track.getHandler().equals("vide")) {
				outputFileMovie.addTrack(track);
				break;
			}
		}

		outputFile(outputFileMovie, outputFile, onProgressListener);
		
	}

	@Override
	public void release() {
		// Only the context and listener are dropped; the cancel state is left as it is.
		this.context = null;
		this.onProgressListener = null;
	}
	
	/**
	 * A null path or a missing file is ignored, and the result of delete() is not checked.
	 */
	private void deleteFile(String filePath) {
		if (filePath != null) {
			File tmpFile = new File(filePath);
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		}
	}
	
	/**
	 * Builds the MP4 container in memory, sums its top-level box sizes as the progress maximum,
	 * and writes it through a stream that reports bytes to that progress.
	 */
	private void outputFile(Movie outputFileMovie, String outputFile
					, OnProgressListener onProgressListener) throws IOException, CancelException {
		Container out = new DefaultMp4Builder().build(outputFileMovie);

		long size = 0;
		List<Box> boxes = out.getBoxes();
		for (Box box : boxes) {
			size += box.getSize();
		}
		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setMax(size);
		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.init();

		File outDir = new File(outputFile).getAbsoluteFile();
		if (!outDir.getParentFile().exists()) {
			// Missing parent directories of the output path are created first; an existing output
			// file is opened over by the stream.
			outDir.getParentFile().mkdirs();
		}

		FileOutputStreamWrapper fos = new FileOutputStreamWrapper(new File(outputFile));
		fos.setProgressable(percentProgress);
		// The stream is published under the lock before the isCanceled check, matching the
		// transcoding stage, so a cancel() from either side of the assignment is seen.
		synchronized (this) {
			fileWriteCancelable = fos;
		}
		try {
			if (isCanceled)
				throw new CancelException("canceled");
			out.writeContainer(fos.getChannel());
		} catch (IOException e) {
			// A cancel() during the write makes the stream fail; an IOException that arrives while
			// isCanceled is set is therefore reported as CancelException instead.
			if (isCanceled)
				throw new CancelException("canceled");
			else
				throw e;
		} finally {
			fos.close();
		}
	}

	@Override
	public void cancel() {
		// The flag is set before taking the lock, so a stage that publishes its cancelable
		// afterwards still sees it at its own isCanceled check.
		isCanceled = true;
		// Either slot may still hold an object from an earlier stage or call; cancel() calls each
		// one that is not null.
		synchronized (this) {
			if (transcodingCancelable != null) {
				transcodingCancelable.cancel();
			}

			if (fileWriteCancelable != null) {
				fileWriteCancelable.cancel();
			}
		}
	}
}
