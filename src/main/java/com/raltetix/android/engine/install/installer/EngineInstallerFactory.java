/*
 * Maps an installer type code to a concrete installer, attaches both listeners to it, and lets
 * callers destroy what it created.
 */
package com.raltetix.android.engine.install.installer;

import android.content.Context;

import com.raltetix.android.engine.install.installer.market.GooglePlayInstaller;
import com.raltetix.android.engine.install.installer.server.ServerInstaller;
import com.raltetix.util.rslog.MLog;

public class EngineInstallerFactory {

	public static IEngineInstaller createInstaller(Context context, IEngineInstaller.OnInstallEventListener onInstallEventListener, IEngineInstaller.OnDownloadEventListener onDownloadEventListener, int installerType) {
		AbstractInstaller engineInstaller = null;

		switch (installerType) {
		case IEngineInstaller.TYPE_GOOGLE_PLAY:
			engineInstaller = new GooglePlayInstaller(context);
			break;
		case IEngineInstaller.TYPE_WEBSERVER:
			engineInstaller = new ServerInstaller(context);
			break;
		// Any other code, including TYPE_NONE, yields null, which EngineInstallManager treats as
		// having no installer for the file.
		default:
			MLog.e("not support installertype : %d", installerType);			
			break;
		}
		
		if(engineInstaller != null){
			engineInstaller.setOnInstallEventListener(onInstallEventListener);
			// EngineInstallManager passes a null download listener on the market path, so only the
			// web-server installer gets one.
			engineInstaller.setOnDownloadEventListener(onDownloadEventListener);
		}

		return engineInstaller;
	}
	
	/**
	 * A null argument, or an installer not based on AbstractInstaller, is ignored.
	 */
	public static void release(IEngineInstaller iEngineInstaller){
		if(iEngineInstaller instanceof AbstractInstaller){
			((AbstractInstaller)iEngineInstaller).destory();			
		}
	}

}
