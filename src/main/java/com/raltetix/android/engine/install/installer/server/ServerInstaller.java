/*
 * Downloads an install file over HTTP into a fixed cache file, checks its size and MD5, launches
 * the system package installer on it, then blocks the calling thread until a result arrives.
 * synExecute drives WebService with the inner listener, which creates the file in onPreEvent,
 * appends chunks in onEvent, then verifies and installs in onPostEvent. The lock object inherited
 * from AbstractInstaller is shared. The listener's onError and onCancel and the outer onReject
 * post to it, and synExecute maps the posted code to its return value.
 */
package com.raltetix.android.engine.install.installer.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.raltetix.android.engine.install.exception.IErrorCode;
import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.http.IWebService;
import com.raltetix.android.engine.install.http.WebService;
import com.raltetix.android.engine.install.installer.AbstractInstaller;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.android.engine.install.utils.ETCUtils;
import com.raltetix.android.engine.install.utils.LockObject;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServerInstaller extends AbstractInstaller implements IEngineInstaller.OnSelectListener
{
	private final String CACHE_FILE_NAME = "tmp.apk";

	private String cacheFilePath = null;
	
	public ServerInstaller(Context context)
	{
		super(context);
		// One fixed name under the internal files dir means each download overwrites the one
		// before.
		cacheFilePath = context.getFilesDir().getAbsolutePath()+File.separator+CACHE_FILE_NAME;
	}
	
	@Override
	public void destory()
	{
		super.destory();
		
		cacheFilePath = null;
	}
	
	@Override
	public int synExecute(EngineGSon.InstallFileInfo installFileInfo)
	{
		int webResultCode = 200;
		lockObject.clear();
		
		// Fails early with SDCARD_NOT_FOUND unless external storage reports MEDIA_MOUNTED.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false)
		{
			MLog.e("unmounted sdcard");
			return IErrorCode.SDCARD_NOT_FOUND;
		}
		
		IWebService webService = new WebService(installFileInfo.updateUrl);
		OnDownloadListenerImpl downloadListener = new OnDownloadListenerImpl(installFileInfo);
		try
		{
			webResultCode = webService.requestDownloadGET(null, downloadListener);
			// A result equal to LOCK_RESULT_CANCEL (-2) becomes RESULT_CANCEL, and any other
			// non-OK code is returned unchanged. On both paths destory closes the stream and
			// deletes the partial file.
			if(webResultCode == LockObject.LOCK_RESULT_CANCEL)
			{
				downloadListener.destory();
				MLog.w("webResultCode cancel : "+webResultCode);
				return IEngineInstaller.RESULT_CANCEL;
			}
			if(webResultCode != IWebService.OK)
			{
				downloadListener.destory();
				MLog.e("webResultCode error : "+webResultCode);
				return webResultCode;
			}
		}
		catch (InstallException e)
		{
			// InstallException carries its own error code, which is returned after the same
			// cleanup.
			downloadListener.destory();
			webResultCode = e.getErrorCode();
			
			MLog.e("webResultCode error : "+webResultCode+" : "+e.getMessage());
			return webResultCode;
		}
		
		// The receiver is registered only after a verified download. The wait ends when onReject,
		// onConfirm's fallback, or the listener's onError or onCancel posts a result.
		registedReceiver(installFileInfo.packageName);
		lockObject.lock();
		
		// The cached file is deleted once the wait ends, whatever the result.
		downloadListener.destory();
		
		// Reject maps to RESULT_ERROR here, while GooglePlayInstaller maps it to RESULT_CANCEL.
		if(lockObject.getResultCode() == LockObject.LOCK_RESULT_REJECT)
		{
			MLog.e("reject");
			return IEngineInstaller.RESULT_ERROR;
		}
		else if(lockObject.getResultCode() == LockObject.LOCK_RESULT_CANCEL)
		{
			MLog.w("cancel");
			return IEngineInstaller.RESULT_CANCEL;
		}
		
		// On reaching here, webResultCode holds the download result, which passed the
		// IWebService.OK check above.
		return webResultCode;
	}
	
	/**
	 * Gets download callbacks in the order onPreEvent, onEvent per chunk, onPostEvent, and keeps
	 * the output stream open between them. isCanceled is set through cancelListener, which
	 * onPreEvent hands to the outer listener, and isCanceled() reports it back.
	 */
	class OnDownloadListenerImpl implements IWebService.OnDownloadListener
	{
		private EngineGSon.InstallFileInfo installFileInfo = null; 
		
		private FileOutputStream fos = null;
		public boolean isCanceled = false;
		
		public OnDownloadListenerImpl(EngineGSon.InstallFileInfo installFileInfo)
		{
			this.installFileInfo = installFileInfo;
		}
		
		/**
		 * A successful close sets fos to null, so a second call only checks for the file again.
		 */
		public void destory()
		{
			if(fos != null)
			{
				try
				{
					fos.close();
					fos = null;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			deleteDownloadedFile();
		}
		
		private void deleteDownloadedFile()
		{
			File file = new File(cacheFilePath);
			
			if(file.exists())
			{
				file.delete();
			}
		}
		
		@Override
		public void onPreEvent(int contentLength)
		{
			int inputInstallErrorCode = 0;
			
			// Removes any leftover file first, because createNewFile returns false when the file
			// already exists.
			File file = new File(cacheFilePath);
			
			if(file.exists())
			{
				file.delete();
			}
			
			try
			{
				boolean fileCreateState = file.createNewFile();
				if(fileCreateState)
				{
					fos = new FileOutputStream(file);
				}
				else
				{
					inputInstallErrorCode = IErrorCode.CREATE_FILE_FAIL;
					if(onDownloadEventListener != null)
						onDownloadEventListener.onError(inputInstallErrorCode);
				}
			}
			catch (FileNotFoundException e)
			{
				inputInstallErrorCode = IErrorCode.CREATE_FILE_NOT_FOUND;
				if(onDownloadEventListener != null)
					onDownloadEventListener.onError(inputInstallErrorCode);
				return;
			}
			catch (IOException e)
			{
				inputInstallErrorCode = IErrorCode.CREATE_FILE_IO_FAIL;
				if(onDownloadEventListener != null)
					onDownloadEventListener.onError(inputInstallErrorCode);
				return;
			}
			
			if(onDownloadEventListener != null)
				onDownloadEventListener.onPreDownload(installFileInfo, contentLength, cancelListener);
				
		}
		
		@Override
		public void onEvent(byte[] buffer, int currentTotal, int readBuffLen)
		{
			try
			{
				// Only the first readBuffLen bytes of the buffer are valid. Each chunk is flushed
				// as it is written.
				fos.write(buffer, 0, readBuffLen);
				fos.flush();
				
				if(onDownloadEventListener != null)
					onDownloadEventListener.onDownloading(installFileInfo, currentTotal, readBuffLen);
			}
			catch (IOException e)
			{
				if(onDownloadEventListener != null)
					onDownloadEventListener.onError(IErrorCode.FILE_WRITE_IO_FAIL);
			}
		}
		
		@Override
		public int onPostEvent(int currentTotal, int contentLength)
		{
			try
			{
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			fos = null;
			
			// Size is checked before hashing; for example 1000 bytes received against a
			// contentLength of 1024 returns NOT_MATCH_FILE_SIZE.
			if(currentTotal != contentLength)
				return IErrorCode.NOT_MATCH_FILE_SIZE;
			
			// Only CHECKSUM_OK launches the installer and returns IWebService.OK. Otherwise the
			// ETCUtils code is returned, for example 53500 on a digest mismatch.
			int checksumResult = ETCUtils.isFileChecksumCompaire(cacheFilePath, installFileInfo.hashMd5);
			if(checksumResult == ETCUtils.CHECKSUM_OK)
			{
				installDownloadFile(cacheFilePath);
				if(onDownloadEventListener != null)
					onDownloadEventListener.onPostDownload();
				return IWebService.OK;
			}
			
			return checksumResult;
		}
		
		@Override
		public void onError(int errorCode)
		{
			// Posts a reject result to release the waiting synExecute, then forwards the code.
			MLog.e("onError : "+errorCode);
			
			if(lockObject != null)
				lockObject.notifyLock(LockObject.LOCK_RESULT_REJECT);
			
			if(onDownloadEventListener != null)
				onDownloadEventListener.onError(errorCode);
		}
		
		@Override
		public void onCancel()
		{
			if(lockObject != null)
				lockObject.notifyLock(LockObject.LOCK_RESULT_CANCEL);
			
			if(onDownloadEventListener != null)
				onDownloadEventListener.onCanceled();
		}
		
		@Override
		public boolean isCanceled()
		{
			return isCanceled;
		}
		
		/**
		 * The outer listener calls this to ask for a cancel. It only sets the flag, which the
		 * download loop reads through isCanceled().
		 */
		private IEngineInstaller.OnCancelListener cancelListener = new IEngineInstaller.OnCancelListener()
		{
			@Override
			public void onCancel()
			{
				isCanceled = true;
			}
		};
	}
	
	/**
	 * The file lives in the app's private files dir, so it is made world-readable first. The
	 * package installer runs under another user id and must be able to read it. The file is then
	 * opened with the package-archive MIME type.
	 */
	private void installDownloadFile(String filePath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		File apkFile = new File(filePath);
		apkFile.setReadable(true, false);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	@Override
	public void onConfirm()
	{
		MLog.v("onConfirm");
		
		// Retries the install from the cached file. If the file is gone, it rejects instead, which
		// releases the wait with RESULT_ERROR.
		File file = new File(cacheFilePath);
		if(file.exists())
			installDownloadFile(cacheFilePath);
		else
			onReject();
	}
	
	@Override
	public void onReject()
	{
		if(lockObject != null)
			lockObject.notifyLock(LockObject.LOCK_RESULT_REJECT);
	}
	
}
