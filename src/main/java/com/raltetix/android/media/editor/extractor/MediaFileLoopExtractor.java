package com.raltetix.android.media.editor.extractor;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaExtractor;
import android.os.Build;

import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

/**
 * 
 * 원본 미디어파일의 편집 정보를 통해 Sample 을 추출하여 외부에 전달하는 기능을 수행한다.
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaFileLoopExtractor extends MediaFileExtractor {
	/** Loop 설정시 Clip 에 설정된 Loop 시간. */
	private long loopPresentationTime = 0;
	
	public MediaFileLoopExtractor(Context context) {
		super(context);
	}
	
	public void setLoopPresentationTime(long times) {
		loopPresentationTime = times;
	}

	@Override
	public long getSampleTimeUs() {
		// The offset grows by one range length per completed pass, so the reported time keeps
		// rising across loops.
		return (mediaExtractor.getSampleTime() - presentationTime.getStart()) + presentationTimeOffset;
	}
	
	@Override
	public long pureSampleTimeUs() {
		return getSampleTimeUs();
	}
	
	@Override
	public long getDurationUs() {
		// Reports the loop length rather than the length of one pass.
		return loopPresentationTime;
	}
	
	@Override
	public long getPureDurationUs() {		
		return loopPresentationTime;
	}

	@Override
	public boolean hasSamples() {
		long sampleTimeUs = mediaExtractor.getSampleTime();
		// Reading stops once the timeline time passes the loop length.
		if (loopPresentationTime < (sampleTimeUs - presentationTime.getStart()) + presentationTimeOffset) {
			return false;
		}
		
		// At the range end, or at stream end where the sample time is -1, playback rewinds only if
		// loop time remains.
		if (sampleTimeUs >= presentationTime.getEnd()) {
			return rewind();
		} else if (sampleTimeUs < 0) {
			return rewind();
		}

		return true;
	}

	@Override
	public boolean nextSamples() {
		if (hasSamples()) {
			return mediaExtractor.advance();
		}
		
		return false;
	}
	
	@Override
	public int readSampleData(ByteBuffer dstBuf, int offset) {
		try {
			// Checks the has available sample data. 
			if (hasSamples() == false) {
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
	
	private long presentationTimeOffset = 0;

	@Override
	public void reset() {
		presentationTimeOffset = 0;
		mediaExtractor.seekTo(presentationTime.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
	}
	
	/**
	 * Loop 시간이 남아 있으면 구간 시작점으로 되돌린다.
	 * @return
	 */
	private boolean rewind() {
		// With a range of 2 s to 5 s and a loop of 7 s, the first pass ends at timeline 3 s and
		// the second at 6 s. Both are under 7, so each rewinds. The third pass stops past 7 s.
		long sampleTimeUs = getSampleTimeUs();
		if (sampleTimeUs < loopPresentationTime) {
			presentationTimeOffset += (presentationTime.getEnd() - presentationTime.getStart());
			mediaExtractor.seekTo(presentationTime.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			return true;
		} 
		
		return false;
	}

	@Override
	public long seekTo(long positionUs) {
		long seekPosition = -1;
		if(mediaExtractor != null) {
			// The position is a time in the source file, as for MediaFileExtractor. From the range
			// start, whole pass lengths are subtracted and each one is added to the offset. A
			// position 7 s past the start with a 3 s pass seeks to 1 s into the range with an
			// offset of 6 s. One exactly 6 s past it stays at 3 s into the range with an offset of
			// 3 s.
			long delta = presentationTime.getEnd() - presentationTime.getStart();

			positionUs -= presentationTime.getStart();
			presentationTimeOffset = 0;
			while (true) {
				long temp = positionUs - delta;

				if (temp > 0) { // not last
					positionUs = temp;
					presentationTimeOffset += delta;
				} else {
					break;
				}
			}

			mediaExtractor.seekTo(presentationTime.getStart() + positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			seekPosition = mediaExtractor.getSampleTime();
		}
		
		return seekPosition;
	}

}
