/*
 * Shared contract for every installer and for EngineInstallManager. Type codes select an installer
 * in EngineInstallerFactory, and execute returns result codes. The nested listener interfaces
 * carry download progress, the install lifecycle, and the user's confirm, reject or cancel
 * answers.
 */
package com.raltetix.android.engine.install.installer;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;

import java.util.ArrayList;

public interface IEngineInstaller {
	/**
	 * Returned by MarketSearch when no installed market fits a file.
	 */
	public static final int TYPE_NONE = -1;
	public static final int TYPE_WEBSERVER = 1;
	public static final int TYPE_GOOGLE_PLAY = 2;
	public static final int TYPE_SAMSUNG_MARKET = 3;

	/**
	 * EngineInstallManager treats any result other than RESULT_OK as failure: RESULT_CANCEL
	 * becomes onCanceled, and any other code goes to onInstallError unchanged.
	 */
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_CANCEL = -2;
	public static final int RESULT_OK = 200;

	public interface OnDownloadEventListener{
		public void onPreDownload(EngineGSon.InstallFileInfo installFileInfo, long totalSize, OnCancelListener onCancelListener);
		public void onDownloading(EngineGSon.InstallFileInfo installFileInfo, long downloadedSize, long totalSize);
		public void onPostDownload();
		public void onCanceled();
		public void onError(int errorCode);
	}

	public interface OnInstallEventListener {
		public void onPreInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos, OnSelectListener onConfirmListener);
		public void onPostInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos);
		public void onCanceled();
		public void onInstallError(EngineGSon.InstallFileInfo mInstallFileInfo, int errorCode);
		public void onNotFoundRsperm();
	}
	
	public interface OnSelectListener {
		public void onReject();
		public void onConfirm();
	}
	
	public interface OnCancelListener {
		public void onCancel();
	}

	/**
	 * Installs one file; the returned code decides whether EngineInstallManager moves on to the
	 * next file.
	 */
	public int execute(EngineGSon.InstallFileInfo installFileInfo);
}
