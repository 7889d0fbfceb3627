/*
 * Merges recorded files of each track into one output covering roughly the last latestKeepTimeUs.
 * doMuxing binds the muxer, finds a video key frame inside the window, then aligns audio to that
 * frame's time. It then adds one track per IFrameData, starts the muxer, runs one SourceReader
 * thread per track and joins them all. Progress counts files: the maximum is the total number of
 * listed files, and each reader notifies update() after each file.
 */
package com.raltetix.android.media.muxer.latest;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.exception.MuxerException;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord17;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord18;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 합성(메모리(버퍼) , 미디어파일(인코딩,디코딩을 거친)등의 데이터를 합성함.)을 위한 클래스.
 * 
 */
public class Muxing implements IMuxing, Observer {
	/**
	 * Chosen by API level at construction but bound only in doMuxing; release() stops it.
	 */
	private IRSMediaMuxer mediaMuxer = null;
	/**
	 * Order of adding decides the order of addEncoder and addTrack calls.
	 */
	private ArrayList<IFrameData> frameDataContainerArrayList = null;
	private Bundle bundle = null;
	private ReentrantLock reentrantLock = null;
	private OnProgressListener onProgressListener = null;
	private PercentProgress percentProgress = null;

	private long latestKeepTimeUs;

	/**
	 * @param context
	 * @param latestKeepTimeUs
	 *            합성할 최근 기록 시간.
	 * @param bundle
	 */
	public Muxing(Context context, long latestKeepTimeUs, Bundle bundle) {
		this.bundle = bundle;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mediaMuxer = new RSMediaMuxerRecord18(context);
		} else {
			mediaMuxer = new RSMediaMuxerRecord17(context);
		}

		this.latestKeepTimeUs = latestKeepTimeUs;

		frameDataContainerArrayList = new ArrayList<IFrameData>();
		percentProgress = new PercentProgress();
	}

	/**
	 * 입력받은 타입에 해당하는 IFrameData를 반환함.
	 * 
	 * @param type
	 * @return 없을시 null
	 */
	private IFrameData getIFrameData(int type) {
		// Returns the first entry whose source type matches, so with several entries of one type
		// the later ones are never searched.
		Iterator<IFrameData> iterator = frameDataContainerArrayList.iterator();
		while (iterator.hasNext()) {
			IFrameData frameData = iterator.next();
			if (frameData.getSourceType() == type) {
				return frameData;
			}
		}
		return null;
	}

	/**
	 * Muxing을 수행함.
	 * 
	 */
	@Override
	public void doMuxing() throws MuxerException, IOException {
		// 비디오 마지막에서 최근기록 시간을 가진 프레임을 검색 -> iframe색출
		// 오디오도 비디오와 동일한 시간을 가지고 있는 prestationTimeUs를 가진 프레임을 검색.

		// 현재 시간을 얻고 latestKeepTimeUs를 뺀 값을 기간으로 가진다. 해당기간을 토대로 비디오, 오디오 Reader를
		// 생성해 둔다.
		long length = 0;
		// Taken once so the video and audio searches measure their windows from the same instant.
		long currentTimeUs = System.currentTimeMillis() * 1000; // 현재 시간.

		// Binding must succeed before any encoder or track is added.
		if (mediaMuxer.bind(bundle) == false) {
			throw new MuxerException("mediaMuxer binding fail.");
		}

		for (IFrameData frameData : frameDataContainerArrayList) {
			mediaMuxer.addEncoder(null);
			// For example, 3 video files and 3 audio files give a progress maximum of 6.
			length += frameData.getSourceInfoList().size();
		}

		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.setMax(length);
		percentProgress.init();

		MLog.i("progressLimit.%d", length);

		SeekInfo videoSeekInfo = null;
		IFrameData frameData;
		/**
		 * video 검색
		 */
		frameData = getIFrameData(SourceInfo.TYPE_VIDEO);
		if (frameData != null) {
			videoSeekInfo = SeekInfo.detectSeekInfo(currentTimeUs,
					latestKeepTimeUs, frameData.getSourceInfoList(),
					frameData.getFrameCapacity());
		} else {
			MLog.w("not contain video.");
		}

		SeekInfo audioSeekInfo = null;
		/**
		 * audio 검색
		 */
		frameData = getIFrameData(SourceInfo.TYPE_AUDIO);
		if (frameData != null) {
			// When video was found, the window is cut to end at the video key frame. With now at
			// 100 s and the key frame at 88 s, the window is 12 s, so audio starts at the first
			// frame stamped at or after 88 s.
			audioSeekInfo = SeekInfo.detectSeekInfo(currentTimeUs,
					videoSeekInfo != null ? currentTimeUs
							- videoSeekInfo.getPresentationTimeUs() : latestKeepTimeUs,
					frameData.getSourceInfoList(), frameData.getFrameCapacity());
		} else {
			MLog.w("not contain audio.");
		}

		/**
		 * SourceReader 생성
		 * 
		 */
		ArrayList<Thread> readerArrayList = new ArrayList<Thread>();
		for (IFrameData currentFrameData : frameDataContainerArrayList) {
			OnMediaEncodingListener encodingListener = mediaMuxer
					.addTrack(currentFrameData.getMediaFormat());

			SeekInfo seekInfo = null;
			// Any type other than audio, including TYPE_MP4, uses the video seek point.
			if (currentFrameData.getSourceType() == SourceInfo.TYPE_AUDIO) {
				seekInfo = audioSeekInfo;
			} else {
				seekInfo = videoSeekInfo;
			}
			SourceReader sourceReader = new SourceReader(encodingListener,
					currentFrameData.getSourceInfoList(), seekInfo,
					currentFrameData.getFrameCapacity());
			sourceReader.addObserver(this);
			readerArrayList.add(new Thread(sourceReader));
		}

		// The muxer starts before any reader thread, so the first forwarded frame already has a
		// started muxer.
		mediaMuxer.start();

		for (Thread thread : readerArrayList) {
			thread.start();
		}

		// An interrupted join is only printed; the loop goes on joining the remaining readers.
		for (Thread thread : readerArrayList) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	@Override
	public void add(IFrameData frameDataContainer) {
		frameDataContainerArrayList.add(frameDataContainer);
	}

	@Override
	public synchronized void release() {
		if (mediaMuxer != null) {
			mediaMuxer.stop();
			mediaMuxer = null;
		}

		if (percentProgress != null) {
			percentProgress = null;
		}
	}

	/**
	 * Synchronized because each reader thread calls this from its own thread when it finishes a
	 * file.
	 */
	@Override
	public synchronized void update(Observable observable, Object data) {
		if (percentProgress != null) {
			percentProgress.increasePosition();
		}
	}
}
