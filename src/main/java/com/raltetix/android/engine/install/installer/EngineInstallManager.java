/*
 * Installs a list of engine files one after another, choosing for each file either a market
 * installer or a web-server download installer. install first hands the install listener a
 * ConfirmListenerImple and waits on lockObject until that handle passes RESULT_OK or RESULT_ERROR.
 * It then builds a MarketSearch from the configuration, picks an installer for each file and runs
 * it before moving to the next file. The first failure stops the loop with one error or cancel
 * callback; if every file succeeds, onPostInstall is called. destory may be called from another
 * thread to abort a run in progress.
 */
package com.raltetix.android.engine.install.installer;

import android.content.Context;

import com.raltetix.android.engine.install.config.Configuration;
import com.raltetix.android.engine.install.exception.IErrorCode;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.sort.MarketSort;
import com.raltetix.android.engine.install.utils.LockObject;
import com.raltetix.util.rslog.MLog;

import java.util.ArrayList;

public class EngineInstallManager {
	private Context context = null;
	private IEngineInstaller.OnDownloadEventListener downloadListener = null;
	private LockObject lockObject = null;
	/**
	 * Kept as a field so destory can release the installer that is currently executing from
	 * another thread.
	 */
	private IEngineInstaller installer = null;
	
	public EngineInstallManager(Context context){
		this.context = context;
		this.lockObject = new LockObject();
	}
	
	public void destory(){
		// Released before this object's monitor is taken: destroying the installer passes
		// RESULT_ERROR to its pending lock, letting the install thread leave execute and reach its
		// synchronized block, where it then finds installer null.
		EngineInstallerFactory.release(this.installer);
		
		synchronized (this) {
			this.installer = null;
			
			// A pending confirmation wait gets RESULT_ERROR before the reference is dropped.
			if(this.lockObject != null){
				if(this.lockObject.isLock()){
					this.lockObject.notifyLock(IEngineInstaller.RESULT_ERROR);
				}
				this.lockObject = null;
			}
			
			this.context = null;
			this.downloadListener = null;
		}
	}
	
	public void setOnDownloadEventListener(IEngineInstaller.OnDownloadEventListener downloadListener){
		this.downloadListener = downloadListener;
	}
	
	/**
	 * True only for a non-null, non-empty string; a string of spaces still counts as valid.
	 */
	private boolean isValidString(String string){
		boolean isValid = false;
		isValid = (string != null && !string.equals("")) ? true: false;
		return isValid;
	}
	
	public void install(EngineGSon installableEngineGSon, IEngineInstaller.OnInstallEventListener onInstallEventListener, Configuration configuration){
		if(installableEngineGSon != null && installableEngineGSon.installFiles != null){
			int installListSize = installableEngineGSon.installFiles.size();
			ConfirmListenerImple confirmListenerImple = new ConfirmListenerImple();
			// Waits until the listener answers through confirmListenerImple; with no listener, the
			// install goes ahead without asking.
			boolean isContinueInstall = onPreInstallEvent(installableEngineGSon, onInstallEventListener, confirmListenerImple);
			MarketSearch marketSearch = craeteMarketSearch(configuration);
			// This is null when no known market package is installed, and getSupportedMarket then
			// returns TYPE_NONE for every file.
			int[] marketType = marketSearch.getInstalledMarketType(context);
			// Reject 일 경우 설치를 중단한다.
			if(!isContinueInstall){
				if(onInstallEventListener != null){
					onInstallEventListener.onCanceled();
				}				
				return;
			}
			
			for(int i=0; i<installListSize; i++){
				EngineGSon.InstallFileInfo installFileInfo = installableEngineGSon.installFiles.get(i);
				// Cleared for each file so a failed lookup is not mistaken for the previous file's
				// installer.
				installer = null;
				// 1. 마켓 우선일 경우 마켓 먼저 확인 후 웹서버 설치 확인
				if(configuration != null && configuration.getInstallPriority() == Configuration.PRIORITY_INSTALL_MARKET){
					int targetMarketType = marketSearch.getSupportedMarket(marketType, installFileInfo);
					if(targetMarketType != IEngineInstaller.TYPE_NONE){
						installer = EngineInstallerFactory.createInstaller(context, onInstallEventListener, null, targetMarketType);
					}
					
					// 서버설치를 지원하는 만약 마켓에서 설치가 안되는 경우 서버에서 설치하는 로직으로 변경 한다.
					if((configuration.getFlag() & Configuration.FLAG_PRIORITY_ONLY) != Configuration.FLAG_PRIORITY_ONLY && installer == null && isValidString(installFileInfo.updateUrl)){
						installer = EngineInstallerFactory.createInstaller(context, onInstallEventListener, downloadListener, IEngineInstaller.TYPE_WEBSERVER);
					}			
					
				}else{
					// 2. 서버설치 우선으로 받으나 경로가 null 이면 다운로드를 수행을 하지 못함.
					if(installer == null && isValidString(installFileInfo.updateUrl)){
						installer = EngineInstallerFactory.createInstaller(context, onInstallEventListener, downloadListener, IEngineInstaller.TYPE_WEBSERVER);	
					}
					
					// 마켓설치를 지원하는 만약 서버에서 다운로드 설치가 안되는 경우 마켓에서 설치하는 로직으로 변경 한다.
					if((configuration == null || (configuration.getFlag() & Configuration.FLAG_PRIORITY_ONLY) != Configuration.FLAG_PRIORITY_ONLY) && installer == null){
						int targetMarketType = marketSearch.getSupportedMarket(marketType, installFileInfo);
						if(targetMarketType != IEngineInstaller.TYPE_NONE){
							installer = EngineInstallerFactory.createInstaller(context, onInstallEventListener, null, targetMarketType);
						}
					}
				}
				
				// A file with no installer aborts the whole run, including the files after it;
				// files handled before it are not undone.
				if(installer == null){
					// not support market type
					MLog.e("market url error marketUri : " + installFileInfo.marketUrl + ",updateUrl : " + installFileInfo.updateUrl);
					lockObject.notifyLock(IEngineInstaller.RESULT_ERROR);
					if(onInstallEventListener != null){
						onInstallEventListener.onInstallError(installFileInfo, IErrorCode.INSTALLER_NOT_FOUND_INSTALLER);
					}
					
					confirmListenerImple.destory();
					return;
				}else{
					// While the installer runs, confirm or reject answers given through the handle
					// passed to onPreInstall are forwarded to it.
					if(installer instanceof IEngineInstaller.OnSelectListener){
						confirmListenerImple.registerConfirmListener((IEngineInstaller.OnSelectListener)installer);
					}
					int result = installer.execute(installFileInfo);
					// If destory ran while execute was blocked, lockObject or installer is now
					// null, and the run ends with no further callbacks.
					synchronized (this) {
						if(lockObject != null && installer != null){
							if(installer instanceof IEngineInstaller.OnSelectListener){
								confirmListenerImple.unRegisterConfirmListener((IEngineInstaller.OnSelectListener)installer);
							}
							
							// Each installer is destroyed after its file, whatever the result, so
							// its broadcast receiver is unregistered before the next file starts.
							EngineInstallerFactory.release(installer);
							
							// Only RESULT_OK moves on. RESULT_CANCEL is reported as onCanceled;
							// any other code goes to onInstallError with that code.
							if(result != IEngineInstaller.RESULT_OK){
								lockObject.notifyLock(IEngineInstaller.RESULT_ERROR);
								if(onInstallEventListener != null){
									if(result == IEngineInstaller.RESULT_CANCEL){
										MLog.w("cancel install");
										onInstallEventListener.onCanceled();
									}else{
										MLog.w("error install : " + result);
										onInstallEventListener.onInstallError(installFileInfo, result);
									}
								}
								confirmListenerImple.destory();
								return;
							}
						}else{
							MLog.e("lockObject or installer is null");
							return;
						}						
					}
				}
			}
			
			if(onInstallEventListener != null){
				onInstallEventListener.onPostInstall(installableEngineGSon.installFiles);
			}
			
		}else{
			if(onInstallEventListener != null){
				onInstallEventListener.onNotFoundRsperm();
			}
		}
	}
	
	/**
	 * Without a configuration, the default MarketSort order is used.
	 */
	private MarketSearch craeteMarketSearch(Configuration configuration){
		MarketSearch marketSearch = null;
		
		if(configuration != null){
			marketSearch = new MarketSearch(configuration.getMarketSort());
		}else{
			marketSearch = new MarketSearch(new MarketSort());
		}
		
		return marketSearch;
	}
	
	private boolean onPreInstallEvent(EngineGSon rspermGSon, IEngineInstaller.OnInstallEventListener onInstallEventListener, IEngineInstaller.OnSelectListener onSelectListener){	
		boolean isContinueInstall = true;
		if(onInstallEventListener != null){
			onInstallEventListener.onPreInstall(rspermGSon.installFiles, onSelectListener);
			
			// Waits for a code from onConfirm, onReject or destory; only RESULT_ERROR counts as a
			// reject.
			lockObject.lock();
			
			if(lockObject.getResultCode() == IEngineInstaller.RESULT_ERROR){
				MLog.w("reject");
				isContinueInstall = false;
			}
		}
		
		return isContinueInstall;
	}
	
	/**
	 * The single confirm or reject handle given to the listener. Each answer is first forwarded to
	 * the installers registered at that moment and then passed to the manager's lockObject, so one
	 * call answers both the pre-install question and any running installer. After destory,
	 * forwarding stops, but the lock is still set while the manager holds one.
	 */
	class ConfirmListenerImple implements IEngineInstaller.OnSelectListener{
		private ArrayList<IEngineInstaller.OnSelectListener> list = null;
		
		public ConfirmListenerImple(){
			list = new ArrayList<IEngineInstaller.OnSelectListener>();
		}
		
		public synchronized void destory(){
			if(list != null){
				list.clear();
				list = null;
			}
		}

		@Override
		public synchronized void onReject() {
			if(list != null){
				for(IEngineInstaller.OnSelectListener onSelectListener : list){
					onSelectListener.onReject();
				}				
			}
			
			if(lockObject != null){
				lockObject.notifyLock(IEngineInstaller.RESULT_ERROR);				
			}

		}

		@Override
		public synchronized void onConfirm() {
			if(list != null){
				for(IEngineInstaller.OnSelectListener onSelectListener : list){
					onSelectListener.onConfirm();
				}				
			}
			
			if(lockObject != null){
				lockObject.notifyLock(IEngineInstaller.RESULT_OK);				
			}
		}
		
		public synchronized void registerConfirmListener(IEngineInstaller.OnSelectListener onSelectListener){
			if(list != null){
				list.add(onSelectListener);
			}
		}
		
		public synchronized void unRegisterConfirmListener(IEngineInstaller.OnSelectListener onSelectListener){
			if(list != null){
				list.remove(onSelectListener);
			}
		}
		
	}
}
