/*
 * Splits one video file into several files at given split times, cutting each piece on a sync
 * sample of the video track. execute() first checks that context, source and split times were set.
 * It then turns the sorted split times into start/end ranges with a MediaExtractor and trims each
 * range into its own file with a new RSMediaEditorIFrameImpl, one piece after another on the
 * calling thread. Progress for all pieces goes through one PercentProgress, and each finished file
 * is handed to the complete listener. On any failure the files made so far are deleted and a
 * negative code is sent to the progress listener.
 */
package com.raltetix.android.media.editor.split;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaExtractor;
import android.util.Log;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.IRSMediaEditor;
import com.raltetix.android.media.editor.PresentationTimeUs;
import com.raltetix.android.media.editor.RSMediaEditorIFrameImpl;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.media.exception.TrimException;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.FileUtil;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * IFrame 동영상 편집을 이용한 분할 편집 클래스
 */
@TargetApi(value=16)
public class IFrameSplitImpl implements ISplitable {
	private SplitTimes splitTimes = null;
	private Context context = null;
	private MediaFileInfo sourceData = null;
	private OnProgressListener onProgressListener = null;
	private OnSplitCompleteListener onSplitCompleteListener = null;
	/**
	 * Editor for the piece now being trimmed; cancel() reads it and execute() writes it, both only
	 * under this object's lock.
	 */
	private Cancelable cancelable = null;
	/**
	 * Set by cancel(), checked before each piece starts, and cleared when execute() ends so the
	 * same instance can run again.
	 */
	private boolean isCanceled = false;
	private String outputPath = null;
	
	
	public IFrameSplitImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public void cancel() {
		// The flag is set first so that a cancel arriving between pieces, when no editor or only a
		// finished one is stored, still stops the next piece.
		isCanceled = true;
		synchronized (this) {
			if (cancelable != null) {
				cancelable.cancel();
			}
		}
	}
	
	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
	
	@Override
	public void setSplitTimes(SplitTimes splitTimes) {
		this.splitTimes = splitTimes;
	}
	
	@Override
	public void setOnCompletedListener(OnSplitCompleteListener onSplitCompleteListener) {
		this.onSplitCompleteListener = onSplitCompleteListener;
	}
	
	public void execute() {
		List<String> outputFiles = new ArrayList<String>();
		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.init();
		
		try {
			if (context == null)  { throw new InitializedException("context not set error"); }
			if (sourceData == null) { throw new InitializedException("sourceData not set error"); }
			if (splitTimes == null)  { throw new InitializedException("splitTimes not set error"); }
			
			if (outputPath != null)  {
				File file = new File(outputPath);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			
			// Split시작과 끝의 PresentationTimeUs
			ArrayList<IPresentationTime> splitPresentationTimes = createSplitPresentationtimes(sourceData, splitTimes);
			if (splitPresentationTimes.size() == 0) {
				throw new InitializedException("Not found splitPresentationTime : " + splitTimes);
			}
			
			long percent = 100;
			// One hundred progress units per piece, so three ranges give a maximum of 300.
			long max = percent * splitPresentationTimes.size();
			percentProgress.setMax(max);
			
			for (IPresentationTime iTime : splitPresentationTimes) {
				// 분할 저장 파일명 만들기
				String outputFile = null;
				if(outputPath != null) {
					// Only the file name after the last separator is kept, and it goes inside
					// outputPath, with or without a trailing separator.
					int separatorIndex = sourceData.getFileName().lastIndexOf(File.separator);
					String output = sourceData.getFileName().substring(separatorIndex + 1);
					outputFile = FileUtil.getUniqueFileName(new File(outputPath, output).getPath());
				} else {
					outputFile = FileUtil.getUniqueFileName(sourceData.getFileName());
				}
				MLog.v("split outputFile : " + outputFile);
				// The name is recorded before trimming so that a partly written file is also
				// deleted if this piece fails.
				outputFiles.add(outputFile);
				
				// 조각 영상 하나가 진행될때마다 Progress 갱신
				SplitProgressListenerImple splitProgressListenerImple = new SplitProgressListenerImple();
				splitProgressListenerImple.setOnProgressListener(percentProgress);
				
				IRSMediaEditor iRsMediaEditor = new RSMediaEditorIFrameImpl(context);
				synchronized (this) {
					cancelable = iRsMediaEditor;
				}
				
				// Checked after the editor is stored, so a cancel() that ran before the store is
				// caught here and one that ran after it reaches this editor through
				// cancelable.cancel().
				if (isCanceled) {
					throw new CancelException("split canceled.");
				}
				iRsMediaEditor.setOnProgressListener(splitProgressListenerImple);
				iRsMediaEditor.doTrimVideo(iTime, sourceData.getFileName(), outputFile);
				
				// The editor's last reported value decides the outcome: 100 means done, -9999
				// means canceled and anything else is an error; if the editor never reported, the
				// value stays 0 and a TrimException follows.
				int result = splitProgressListenerImple.isSuccess(); 
				if (result != 100) {
					switch(result) {
					case -9999:
						throw new CancelException("split canceled.");
						
					default:
						// 에러 	
						throw new TrimException("split error(" + result + ") : " + iTime.toString());
					}
				}
				
				// 조각 파일 1개 진행율 갱신
				percentProgress.update();
				
				if (onSplitCompleteListener != null) {
					onSplitCompleteListener.onCompleted(outputFile);
				}
			}
			
		} catch (CancelException e) {
			// Each failure kind has its own code for the listener: -9999 cancel, -5100 missing
			// setup, -1900 trim failure, -5200 I/O while reading the source, -5900 anything else.
			MLog.e(Log.getStackTraceString(e));
			deleteFiles(outputFiles);
			if (onProgressListener != null) {
				onProgressListener.onChanged(-9999);
			}
			
		} catch (InitializedException e) {
			MLog.e(Log.getStackTraceString(e));
			deleteFiles(outputFiles);
			if (onProgressListener != null) {
				onProgressListener.onChanged(-5100);
			}
		
		} catch (TrimException e) {
			MLog.e(Log.getStackTraceString(e));
			deleteFiles(outputFiles);
			if (onProgressListener != null) {
				onProgressListener.onChanged(-1900);
			}
		
		} catch (IOException e) {
			MLog.e(Log.getStackTraceString(e));
			deleteFiles(outputFiles);
			if (onProgressListener != null) {
				onProgressListener.onChanged(-5200);
			}
			
		} catch (Exception e) {	
			MLog.e(Log.getStackTraceString(e));
			deleteFiles(outputFiles);
			if (onProgressListener != null) {
				onProgressListener.onChanged(-5900);
			}
			
		} finally {
			// Reset so the next execute() starts uncanceled and cancel() no longer reaches a
			// finished editor.
			isCanceled = false;
			cancelable = null;
		}
	}
	
	// 중간에 에러가 나면 지금까지 생성되어있는 파일들 삭제
	private void deleteFiles(List<String> outputFiles) {
		// Names whose file was never created are skipped; only existing files are deleted.
		for (String file : outputFiles) {
			File outputFile = new File(file);
			if (outputFile.exists()) {
				outputFile.delete();
			}
		}
	}
	
	/**
	 * With a null outputPath, pieces are named from the source path itself; otherwise they go into
	 * outputPath, which execute() creates if it is missing.
	 */
	public void setSourceData(MediaFileInfo inSupportedCodecFile, String outputPath) {
		this.outputPath = outputPath;
		sourceData = inSupportedCodecFile;
	}
	
	public void setSourceData(MediaFileInfo inSupportedCodecFile) {
		setSourceData(inSupportedCodecFile, null);
	}
	
	/**
	 * Walks the split times in ascending order, since SplitTimes sorts on iteration, and skips 0.
	 * Each time is moved to the closest sync sample of the video track, which ends the current
	 * range and starts the next. A last range runs to the file duration, so n nonzero times give n
	 * + 1 ranges and no times give one range for the whole file. Example: sync samples at 0, 3 s,
	 * 6 s and 9 s with split times 4 s and 9 s give 0–3 s, 3–9 s, and 9 s to the end. Two times
	 * landing on the same sync sample give a range whose start equals its end.
	 */
	private ArrayList<IPresentationTime> createSplitPresentationtimes(MediaFileInfo sourceFileInfo, SplitTimes splitTimes) throws IOException {
		ArrayList<IPresentationTime> times = new ArrayList<IPresentationTime>();
		
		MediaExtractor mediaExtractor = new MediaExtractor();
		try {
			mediaExtractor.setDataSource(sourceFileInfo.getFileName());
			mediaExtractor.selectTrack(sourceData.getVideoIndex());
		
			long startTime = 0;
			for (long nTime : splitTimes) {
				if (nTime != 0) {
					mediaExtractor.seekTo(nTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
					long endTime = mediaExtractor.getSampleTime();
					IPresentationTime iTime = new PresentationTimeUs();
					iTime.setStart(startTime);
					iTime.setEnd(endTime);
					startTime = endTime;
					times.add(iTime);
				}
			}
		
			IPresentationTime iTime = new PresentationTimeUs();
			iTime.setStart(startTime);
			iTime.setEnd(sourceFileInfo.getDurationUs());
			times.add(iTime);
		
		} finally {
			// Released even when setDataSource throws, which execute() reports as code -5200.
			mediaExtractor.release();
		}
		
		return times;
	}
	
	/**
	 * Forwards the editor's non-negative progress into the shared PercentProgress and keeps the
	 * last value, negative ones included, for execute() to read after doTrimVideo returns.
	 */
	private class SplitProgressListenerImple implements OnProgressListener {
		private PercentProgress percentProgress = null;
		private int success;
		
		@Override
		public void onChanged(int percentage) {
			if (percentage >= 0) {
				success = percentage;
				percentProgress.onChanged(percentage);
			} else {
				success = percentage;
			}
		}
		
		public int isSuccess() {
			return success;
		}
		
		public void setOnProgressListener(PercentProgress percentProgress) {
			this.percentProgress = percentProgress;
		}
	}
}
