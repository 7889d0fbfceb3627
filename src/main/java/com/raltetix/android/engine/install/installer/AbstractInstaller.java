/*
 * Installs engine files one at a time and can wait for the system to report that a package was
 * installed. execute holds this object's monitor while a subclass's synExecute runs.
 * registedReceiver listens for package added, changed and replaced broadcasts; when the named
 * package shows up, it passes RESULT_OK to the shared lockObject. destory unregisters that
 * receiver, passes RESULT_ERROR to a pending lock, then drops the context, the listeners and the
 * lock.
 */
package com.raltetix.android.engine.install.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.utils.LockObject;
import com.raltetix.util.rslog.MLog;

public abstract class AbstractInstaller implements IEngineInstaller {
	/**
	 * Guards against registering twice, and against unregistering a receiver that was never
	 * registered, which Android's unregisterReceiver rejects with an IllegalArgumentException.
	 */
	private boolean isRegistedReceiver = false;
	protected Context context = null;
	protected OnInstallEventListener onInstallEventListener = null;
	protected OnDownloadEventListener onDownloadEventListener = null;
	
	protected InstallBroadcastReceiver installReceiver = null;
	protected LockObject lockObject = null;
	
	public AbstractInstaller(Context context){
		this.context = context;
		this.lockObject = new LockObject();
	}
	
	/**
	 * Synchronized so one installer instance runs only one synExecute at a time; a second caller
	 * waits on this object's monitor.
	 */
	@Override
	public final synchronized int execute(EngineGSon.InstallFileInfo installFile){
		return synExecute(installFile);
	}
	
	public abstract int synExecute(EngineGSon.InstallFileInfo installFile);
	
	public void destory(){
		unRegistedReceiver();
		
		// The pending lock gets RESULT_ERROR before this object's monitor is taken, because
		// execute holds that monitor for all of synExecute; taking it first would stall destory
		// until the install returned.
		if(lockObject != null){
			if(lockObject.isLock()){
				lockObject.notifyLock(IEngineInstaller.RESULT_ERROR);				
			}
		}
		
		synchronized (this) {
			lockObject = null;
			this.context = null;
			this.onInstallEventListener = null;
			this.onDownloadEventListener = null;			
		}
	}
	
	public void setOnInstallEventListener(OnInstallEventListener onInstallEventListener){
		this.onInstallEventListener = onInstallEventListener;
	}
	
	public void setOnDownloadEventListener(OnDownloadEventListener onDownloadEventListener){
		this.onDownloadEventListener = onDownloadEventListener;
	}
	
	
	protected void unRegistedReceiver(){
		if(context != null){
			if(isRegistedReceiver){
				synchronized (context) {
					context.unregisterReceiver(installReceiver);
					isRegistedReceiver = false;
					installReceiver = null;
				}				
			}			
		}
	}
	
	/**
	 * The receiver is built with the current lockObject. A second call while a receiver is
	 * registered does nothing, so the first package name stays the target.
	 */
	protected void registedReceiver(String packageName){
		if(!isRegistedReceiver){
			if(context != null){
				synchronized (context) {
					installReceiver = new InstallBroadcastReceiver(packageName, lockObject);
					IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
					filter.addAction("android.intent.action.PACKAGE_CHANGED");
					filter.addAction("android.intent.action.PACKAGE_REPLACED");
					// These broadcasts carry a package: data URI, and a filter without a data
					// scheme does not match intents that carry data, so without this line nothing
					// would be received.
					filter.addDataScheme("package");
					context.registerReceiver(installReceiver, filter);
					isRegistedReceiver = true;
				}				
			}
		}
	}
	
	// Releases the lock once the target package has been installed or updated
	class InstallBroadcastReceiver extends BroadcastReceiver {
		private String targetRspermPackage = null;
		private LockObject lockObject = null;

		public InstallBroadcastReceiver(String targetRspermPackage, LockObject lockObject) {
			this.targetRspermPackage = targetRspermPackage;
			this.lockObject = lockObject;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals("android.intent.action.PACKAGE_CHANGED") || action.equals("android.intent.action.PACKAGE_REPLACED")) {
				completeInstall(intent);
			}
		}

		protected void completeInstall(Intent intent) {
			String installPackageName = getPackageName(intent);
			// Broadcasts for other packages, or with no data URI, are ignored, so only the target
			// package releases the lock.
			if (targetRspermPackage != null && installPackageName != null) {
				if (installPackageName.equals(targetRspermPackage) && this.lockObject != null) {
					MLog.v("completeInstall : " + this.targetRspermPackage);
					lockObject.notifyLock(IEngineInstaller.RESULT_OK);
				}
			}
		}
		
		protected String getPackageName(Intent intent){
			String packageName = null;
			
			// For a URI such as package:com.example.app, the scheme-specific part is
			// com.example.app, which is then compared with targetRspermPackage.
			Uri uri = intent.getData();
			if (uri != null) {
				packageName = uri.getSchemeSpecificPart();
			}
			
			return packageName;
		}
	}
	
}
