/*
 * Finds where merging should begin in a list of record files. Each record is a 20-byte header
 * (offset int, size int, presentation time long, flags int) followed by size bytes of frame data.
 * The result holds the file's index in the list, the byte position of the chosen record's header
 * and its presentation time, which SourceReader and Muxing then use.
 */
package com.raltetix.android.media.muxer.latest;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

@TargetApi(16)
public class SeekInfo {
	/**
	 * All three fields stay 0 when no frame falls inside the window, so a reader then starts at
	 * the top of the first file.
	 */
	private int index = 0;
	private long position = 0;
	private long presentationTimeUs = 0;

	/**
	 * 
	 * @param currentTimeUs
	 *            기준 시간 현재 시간.
	 * @param latestKeepTimeUs
	 *            기준 시간에서 이 시간 안에 포함되는 첫 프레임을 찾는다.
	 *            비디오는 1초의 마진이 더해진다.
	 * @param sourceInfoArrayList
	 *            검색할 파일 리스트
	 * @param capacity
	 *            프레임 버퍼 크기
	 * @return
	 * @throws IOException
	 */
	public static SeekInfo detectSeekInfo(long currentTimeUs,
			long latestKeepTimeUs, ArrayList<SourceInfo> sourceInfoArrayList,
			int capacity) throws IOException {
		// Files are scanned in list order and records in file order, so the earliest qualifying
		// frame wins.
		SeekInfo seekInfo = new SeekInfo();
		// offset, size, presentationTimeUs, flags 헤더
		ByteBuffer bufferInfoBuffer = ByteBuffer.allocate(Integer.SIZE / 8 * 5);
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		// A record whose size exceeds capacity makes limit() throw IllegalArgumentException.
		ByteBuffer dataBuffer = ByteBuffer.allocate(capacity);
		FileChannel fileChannel;
		for (int i = 0; i < sourceInfoArrayList.size(); i++) {
			SourceInfo sourceInfo = sourceInfoArrayList.get(i);
			int type = sourceInfo.getType();
			boolean isVideo = false;

			if (type == SourceInfo.TYPE_VIDEO) {
				isVideo = true;
			}
			int marginTimeUs = 0;
			if (isVideo == true) {
				// Video gets one extra second of window so that a key frame slightly before the
				// window can still be used.
				marginTimeUs = 1000 * 1000;
			}

			MLog.i("seeking("+ i + ") : "+ sourceInfo.getSourceFile());
			FileInputStream in = new FileInputStream(new File(
					sourceInfo.getSourceFile()));
			try {
			fileChannel = in.getChannel();
			while (fileChannel.position() < fileChannel.size()) {
				// The header's own position is kept, so SourceReader re-reads this header before
				// its data.
				long postion = fileChannel.position();
				((Buffer) bufferInfoBuffer).clear();
				fileChannel.read(bufferInfoBuffer);
				((Buffer) bufferInfoBuffer).flip();
				bufferInfo.offset = bufferInfoBuffer.getInt();
				bufferInfo.size = bufferInfoBuffer.getInt();
				bufferInfo.presentationTimeUs = bufferInfoBuffer.getLong();
				bufferInfo.flags = bufferInfoBuffer.getInt();

				((Buffer) dataBuffer).position(0);
				((Buffer) dataBuffer).limit(bufferInfo.size);
				// Reading the data moves the channel to the next header; the bytes themselves are
				// not inspected.
				fileChannel.read(dataBuffer);

				// With now 100,000,000, keep 10,000,000 and the video margin, frames stamped at or
				// after 89,000,000 qualify.
				if ((currentTimeUs - bufferInfo.presentationTimeUs) <= (marginTimeUs + latestKeepTimeUs)) {
					if (isVideo == false) {
						seekInfo.index = i;
						seekInfo.position = postion;
						seekInfo.presentationTimeUs = bufferInfo.presentationTimeUs;
						MLog.i("detected audio seekInfo index.%d, position.%d, presentationTimeUs.%d", seekInfo.index, seekInfo.position, bufferInfo.presentationTimeUs);
						fileChannel.close();
						return seekInfo;
					}

					// 비디오 iFrame 여부 검사
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
						seekInfo.index = i;
						seekInfo.position = postion;
						seekInfo.presentationTimeUs = bufferInfo.presentationTimeUs;
						MLog.i("detected video seekInfo index.%d, position.%d, presentationTimeUs.%d", seekInfo.index, seekInfo.position, bufferInfo.presentationTimeUs);
						fileChannel.close();
						return seekInfo;
					}
				}
			}
			fileChannel.close();
			} finally {
				in.close();
			}
		}
		// Reached when no frame qualifies, returning the all-zero seek point.
		return seekInfo;
	}

	public long getPresentationTimeUs() {
		return presentationTimeUs;
	}

	public int getIndex() {
		return index;
	}

	public long getPosition() {
		return position;
	}
}
