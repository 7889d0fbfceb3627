/*
 * Installs a package by opening its store URL with a view intent, then blocks the calling thread
 * on the inherited lock object until some caller posts a result. synExecute clears the lock, keeps
 * the URL and registers the inherited receiver for the package name before launching the store.
 * onConfirm reopens the kept URL, and onReject releases the wait with a reject result.
 */
package com.raltetix.android.engine.install.installer.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.AbstractInstaller;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.android.engine.install.utils.LockObject;
import com.raltetix.util.rslog.MLog;

public class GooglePlayInstaller extends AbstractInstaller implements IEngineInstaller.OnSelectListener
{
	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
	
	public GooglePlayInstaller(Context context)
	{
		super(context);
	}
	private String targetMarketURL = null;
	@Override
	public void destory()
	{
		super.destory();
		targetMarketURL = null;
	}
	
	@Override
	public int synExecute(EngineGSon.InstallFileInfo installFileInfo)
	{
		// Clearing first drops any result left from an earlier run, so the lock() call below waits
		// for a fresh one.
		lockObject.clear();
		
		targetMarketURL = installFileInfo.targetMarketURL;
		registedReceiver(installFileInfo.packageName);
		openGooglePlay(installFileInfo.targetMarketURL);
		
		// Blocks until notifyLock is called; reject and cancel both map to RESULT_CANCEL, and any
		// other posted code maps to RESULT_OK.
		lockObject.lock();
		
		if(lockObject.getResultCode() == LockObject.LOCK_RESULT_REJECT || lockObject.getResultCode() == LockObject.LOCK_RESULT_CANCEL)
		{
			MLog.w("reject");
			return IEngineInstaller.RESULT_CANCEL;
		}
		
		return IEngineInstaller.RESULT_OK;
	}
	
	private final void openGooglePlay(String marketUrl)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(Uri.parse(marketUrl));
		context.startActivity(intent);
	}
	
	@Override
	public void onConfirm()
	{
		openGooglePlay(targetMarketURL);
	}
	
	@Override
	public void onReject()
	{
		if(lockObject != null)
			lockObject.notifyLock(LockObject.LOCK_RESULT_REJECT);
	}
	
}
