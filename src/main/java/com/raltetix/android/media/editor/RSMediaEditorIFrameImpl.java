/*
 * Runs video editing jobs (trim, MP4 merge, and changing, combining or removing background music)
 * by creating a fresh worker per call, handing it the current progress listener and blocking until
 * it finishes. Each worker is published as the current cancelable under the instance lock, so
 * cancel() from another thread can reach it, while a cancel that comes first is caught by the flag
 * check before work starts. No job throws to its caller: each exception type is logged and mapped
 * to a negative result code sent through the listener. A cancel during a job also deletes the
 * partial output file.
 */
package com.raltetix.android.media.editor;

import android.content.Context;
import android.util.Log;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.raltetix.android.media.editor.bgm.IChangeBGM;
import com.raltetix.android.media.editor.bgm.MP4ParserChangeBGMImpl;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.merge.IMergeable;
import com.raltetix.android.media.editor.merge.MP4ParserMergeImpl;
import com.raltetix.android.media.editor.trim.IRSMediaTrim;
import com.raltetix.android.media.editor.trim.MP4ParserTrimImpl;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.MergeException;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class RSMediaEditorIFrameImpl implements IRSMediaEditor {
	private Context			context			 	= null ;
	private OnProgressListener onProgressListener 	= null;
	/**
	 * Worker of the job running or last started; written and read only under the instance lock, so
	 * cancel() sees whichever worker was published most recently.
	 */
	private Cancelable		   cancelable		= null;
	/**
	 * Set by cancel() and never cleared, so after one cancel every later job on this instance
	 * reports -9999 without running.
	 */
	private boolean			isCanceled				= false;
	
	public RSMediaEditorIFrameImpl(Context context){
		this.context = context;
	}

	@Override
	public void setOnProgressListener(OnProgressListener listner) {
		this.onProgressListener	= listner;
	}
	
	@Override
	public void doTrimVideo(IPresentationTime time, String sourcePath, String destinationPath, boolean isVideoOnly) {
		// A new worker per call, so nothing carries between jobs except the listener and the
		// cancel flag.
		IRSMediaTrim trim = new MP4ParserTrimImpl( context ) ;
		trim.setOnProgressListener(onProgressListener);
		// Publishing the worker before the flag check means a cancel at any moment is seen here or
		// through the worker: cancel() sets the flag first and then cancels whatever worker is
		// published.
		synchronized (this) {
			cancelable = trim;	
		}

		if (isCanceled) {
			MLog.w("canceled");
			safetyProgressCallBack(-9999);
			return;
		}
		
		try {
			// Blocks until the trim ends; progress arrives through the listener handed over above.
			trim.doTrim(time, sourcePath, destinationPath, isVideoOnly);
		} catch (IllegalStateException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-1300);
		} catch (IOException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-1200);
		} catch (IllegalArgumentException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-1000);
		} catch (CancelException e) {
			MLog.e(Log.getStackTraceString(e));
			cancelProgressCallBack(-9999, destinationPath);
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-1900);
		} finally {
			// Runs after success, after any caught failure and after a cancel during the job.
			trim.release();
		}		
	}
	
	@Override
	public void doTrimVideo(final IPresentationTime time, final String sourcePath, final String destinationPath) {
		// Delegates with isVideoOnly set to false.
		doTrimVideo(time, sourcePath, destinationPath, false);
	}

	@Override
	public void doMergeMP4(final List<String> mergelist, final String destinationPath){
		IMergeable merger = new MP4ParserMergeImpl();
		merger.setOnProgressListener(onProgressListener);
		synchronized (this) {
			cancelable = merger;	
		}
		
		if (isCanceled) {
			MLog.w("canceled");
			safetyProgressCallBack(-9999);
			return;
		}
		
		try {
			// The third argument is fixed to false for every merge made here.
			merger.doMerge(mergelist, destinationPath, false);
		} catch (IllegalArgumentException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-2100);
		}catch (IOException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-2200);
		}catch (MergeException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-2300);
		} catch (CancelException e) {
			MLog.e(Log.getStackTraceString(e));
			cancelProgressCallBack(-9999, destinationPath);
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-2900);
		} finally {
			merger.release();
		}
	}

	@Override
	public void doCombineBackGroundMusic(VideoClip video, IClip[] audioclips,
			String destinationPath) {
		IChangeBGM bgm = new MP4ParserChangeBGMImpl(context);
		bgm.setOnProgressListener(onProgressListener);
		synchronized (this) {
			cancelable = bgm;	
		}

		if (isCanceled) {
			MLog.w("canceled");
			safetyProgressCallBack(-9999);
			return;
		}
		
		try {
			bgm.doCombine(video, audioclips, destinationPath);
		} catch (FileNotFoundException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3100);
		} catch (IOException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3200);
		} catch (UnsupportedTagException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3300);
		} catch (InvalidDataException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3400);
		} catch (NotSupportedException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3500);	
		} catch (CancelException e) {
			MLog.e(Log.getStackTraceString(e));
			cancelProgressCallBack(-9999, destinationPath);
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3900);
		} finally{
			bgm.release();
		}
		
	}
	
	@Override
	public void doCombineBackGroundMusic(String videoSource,
			String[] audioSource, String destinationPath) {
		IChangeBGM bgm = new MP4ParserChangeBGMImpl(context);
		bgm.setOnProgressListener(onProgressListener);
		synchronized (this) {
			cancelable = bgm;	
		}

		if (isCanceled) {
			MLog.w("canceled");
			safetyProgressCallBack(-9999);
			return;
		}
		
		try {
			// Same code mapping as the clip-based overload; only the inputs differ, given here as
			// plain paths.
			bgm.doCombine(videoSource, audioSource, destinationPath);
		} catch (FileNotFoundException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3100);
		} catch (IOException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3200);
		} catch (UnsupportedTagException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3300);
		} catch (InvalidDataException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3400);
		} catch (NotSupportedException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3500);	
		} catch (CancelException e) {
			MLog.e(Log.getStackTraceString(e));
			cancelProgressCallBack(-9999, destinationPath);
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3900);
		} finally{
			bgm.release();
		}
		
	}
	
	@Override
	public void doChangeBackGroundMusic(String videoSource, String audioPath,
			String destinationPath) {
		IChangeBGM bgm = new MP4ParserChangeBGMImpl(context);
		bgm.setOnProgressListener(onProgressListener);
		synchronized (this) {
			cancelable = bgm;	
		}
		
		if (isCanceled) {
			MLog.w("canceled");
			safetyProgressCallBack(-9999);
			return;
		}

		try {
			// Same code mapping as the combine methods.
			bgm.doChange(videoSource, audioPath, destinationPath);
		} catch (FileNotFoundException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3100);
		} catch (IOException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3200);
		} catch (UnsupportedTagException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3300);
		} catch (InvalidDataException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3400);
		} catch (NotSupportedException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3500);	
		}  catch (CancelException e) {
			MLog.e(Log.getStackTraceString(e));
			cancelProgressCallBack(-9999, destinationPath);
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3900);
		} finally{
			bgm.release();
		}
		
	}

	@Override
	public void doRemoveBackGroundMusic(String videoPath, String destinationPath) {
		IChangeBGM bgm = new MP4ParserChangeBGMImpl(context);
		bgm.setOnProgressListener(onProgressListener);
		synchronized (this) {
			cancelable = bgm;	
		}
		
		if (isCanceled) {
			MLog.w("canceled");
			safetyProgressCallBack(-9999);
			return;
		}
		
		try {
			// There is no -3500 branch here because doRemove does not declare
			// NotSupportedException, and Java rejects a catch for a checked exception the try
			// cannot throw.
			bgm.doRemove(videoPath, destinationPath);
		} catch (FileNotFoundException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3100);
		} catch (IOException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3200);
		} catch (UnsupportedTagException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3300);
		} catch (InvalidDataException e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3400);
		}  catch (CancelException e) {
			MLog.e(Log.getStackTraceString(e));
			cancelProgressCallBack(-9999, destinationPath);
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			safetyProgressCallBack(-3900);
		} finally {
			bgm.release();
		}
		
	}
	
	@Override
	public void release() {
		// Drops the listener and context, so later progress reports are silently skipped. The
		// cancel flag and the published worker are left as they are.
		onProgressListener	= null;
		context = null;
	}
	
	@Override
	public void cancel() {
		MLog.v("cancel");
		// The flag is set before the lock is taken, so a job that has not reached its flag check
		// yet will still stop there.
		isCanceled = true;
		synchronized (this) {
			if (cancelable != null) {
				// Acts on the most recently published worker, which may belong to a job that has
				// already finished and been released.
				cancelable.cancel();
			}
		}
	}
	
	/**
	 * Every result code, including -9999 for cancel, passes through here; with no listener set,
	 * the code is dropped.
	 */
	private synchronized void safetyProgressCallBack(int resultCode) {
		if (onProgressListener != null) {
			onProgressListener.onChanged(resultCode);
		}
	}
	
	// Removes the partially written output before reporting the cancel.
	private void cancelProgressCallBack(int resultCode, String path) {
		// A null path skips deletion, but the code is still reported. The result of delete is not
		// checked.
		if (path != null) {
			File temp = new File(path);
			if (temp.exists()) {
				temp.delete();
			}
		}
		safetyProgressCallBack(resultCode);
	}
	
}
