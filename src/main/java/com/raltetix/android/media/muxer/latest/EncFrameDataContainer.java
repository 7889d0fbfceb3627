/*
 * Stores each encoded track as a rolling series of hidden segment files next to a target MP4 path,
 * so the most recent span can be muxed later. createOnMediaEncodingListener makes one EncFrameData
 * per MediaFormat. Each one writes every frame as a 20-byte header followed by the sample bytes.
 * When a sync frame arrives more than divTimeUs after the current segment began, notifyObservers
 * is called on a shared observable. Every EncFrameData registers on it, and an update carrying 1
 * makes it close its file on its next write, drop the oldest segment if it is old enough, and open
 * the next one. stop closes the files, and release deletes them.
 */
package com.raltetix.android.media.muxer.latest;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EncFrameDataContainer implements IFrameDataContainer {

	/**
	 * Window in microseconds; the oldest segment is dropped once the second-oldest segment's start
	 * time lies further than this before the current wall-clock time.
	 */
	private long latestKeepTimeUs = 0;
	/**
	 * Shared by all tracks; any track's release sets it, and that stops writing in every track.
	 */
	private boolean interrupted = false;
	private int divTimeUs = 0;
	private String mp4File = null;

	/**
	 * Every EncFrameData adds itself here in its constructor, so one notification reaches all
	 * tracks.
	 */
	private IncreaseOberverImpl increaseObservale = null;
	private ArrayList<IFrameData> frameDataArrayList = null;

	public EncFrameDataContainer(String mp4File, int divTimeUs) {
		this.mp4File = mp4File;
		this.divTimeUs = divTimeUs;
		increaseObservale = new IncreaseOberverImpl();
		frameDataArrayList = new ArrayList<IFrameData>();
	}

	/**
	 * Only closes the open files; the segment files and their list are kept for reading.
	 */
	@Override
	public void stop() {
		for (IFrameData srcFrameData : frameDataArrayList) {
			srcFrameData.stop();
		}
	}

	@Override
	public void release() {
		for (IFrameData frameData : frameDataArrayList) {
			frameData.release();
		}
		frameDataArrayList.clear();
		increaseObservale.deleteObservers();
	}

	@Override
	public void setLatestKeepTimeUs(long keepLatestTimeUs) {
		this.latestKeepTimeUs = keepLatestTimeUs;
	}

	@Override
	public synchronized OnMediaEncodingListener createOnMediaEncodingListener(MediaFormat mediaFormat) {
		EncFrameData frameData = new EncFrameData(mp4File, mediaFormat);
		frameDataArrayList.add(frameData);
		return frameData;
	}

	@Override
	public synchronized ArrayList<IFrameData> getFrameDatas() {
		// Returns the live list, so later listeners created here appear in it.
		return frameDataArrayList;
	}

	public class EncFrameData implements OnMediaEncodingListener, IFrameData, Observer {

		/**
		 * Incremented before each new file, so the first segment is numbered 1.
		 */
		private int currentIndex = 0;
		private FileChannel fileChannel = null;
		private ByteBuffer frameInfoBuffer = null;
		private int sourceType = 0;
		private int frameCapacity = 0;
		private long firstFrameTimeUs = 0;
		private String baseFrameDataFile = null;
		private ArrayList<SourceInfo> sourceInfoList = null;
		private volatile int eventFlag = 0;
		private MediaFormat mediaFormat = null;

		public EncFrameData(String mp4File, MediaFormat mediaFormat) {
			super();

			this.mediaFormat = mediaFormat;
			sourceInfoList = new ArrayList<SourceInfo>();
			// 20 bytes: int offset, int size, long presentation time (8 bytes) and int flags.
			frameInfoBuffer = ByteBuffer.allocate(5 * 4);

			String filePath = new File(mp4File).getParent();
			String fileName = new File(mp4File).getName();
			// The first letter of the MIME type. For example, "/sdcard/rec/clip.mp4" with a video
			// format gives the pattern "/sdcard/rec/.clip.fdv%s". The file name must contain a
			// dot, or substring throws.
			String format = mediaFormat.getString(MediaFormat.KEY_MIME).substring(0, 1);
			baseFrameDataFile = filePath + File.separator + "." + fileName.substring(0, fileName.lastIndexOf("."))
					+ ".fd" + format + "%s";
			// 1 for audio, 0 for video
			sourceType = (format.toLowerCase().equals("a") ? 1 : 0);
			MLog.v("EncFrameData type : " + sourceType);
			increaseObservale.addObserver(this);
		}

		@Override
		public boolean onDequeueEvent(ByteBuffer bybeBuffer, MediaCodec.BufferInfo info) {
			if(!interrupted) {
				// Codec config buffers are skipped but return true, so the encoder keeps sending.
				if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// Ignore codec config buffers.
					  return true;
				}
				((Buffer) frameInfoBuffer).clear();
				frameInfoBuffer.putInt(info.offset);
				frameInfoBuffer.putInt(info.size);
				frameInfoBuffer.putLong(info.presentationTimeUs);
				frameInfoBuffer.putInt(info.flags);
				((Buffer) frameInfoBuffer).flip();
				
				((Buffer) bybeBuffer).position(info.offset);
				((Buffer) bybeBuffer).limit(info.offset + info.size);
				try {
					// Example with divTimeUs = 10,000,000: frames before 10 s do nothing, and the
					// first sync frame after 10 s only records its start time. A sync frame more
					// than 10 s after that start triggers the notification.
					if(info.presentationTimeUs - firstFrameTimeUs > divTimeUs && (info.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
						if(firstFrameTimeUs != 0) {
							increaseObservale.notifyObservers(1);
						}
						firstFrameTimeUs = info.presentationTimeUs;
					}
					
					write(frameInfoBuffer, bybeBuffer, info);

					return true;
				} catch (IOException e) {
					MLog.e(Log.getStackTraceString(e));
				}
			}

			return false;
		}

		private void write(ByteBuffer frameInfoBuffer, ByteBuffer bybeBuffer, MediaCodec.BufferInfo info) throws IOException {
			// Bit 1 matches EVENT_FLAG_INCREASE and is set through update.
			if((eventFlag & 1) != 0) {
				if(fileChannel != null) {
					fileChannel.close();
					fileChannel = null;
				}

				// At most one segment is removed per rotation, and only when at least two exist.
				// The start time compared here is a presentation time, while the other side is
				// wall-clock milliseconds times 1000.
				if(sourceInfoList.size() > 1) {
					SourceInfo secSourceInfo = sourceInfoList.get(1);
					long secPTUs = secSourceInfo.getStartPresentationTimeUs();
					if(System.currentTimeMillis() * 1000 - secPTUs > latestKeepTimeUs) {
						SourceInfo sourceInfo = sourceInfoList.remove(0);
						MLog.i("will be deleted " + sourceInfo.getSourceFile());
						File file = new File(sourceInfo.getSourceFile());
						if (!file.delete()) {
							MLog.w("deleteFile fail : " + sourceInfo.getSourceFile());
						}
					}
				}

				// Clears the flag so the rotation happens once per notification.
				eventFlag = 0;
			}
			
			// A file is opened on the first write after construction, stop or rotation, and its
			// SourceInfo holds the file name, type and first presentation time.
			if(fileChannel == null) {
				++currentIndex;
				frameCapacity = bybeBuffer.capacity();
				String fileName = String.format(baseFrameDataFile, currentIndex);
				MLog.i("######## will be created "+fileName);
				sourceInfoList.add(new SourceInfo(fileName, sourceType, info.presentationTimeUs));
				fileChannel = createFileChannle(fileName);
			}
			
			// Frame Info.
			fileChannel.write(frameInfoBuffer);
			// Frame Data.
			fileChannel.write(bybeBuffer);
		}

		private FileChannel createFileChannle(String file) throws IOException {
			File srcFile = new File(file);
			// Any file left under the same name is replaced; an IOException is thrown if it cannot
			// be created.
			if(srcFile.exists()) {
				srcFile.delete();
			}
			if(srcFile.createNewFile() == false) {
				throw new IOException("createFile fail:" + file);
			}
			FileOutputStream fos = new FileOutputStream(new File(file));
			return fos.getChannel();
		}

		@Override
		public void stop() {
			if (fileChannel != null) {
				try {
					fileChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fileChannel = null;
			}
		}

		@Override
		public void release() {
			MLog.i("release");
			// Sets the container's shared flag, which halts writing in every track, not just this
			// one.
			interrupted = true;
			stop();
			if (sourceInfoList != null) {
				for (SourceInfo sourceInfo : sourceInfoList) {
					MLog.i("will be deleted " + sourceInfo.getSourceFile());
					File file = new File(sourceInfo.getSourceFile());
					if(file.delete() == false) {
						MLog.w("deleteFile fail : " + sourceInfo.getSourceFile());
					}
				}
				sourceInfoList.clear();
			}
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
		public void update(Observable observable, Object data) {
			// The payload must be an Integer, or the cast throws.
			eventFlag = (Integer) data;
		}

	}
}
