/*
 * Reads encoded samples of one track, video for channelIndex 0 or audio for 1, from a clip's file
 * through MediaExtractor, limited to a time range. The expected order is setSource, then
 * initialized to open the file, select the track and seek, then repeated reads and advances, and
 * finally release. The range in presentationTime is shared by all readers. Sample times are
 * reported relative to its start, while its end stops reading. Most methods that touch the
 * extractor are synchronized.
 */
package com.raltetix.android.media.editor.extractor;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.PresentationTimeUs;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.clips.Volume;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 
 * 원본 미디어파일의 편집 정보를 통해 Sample 을 추출하여 외부에 전달하는 기능을 수행한다.
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaFileExtractor implements OnMediaReadableChannel {
	protected MediaExtractor mediaExtractor = null;
	protected IClip clipSource = null;
	protected String source;
	protected int selectedTrackIndex = 0;
	protected Context context = null;
	
	/** Exporting audio or video channel index value. */
	protected int channelIndex = -1;
	
	/**
	 * Range in source-file microseconds: start is the sample time actually reached by the seek,
	 * end is the read limit.
	 */
	protected IPresentationTime presentationTime = null;
	/**
	 * Full file duration from MediaFileInfo, independent of the range.
	 */
	protected long pureDurationUs = 0;
	
	public MediaFileExtractor(Context context) {
		mediaExtractor = new MediaExtractor();
		presentationTime = new PresentationTimeUs();
		this.context = context;
	}

	public void setSource(String audioSource, int channelIndex) {
		this.source = audioSource;
		this.channelIndex = channelIndex;
	}

	/**
	 * Keeping the clip lets its MediaFileInfo, volume and edited start be used; the path overload
	 * does not clear clipSource, so initialized builds a new clip only when none was set.
	 */
	public void setSource(IClip audioSource, int channelIndex) {
		this.clipSource = audioSource;
		this.source = clipSource.getSource();
		this.channelIndex = channelIndex;
	}
	
	public void release() {
		MLog.v("AudioFileExtractor release");
		if(mediaExtractor != null) {
			mediaExtractor.release();
			mediaExtractor = null;
		}
		presentationTime = null;
		context = null;
	}

	public boolean initialized() throws IOException {
		return initialized(null);
	}

	/**
	 * 
	 * @param presentationTime
	 * @return
	 * @throws IOException
	 */
	public boolean initialized(IPresentationTime presentationTime) throws IOException {
		// channelIndex 1: audio, 0: video
		if (!(channelIndex == 1 || channelIndex == 0)) {
			MLog.e("invalid channelIndex : " + channelIndex);
			return false;
		}
		
		// A null or missing path gives false instead of an exception.
		if(source == null
				|| (source != null && new File(source).exists() == false)) {
			MLog.e("source not found : " + source);
			return false;
		}

		// The clip type follows the channel; an IOException from the clip constructor propagates
		// to the caller.
		if(clipSource == null) {		
			if (channelIndex == 1) {
				clipSource = new AudioClip(context, source);
			} else {
				clipSource = new VideoClip(context, source);
			}
		}
		
		MediaFileInfo mediaFileInfo = clipSource.getMediaFileInfo();

		if (channelIndex == 1) {
			if (mediaFileInfo.hasAudio() == false) {
				MLog.e("not contain audio track.");
				return false;
			} else {
				selectedTrackIndex = mediaFileInfo.getAudioIndex();
			}
		} else if (channelIndex == 0) {
			if (mediaFileInfo.hasVideo() == false) {
				MLog.e("not contain video track.");
				return false;
			} else {
				selectedTrackIndex = mediaFileInfo.getVideoIndex();
			}
		}
		
		pureDurationUs = mediaFileInfo.getDurationUs();
		
		// Only the chosen track is selected, so reads and advances see just its samples.
		mediaExtractor.setDataSource(clipSource.getSource());
		mediaExtractor.selectTrack(selectedTrackIndex);
		
		// The end is copied as given, but the start becomes the nearest sync sample; for example,
		// asking for 2,500,000 with key frames every 2 s sets the start to 2,000,000.
		if(presentationTime != null) {
			this.presentationTime.setEnd(presentationTime.getEnd());		
			mediaExtractor.seekTo(presentationTime.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			this.presentationTime.setStart(mediaExtractor.getSampleTime());
		} else {
			// Without a range the whole file, 0 to duration, is read.
			this.presentationTime.setEnd(mediaFileInfo.getDurationUs());
			mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			this.presentationTime.setStart(0);
		}

		MLog.d("presentationTime : "+ this.presentationTime);
		return true;
	}

	@Override
	public synchronized long getSampleTimeUs() {
		// Relative to the range start; for example, a sample at 3,500,000 with start 2,000,000
		// gives 1,500,000.
		return mediaExtractor.getSampleTime() - presentationTime.getStart();
	}

	@Override
	public MediaFormat getMediaFormat() {		
		return mediaExtractor.getTrackFormat(selectedTrackIndex);
	}

	@Override
	public synchronized int readSampleData(ByteBuffer dstBuf, int offset) {
		try {
			// Returns -1 once the range end is reached; the finally block advances on every path,
			// so each call consumes one sample.
			if (mediaExtractor.getSampleTime() >= presentationTime.getEnd()) {
				return -1;
			}
			
			return mediaExtractor.readSampleData(dstBuf, offset);
		
		} finally {
			boolean endofStream = mediaExtractor.advance();
			if (endofStream == false) {
				MLog.i("endOfStream(" + channelIndex + ")");
			}
		}
	}

	@Override
	public int getChanneID() {
		return channelIndex;
	}

	/**
	 * Duration time. 
	 */
	@Override
	public synchronized long getDurationUs() {
		return presentationTime.getEnd() - presentationTime.getStart();
	}

	@Override
	public synchronized int getSampleFlags() {
		return mediaExtractor.getSampleFlags();
	}

	@Override
	public synchronized boolean hasSamples() {
		// MediaExtractor reports -1 when no sample remains, which the second test excludes.
		return mediaExtractor.getSampleTime() < presentationTime.getEnd() && mediaExtractor.getSampleTime() > -1;
	}

	@Override
	public synchronized boolean nextSamples() {
		if (hasSamples()) {
			return mediaExtractor.advance();
		}
		
		return false;
	}

	@Override
	public synchronized void reset() {
		// Returns to the range start for another pass.
		mediaExtractor.seekTo(presentationTime.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
	}

	@Override
	public float getVolume() {
		return clipSource.getVolumes();
	}
	

	@Override
	public Volume getVolumeClass() {
		return clipSource.getVolumeClass();
	}

	@Override
	public IPresentationTime cloneSourcePresentationTimeUs() {
		// A fresh copy, so callers cannot move this reader's range.
		PresentationTimeUs presentationTimeUs = new PresentationTimeUs();
		presentationTimeUs.setEnd(presentationTime.getEnd());
		presentationTimeUs.setStart(presentationTime.getStart());
		
		return presentationTimeUs;
	}

	@Override
	public long getPureDurationUs() {		
		return pureDurationUs;
	}

	@Override
	public long pureSampleTimeUs() {
		// Absolute time in the file, not shifted by the range start.
		return mediaExtractor.getSampleTime();
	}
	
	public IClip getClipSource() {
		return clipSource;
	}

	/**
	 * @return Marked position of sample. 
	 * @param positionUs
	 */
	@Override
	public synchronized long seekTo(long positionUs) {
		long samplePosition = -1;
		if(mediaExtractor != null) {
			// Positions before the clip's edited start are clamped to it; the return value is the
			// sample time reached, or -1 after release.
			if (clipSource.getPresentationTime().getStart() > positionUs) {
				mediaExtractor.seekTo(clipSource.getPresentationTime().getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			} else {
				mediaExtractor.seekTo(positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			}
			
			samplePosition = mediaExtractor.getSampleTime();
		}
		
		return samplePosition;
	}

}
