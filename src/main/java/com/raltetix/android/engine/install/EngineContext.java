/*
 * Finds the engines already installed through a finder, gets a JSON list of engines that can be
 * installed, keeps only the entries that need an update, and can install them. Every public
 * request starts from requestFindRsperm(), which sorts the finder's result by version code and
 * removes entries matched by the configuration's exclude filter. The JSON path then parses the
 * list with Gson, filters it the same way, passes it to the finder's update and drops entries the
 * installed list already covers. A finder must be set through setEngineFinder before any request,
 * and destory() clears the finder, configuration and context, so no request may follow it.
 */
package com.raltetix.android.engine.install;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.raltetix.android.engine.install.config.Configuration;
import com.raltetix.android.engine.install.exception.IErrorCode;
import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.filter.IFilter;
import com.raltetix.android.engine.install.finder.AbstractEngineFinder;
import com.raltetix.android.engine.install.finder.IFinder;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.gson.dto.EngineGSon.InstallFileInfo;
import com.raltetix.android.engine.install.http.IWebService;
import com.raltetix.android.engine.install.http.WebService;
import com.raltetix.android.engine.install.installer.EngineInstallManager;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.android.engine.install.sort.EngineSort;
import com.raltetix.util.rslog.MLog;

import java.util.ArrayList;
import java.util.List;

public class EngineContext implements IEngineContext {

	/**
	 * Handed to EngineInstallManager when an install runs; cleared by destory().
	 */
	private Context context = null;
	
	/**
	 * Created in the constructor; its exclude filter is applied to both the installed list and the
	 * update list, and getConfiguration() returns null after destory().
	 */
	private Configuration configuration = null;
	
	/**
	 * Set only through setEngineFinder; while it is null, requestFindRsperm() throws
	 * NOT_DEFINE_CLASS and so every request fails.
	 */
	private AbstractEngineFinder engineFinder = null;

	public EngineContext(Context context) {
		this.context = context;
		
		configuration = new Configuration();
	}
	
	/**
	 * Synchronized like requestFindRsperm(), so it waits for a running synchronized request on
	 * this object before tearing down the finder and configuration.
	 */
	public synchronized void destory() {
		if(engineFinder != null) {
			engineFinder.destory();
			engineFinder = null;
		}
		if(configuration != null) {
			configuration.onDestory();
			configuration = null;
		}
		
		context = null;	
	}
	
	@Override
	public synchronized EngineGSon requestFindRsperm() throws InstallException {
		if(engineFinder == null) {
			throw new InstallException(IErrorCode.NOT_DEFINE_CLASS, "NotDefine engineFinder");
		}
		EngineSort engineSort = new EngineSort();
		// The finder's raw result is first ordered by version code; the exclude filter then
		// removes matches in place from that same object, which is what is returned.
		EngineGSon installedEngineGSon = engineSort.sortVersionCode(engineFinder.find());
		
		excludeFilter(configuration.getExcludeFilter(), installedEngineGSon);
		return installedEngineGSon;
	}	
	
	@Override
	public EngineGSon requestFindRsperm(IEngineInstaller.OnInstallEventListener listener) throws InstallException {
		
		// Passes no download listener and no manual JSON, so the web service is queried whenever
		// the finder supplies a URL and request params.
		return requestFindRsperm(listener, null);
	}


	@Override
    public EngineGSon requestFindRsperm(IEngineInstaller.OnInstallEventListener listener, IEngineInstaller.OnDownloadEventListener downlistener) throws InstallException {
        return requestFindRsperm(listener,downlistener,null);

    }

	@Override
    public synchronized EngineGSon requestFindRsperm(IEngineInstaller.OnInstallEventListener listener, IEngineInstaller.OnDownloadEventListener downlistener, String manualEngineJSon) throws InstallException {
        // The web request and the install both run on the calling thread, so a call from the main
        // looper is refused with IllegalStateException.
        if ( Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("MainLooper called!");
        }

        // First find engine
        EngineGSon installedEngineGSon = requestFindRsperm();

        String updateEngineJSon = null;
        // Manual JSON takes precedence over the server; an empty string counts the same as null.
        if(manualEngineJSon != null && !"".equals(manualEngineJSon) ) {
            // Use the given engine json info.
            updateEngineJSon = manualEngineJSon;
        }else if(engineFinder.getServerURL() != null && engineFinder.getRequestParams() != null) {
            // Request engine json info from the web service.
			IWebService webClient = new WebService(engineFinder.getServerURL());
			updateEngineJSon = webClient.requestGET(engineFinder.getRequestParams());
        }

        // When neither manual JSON nor a server URL with params is available, nothing is
        // installed, no listener is called, and the installed list is returned as is.
        if(updateEngineJSon != null) {
            EngineGSon installableEngineGSon = findInatallableEngine(installedEngineGSon, updateEngineJSon);
            if(installableEngineGSon != null) {
            	// Three outcomes: OK installs and re-reads the installed list,
            	// WEB_RESULT_CODE_ERROR_NONE_DATA only notifies the listener, and any other code
            	// is thrown as an InstallException carrying that code.
            	if(installableEngineGSon.returnCode == EngineGSon.OK) {
            		// install plugin
					EngineInstallManager installManager = new EngineInstallManager(context);
					installManager.setOnDownloadEventListener(downlistener);
					installManager.install(installableEngineGSon, listener, getConfiguration());
					installManager.destory();

					// 今回インストールが終了した後に、もう一度rspermを検索して
                    //インストール後の状態となったRspermについて呼び出し元に返す。

					installedEngineGSon = requestFindRsperm();

				}else if(installableEngineGSon.returnCode == IErrorCode.WEB_RESULT_CODE_ERROR_NONE_DATA) {
					if(listener != null) listener.onNotFoundRsperm();

				}else {
					// return result error
             	   throw new InstallException(installableEngineGSon.returnCode, "web service result error");
				}

			} else {
                if(listener != null) listener.onNotFoundRsperm();
			}

		}

		// Holds the list found after the install when one ran, otherwise the list found at the
		// start.
		return installedEngineGSon;
	}


	@Override
	public EngineGSon requestInstallableRsperm() throws InstallException {
        if ( Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("MainLooper called!");
        }

		// First find installed Engine
		EngineGSon installedEngineGSon = requestFindRsperm();

		EngineGSon resultGSon = null;
		// Without a server URL or request params this returns null instead of throwing.
		if(engineFinder.getServerURL() != null && engineFinder.getRequestParams() != null) {
			// 1. request Web Service
			IWebService webClient = new WebService(engineFinder.getServerURL());
			// A null or empty response is turned into WEB_QUERY_RESULT_ERROR by
			// findInatallableEngine.
			String updateEngineJSon = webClient.requestGET(engineFinder.getRequestParams());

			// 2. Find installable Engine
			resultGSon = findInatallableEngine(installedEngineGSon, updateEngineJSon);
		}
		
		return resultGSon;
	}

	@Override
	public EngineGSon requestInstallableRsperm(String json) throws InstallException {
		EngineGSon resultGSon = null;
		// Null or empty JSON returns null without looking up the installed engines at all.
		if(json != null && !"".equals(json) ) {
			// First find installed Engine
			EngineGSon installedEngineGSon = requestFindRsperm();
			
			resultGSon = findInatallableEngine(installedEngineGSon, json);
		}
		return resultGSon;
	}

	@Override
	public Configuration getConfiguration() {
		return configuration;
	}

	@Override
	public IFinder getFinder() {
		
		return engineFinder;
	}
	
	/**
	 * Parses the update JSON and prunes its installFiles in place; a parsed object whose return
	 * code is not OK is returned unpruned so the caller can branch on returnCode.
	 */
	private EngineGSon findInatallableEngine(EngineGSon installedEngineGSon, String updateEngineJSon) throws InstallException {
		if(updateEngineJSon == null || updateEngineJSon.equals("")) {
			MLog.w("updateEngineJSon is null.");
			// http query error.
			throw new InstallException(IErrorCode.WEB_QUERY_RESULT_ERROR, "web query result error");
		}
		
		EngineGSon updateEngineGSon = null;
		try {
			// 3. required retcode => 100
			Gson gson = new Gson();			
			updateEngineGSon = gson.fromJson(updateEngineJSon, EngineGSon.class);
			// A non-OK code is only logged here, not thrown.
			if( updateEngineGSon.returnCode != EngineGSon.OK) {
				MLog.w("updateEngineGSon retcode error : " + updateEngineJSon);
			}
			else {
				// 4. installFiles = null check
				if( !isExistValue(updateEngineGSon.installFiles) ) {
					throw new InstallException(IErrorCode.WEB_QUERY_LIST_ZERO, "list zero or null");
				}
				// 5. filter
				excludeFilter(configuration.getExcludeFilter(), updateEngineGSon);
					
				// 6. finder result update
				if(engineFinder != null) {
					// The finder is given the filtered update list before already installed
					// entries are removed from it.
					engineFinder.update(updateEngineGSon.installFiles);
				}
				
				// 7. check to match to updateEngineGSon array to installedEngineGSon array
				if( isExistValue(installedEngineGSon.installFiles) ) {
					
					// 8. check to updateEngineGSon.installFiles have only installable file
					if(removeDuplicateValue(updateEngineGSon.installFiles, installedEngineGSon.installFiles) == 0) {

					}
				}
			}
		} catch (InstallException e) {
			// Rethrown unchanged so the specific error codes raised above are not rewrapped by the
			// generic catch below.
			throw e;
		} catch (JsonSyntaxException e) {
			throw new InstallException(IErrorCode.JSON_SYNTAX_ERROR, android.util.Log.getStackTraceString(e));
		} catch (Exception e) {
			// Any other failure, such as a null parse result dereferenced at the return-code
			// check, becomes JSON_NOT_DEFINE_ERROR with the JSON text and stack trace.
			throw new InstallException(IErrorCode.JSON_NOT_DEFINE_ERROR, String.format("updateEngineJSon - %s : %s", updateEngineJSon, android.util.Log.getStackTraceString(e)));
		}
		
		return updateEngineGSon;
	}

	public AbstractEngineFinder getEngineFinder() {
		return engineFinder;
	}
	public void setEngineFinder(AbstractEngineFinder engineFinder) {
		this.engineFinder = engineFinder;
	}

	/**
	 * Removes each update entry whose isNeedUpdate returns false against any installed entry, then
	 * returns how many remain; removals are collected first because removing from updateEngines
	 * inside its own for-each loop would throw ConcurrentModificationException. Example: update
	 * entries X and Y, where only Y reports no need against an installed entry, leaves [X] and
	 * returns 1.
	 */
	private int removeDuplicateValue(ArrayList<InstallFileInfo> updateEngines, ArrayList<InstallFileInfo> installedEngines) {
		ArrayList<InstallFileInfo> removeTarget = new ArrayList<InstallFileInfo>();
		for(InstallFileInfo updateInfo : updateEngines) {
			for(InstallFileInfo installedInfo : installedEngines) {
				if(!updateInfo.isNeedUpdate(installedInfo)) {
					removeTarget.add(updateInfo);
				}
			}
		}
		
		for(InstallFileInfo removeInstance : removeTarget) {
			updateEngines.remove(removeInstance);
		}
		
		return updateEngines.size();		
	}
	
	private boolean isExistValue(List<?> list) {
		// True only for a non-null list with at least one element.
		return (list != null && list.size() > 0) ? true : false;
	}
	
	/**
	 * Remove values matched by the filter from the list.
	 * @param excludeFilter to filter
	 * @param engineGSon engine info to filter
	 * @return the given engineGSon
	 */
	private EngineGSon excludeFilter(IFilter excludeFilter, EngineGSon engineGSon) {
		// The index advances only when nothing was removed, because removal shifts later elements
		// left: for [a, b, c] with a and b matching, a is removed at 0, b then sits at 0 and is
		// removed, and c is kept.
		if(excludeFilter != null && engineGSon.installFiles != null && engineGSon.installFiles.size() > 0) {
			int i = 0;
			while(i < engineGSon.installFiles.size()) {				
				InstallFileInfo rspermInfo = engineGSon.installFiles.get(i);
				if(excludeFilter.compare(rspermInfo)) {
					engineGSon.installFiles.remove(i);
				} else {
					i++;
				}
			}
		}
		
		return engineGSon;
	}	
}
