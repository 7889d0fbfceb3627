package com.raltetix.android.engine.install;

import com.raltetix.android.engine.install.config.Configuration;
import com.raltetix.android.engine.install.exception.InstallException;
import com.raltetix.android.engine.install.finder.IFinder;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.IEngineInstaller;

/**
 * Entry point for finding, checking and installing rsperm engines. The listener-taking
 * requestFindRsperm overloads and the no-argument requestInstallableRsperm throw
 * IllegalStateException when called on the main thread.
 */
public interface IEngineContext {

	/**
	 * Find have been installed rsdevice program.
	 * 
	 * This function is synchronized.
	 * 
	 * @return EngineGSon
	 * @throws InstallException
	 */
	public EngineGSon requestFindRsperm() throws InstallException;
	
	/**
	 * 
	 * Request to server for installable rsdevice.
	 * Do not call at UI thread.
	 * 
	 * @return EngineGSon
	 * @throws InstallException
	 */
	public EngineGSon requestInstallableRsperm() throws InstallException;
	
	/**
	 * 
	 * Find installable rsdevice with manual json
	 * 
	 * @param manualJSon if null or empty, then null is returned.
	 * @return EngineGSon
	 * @throws InstallException
	 */
	public EngineGSon requestInstallableRsperm(String manualJSon) throws InstallException;


    /**
     * Same as requestFindRsperm(onInstallEventListener, null).
     */
    public EngineGSon requestFindRsperm(IEngineInstaller.OnInstallEventListener onInstallEventListener) throws InstallException;

    /**
	 * Find rsperm if not installed rsperm, request webservice, installing
	 * But rsperm much more new version.
	 * Attension : Network occuring, do not call at UI thread.
	 * 
	 * This function is synchronized.
	 * 
	 * @param maualJSon if null or empty, then request to server for installable rsdevice.
	 * @return EngineGSon
	 * @throws InstallException
	 */
	public EngineGSon requestFindRsperm(IEngineInstaller.OnInstallEventListener listener, IEngineInstaller.OnDownloadEventListener downlistener, String maualJSon) throws InstallException;
    /**
     * Same as the three-argument form with a null manual JSON, so the server is queried when the
     * finder has a URL and params.
     */
    public EngineGSon requestFindRsperm(IEngineInstaller.OnInstallEventListener listener, IEngineInstaller.OnDownloadEventListener downListener) throws InstallException;


	/**
	 * Get Rsperm configuration 
	 * 
	 * @return Configuration
	 */
	public Configuration getConfiguration();
	
	/**
	 * Get Finder
	 * @return IFinder
	 */
	public IFinder getFinder();
}
