package com.raltetix.android.engine.install.config;

import com.raltetix.android.engine.install.filter.IFilter;
import com.raltetix.android.engine.install.sort.MarketSort;
import com.raltetix.util.rslog.MLog;

/**
 * Install settings read by EngineContext. The exclude filter is applied to both installed and
 * server engine lists.
 */
public class Configuration {
	public static final int FLAG_PRIORITY_ONLY				= 1;

	public static final int PRIORITY_INSTALL_SERVER			= 1000;
	public static final int PRIORITY_INSTALL_MARKET			= 2000;

	private MarketSort marketSort							= null;
	/**
	 * Market install is preferred unless setInstallPriority says otherwise.
	 */
	private int priorityInstallType							= PRIORITY_INSTALL_MARKET; 
	private IFilter excludeFilter							= null;
	private int flag										= 0;
	
	public Configuration() {
		marketSort = new MarketSort();		
	}

	/**
	 * After this call, getMarketSort returns null.
	 */
	public void onDestory() {
		if(marketSort != null) {
			marketSort.onDestory();
			marketSort = null;
		}
	}
	/**
	 * @return the marketSort
	 */
	public MarketSort getMarketSort() {
		return marketSort;
	}
	
	public void setLogTag(String tag) {
		// The tag is set on MLog itself rather than stored in this configuration.
		MLog.setTag(tag);
	}

	/**
	 * Set installation priority
	 * @param type PRIORITY_INSTALL_SERVER / PRIORITY_INSTALL_MARKET
	 */
	public void setInstallPriority(int type) {
		// Any int is stored as given and no range check is made.
		priorityInstallType = type;
	}
	
	/**
	 * Get installation priority
	 * @return PRIORITY_INSTALL_SERVER / PRIORITY_INSTALL_MARKET
	 */
	public int getInstallPriority() {
		return priorityInstallType;
	}	
	
	/**
	 * Get Flag
	 * 
	 * @return FLAG_PRIORITY_ONLY
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * Set flag.
	 * 
	 * @param flag FLAG_PRIORITY_ONLY
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	/**
	 * Set exclude filter
	 * @param excludeFilter filter of rsperm to exclude
	 */
	public void setExcludeRspermFilter(IFilter excludeFilter) {
		this.excludeFilter = excludeFilter;
	}
	
	/**
	 * Get exclude filter
	 * @return exclude filter
	 */
	public IFilter getExcludeFilter() {
		return excludeFilter;
	}	
}
