/*
 * Splits encoded frames into a rolling series of numbered MP4 files and deletes files older than
 * the keep time. Each MP4FrameData is handed out as an encoder's listener. When a frame arrives
 * that should start a new file, it bumps the shared index, builds a path from the "(%s).mp4"
 * pattern and hands a SourceInfo to the observable this container registered with. update()
 * receives that SourceInfo, stops the old muxer, may delete the oldest file, binds a new muxer to
 * the new path and re-points every MP4FrameData at its new track listener. The split check and the
 * forwarding of frames share one lock and one firstFrameTimeUs, so a split started by any track
 * moves all tracks to the new file.
 */
package com.raltetix.android.media.muxer.latest;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.exception.MuxerException;
import com.raltetix.android.media.muxer.IRSMediaMuxer;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord17;
import com.raltetix.android.media.muxer.RSMediaMuxerRecord18;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 기록관리를 위한 클래스.
 * 
 */
@TargetApi(16)
public class MP4FrameDataContainer implements IFrameDataContainer, Observer {
	/**
	 * 최근 기록을 유지할 시간.
	 */
	private long latestKeepTimeUs = 0;
	/**
	 * Muxer writing the current file; replaced on each split and set to null by stop().
	 */
	private IRSMediaMuxer mediaMuxer = null;
	private IncreaseOberverImpl increaseObservale = null;
	private Context context = null;
	/**
	 * Files of the current sequence, oldest first; update() appends and removes from it, and
	 * release() deletes every file still listed.
	 */
	private ArrayList<SourceInfo> sourceInfoList;
	/**
	 * Minimum span, in presentation-time microseconds, a file covers before a key frame may start
	 * the next one.
	 */
	private int divTimeUs = 0;
	/**
	 * Format pattern whose "%s" is replaced by currentIndex, e.g. "/rec/clip(%s).mp4" becomes
	 * "/rec/clip(3).mp4".
	 */
	private String baseFrameDataFile = null;
	/**
	 * One entry per listener created, in creation order; update() registers tracks in this order.
	 */
	private ArrayList<IFrameData> frameDataArrayList = null;
	private Bundle baseBundle = null;
	// 소스타입
	private int sourceType = SourceInfo.TYPE_MP4;
	// 첫 Frame의 시간
	private volatile long firstFrameTimeUs = 0;
	// 쓰레드락
	private ReentrantLock reentrantLock = null;
	// 생성된 파일의 index
	private int currentIndex = 0;

	/**
	 * The bundle's file path must have a dot in its name, or substring(0, -1) throws
	 * StringIndexOutOfBoundsException. For "/sdcard/rec/clip.mp4" the pattern becomes
	 * "/sdcard/rec/clip(%s).mp4".
	 */
	public MP4FrameDataContainer(Bundle bundle, int divTimeUs) {
		baseBundle = bundle;
		this.divTimeUs = divTimeUs;

		increaseObservale = new IncreaseOberverImpl();
		frameDataArrayList = new ArrayList<IFrameData>();

		/**
		 * baseFrameDataFile
		 */
		String originalFile = bundle.getString("key_extra_string_file_path");

		String parentDir = new File(originalFile).getParent();
		String fileName = new File(originalFile).getName();

		// 숨김 파일 여부, 파일명은 "(index).mp4"로 끝나도록 만든다.
		boolean isHiddenFile = false;
		// The hidden variant would only prefix the name with "."; the local flag is false, so the
		// else branch builds the pattern.
		if (isHiddenFile) {
			baseFrameDataFile = parentDir
					+ File.separator
					+ "."
					+ fileName.substring(0, fileName.lastIndexOf("."))
					+ "(%s)" + ".mp4";

		} else {
			baseFrameDataFile = parentDir + File.separator
					+ fileName.substring(0, fileName.lastIndexOf("."))
					+ "(%s)" + ".mp4";
		}

		reentrantLock = new ReentrantLock();
	}

	@Override
	public void setLatestKeepTimeUs(long latestKeepTimeUs) {
		this.latestKeepTimeUs = latestKeepTimeUs;
	}

	@Override
	public void stop() {
		// Zeroing the keep time here means any update() that runs after stop() treats every
		// second-listed file as already expired.
		latestKeepTimeUs = 0;
		if (mediaMuxer != null) {
			mediaMuxer.stop();
			mediaMuxer = null;
		}

		// Every entry comes from createOnMediaEncodingListener, and MP4FrameData.stop() is empty,
		// so this loop only matters for that shape of the list.
		for (IFrameData frameData : frameDataArrayList) {
			frameData.stop();
		}
	}

	@Override
	public void release() {
		MLog.i("release");
		stop();

		// Removing observers first means a late split no longer reaches update() while the files
		// are being deleted.
		increaseObservale.deleteObservers();

		if (sourceInfoList != null) {
			for (SourceInfo sourceInfo : sourceInfoList) {
				MLog.i("will be deleted " + sourceInfo.getSourceFile());
				File deleteFile = new File(sourceInfo.getSourceFile());
				// A failed delete is only logged; the entry is still cleared from the list below.
				boolean isDeleted = deleteFile.delete();
				if (!isDeleted) {
					MLog.w("deleteFile fail : " + sourceInfo.getSourceFile());
				}
			}
			sourceInfoList.clear();
		}

		for (IFrameData frameData : frameDataArrayList) {
			frameData.release();
		}
		frameDataArrayList.clear();
	}

	@Override
	public ArrayList<IFrameData> getFrameDatas() {
		return frameDataArrayList;
	}

	/**
	 * Per-track listener; it decides when a file ends and forwards each frame to the current muxer
	 * track under the container's lock.
	 */
	class MP4FrameData implements OnMediaEncodingListener, IFrameData {
		private MediaFormat mediaFormat;
		private int frameCapacity = 0;
		private OnMediaEncodingListener onMediaEncodingListener;

		public MP4FrameData(MediaFormat mediaFormat) {
			this.mediaFormat = mediaFormat;
			// Every new track listener starts a fresh shared file list, so files listed before it
			// was created are no longer in sourceInfoList.
			sourceInfoList = new ArrayList<SourceInfo>();
			increaseObservale.addObserver(MP4FrameDataContainer.this);
		}

		@Override
		public int getSourceType() {
			return sourceType;
		}

		@Override
		public ArrayList<SourceInfo> getSourceInfoList() {
			return sourceInfoList;
		}

		@Override
		public int getFrameCapacity() {
			return frameCapacity;
		}

		@Override
		public MediaFormat getMediaFormat() {
			return mediaFormat;
		}

		@Override
		public void stop() {
		}

		@Override
		public void release() {
		}

		@Override
		public boolean onDequeueEvent(ByteBuffer byteBuffer,
				MediaCodec.BufferInfo bufferInfo) {
			boolean ret = true;

			// Codec-config buffers skip the split check and are not forwarded; they return true.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
				// - 기록시간초과시 첫 index일때와 다른 index일때, 기록과정에서 분기를 하고 있음. 이과정이 쓰레드락으로 동기화 하지
				// 않으면 첫번째 Index를 생성하기 전에 그다음 index생성을 건너뛰는 경우가 발생함.
				reentrantLock.lock();
				try {

				// && binds tighter than ||, so a split happens on the first frame, or on a key
				// frame more than divTimeUs past the file start. With divTimeUs 10,000,000 and a
				// start at 5,000,000, a key frame at 15,000,001 splits, but a non-key frame at
				// 20,000,000 does not.
				if ((firstFrameTimeUs == 0)
						|| (bufferInfo.presentationTimeUs - firstFrameTimeUs > divTimeUs)
						&& ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0)) {
					currentIndex++;
					firstFrameTimeUs = bufferInfo.presentationTimeUs; // 새 파일의 시작 시간.

					// Capacity of the buffer that opened the file; readers later size their frame
					// buffers from it.
					frameCapacity = byteBuffer.capacity();
					String sourceFile = String.format(baseFrameDataFile, currentIndex);
					
					SourceInfo sourceInfo = new SourceInfo(sourceFile,
							sourceType, firstFrameTimeUs);
					// The lock is still held here, so the new muxer is set up before any track
					// forwards its next frame.
					increaseObservale.notifyObservers(sourceInfo);
				}

				if (onMediaEncodingListener != null) {
					ret = onMediaEncodingListener.onDequeueEvent(byteBuffer,
							bufferInfo);
				} else {
					// Without a listener, for example after a failed bind in update(), the frame
					// is reported as not taken.
					ret = false;
				}
				} finally {
					reentrantLock.unlock();
				}
			}
			return ret;
		}

		public void setOnMediaEncodingListener(
				OnMediaEncodingListener onMediaEncodingListener) {
			this.onMediaEncodingListener = onMediaEncodingListener;
		}
	}

	/**
	 * Synchronized so concurrent encoders adding tracks do not corrupt frameDataArrayList.
	 */
	@Override
	public synchronized OnMediaEncodingListener createOnMediaEncodingListener(
			MediaFormat mediaFormat) {
		MP4FrameData mp4FrameData = new MP4FrameData(mediaFormat);
		frameDataArrayList.add(mp4FrameData);
		return mp4FrameData;
	}

	private IRSMediaMuxer bindRSMediaMuxer(Bundle bundle)
			throws MuxerException {
		IRSMediaMuxer mediaMuxer = null;
		// Picks the implementation by API level 18, the level where MediaMuxer-based recording is
		// chosen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mediaMuxer = new RSMediaMuxerRecord18(context);
		} else {
			mediaMuxer = new RSMediaMuxerRecord17(context);
		}

		// A false bind becomes a MuxerException, which update() catches.
		if (!mediaMuxer.bind(bundle)) {
			throw new MuxerException("muxer bind fail");
		}
		return mediaMuxer;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The SourceInfo passed by onDequeueEvent describes the file about to be created.
		SourceInfo sourceInfo = (SourceInfo) data;
		MLog.i("sourceInfo : " + sourceInfo.toString());

		if (mediaMuxer != null) {
			mediaMuxer.stop();
			mediaMuxer = null;
		}

		/**
		 * 비교 시간 보다 오래된 정보들에 대해서는 삭제 시킨다.
		 */
		if (sourceInfoList.size() > 1) {
			// 2번째 것의 시작 프레젠테이션 시간이 latestKeepTimeUs 보다 오래되면 첫번째 파일을 삭제한다.
			long compareTime = sourceInfoList.get(1)
					.getStartPresentationTimeUs();
			// Wall-clock microseconds are compared with a presentation time, so the age is only
			// meaningful when frames are stamped on that clock. With a keep time of 60,000,000 and
			// a second file that started 70 s ago, the first file is deleted. At most one file is
			// removed per split.
			if (System.currentTimeMillis() * 1000 - compareTime > latestKeepTimeUs) {
				SourceInfo removeSourceInfo = sourceInfoList.remove(0);
				MLog.i("will be deleted " + removeSourceInfo.getSourceFile());
				File deleteFile = new File(removeSourceInfo.getSourceFile());

				boolean isDeleted = deleteFile.delete();
				if (!isDeleted) {
					MLog.w("deleteFile fail : " + removeSourceInfo.getSourceFile());
				}

			}
		}

		try {
			MLog.i("######## will be created " + sourceInfo.getSourceFile());
			// The file is listed before binding, so it stays in the list even when binding fails.
			// A failure is logged and frames are not forwarded until a later split binds a muxer.
			sourceInfoList.add(sourceInfo);
			// Cloned so baseBundle keeps the original path for later splits.
			Bundle bundle = (Bundle) baseBundle.clone();
			bundle.putString("key_extra_string_file_path", sourceInfo.getSourceFile());
			mediaMuxer = bindRSMediaMuxer(bundle);

			// 트랙을 등록하고 각 FrameData에 encodingListener를 연결한다.
			for(IFrameData frameData : getFrameDatas()){
				// One addEncoder call per track, all before any addTrack, the same sequence
				// Muxing.doMuxing uses.
				mediaMuxer.addEncoder(null);
			}
			
			for(IFrameData frameData : getFrameDatas()){
				OnMediaEncodingListener onMediaEncodingListener = mediaMuxer.addTrack(frameData.getMediaFormat());
				((MP4FrameData)frameData).setOnMediaEncodingListener(onMediaEncodingListener);
			}
			
			// Started only after every track is added.
			mediaMuxer.start();
		} catch (MuxerException e) {
			MLog.e(Log.getStackTraceString(e));
			// Clearing listeners makes onDequeueEvent return false until a later split binds a
			// muxer.
			for (IFrameData frameData : getFrameDatas()) {
				((MP4FrameData) frameData).setOnMediaEncodingListener(null);
			}
		}
	}
}
