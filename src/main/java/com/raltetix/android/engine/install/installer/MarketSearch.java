/*
 * Finds which known app markets are on the device and which of them can serve a given install
 * file. getInstalledMarketType checks each registered market package once per run.
 * getSupportedMarket then orders a file's market entries with MarketSort, returns the type of the
 * first entry whose name matches an installed market, and stores that entry's URL on the file.
 */
package com.raltetix.android.engine.install.installer;

import android.content.Context;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.sort.MarketSort;
import com.raltetix.android.engine.install.utils.ETCUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MarketSearch {
	private MarketSort marketSort = null;
	/**
	 * Maps a market app's package name to its TYPE_ code; only Google Play's package is
	 * registered.
	 */
	private Hashtable<String, Integer> marketList = null;
	
	public MarketSearch(MarketSort marketSort){
		this.marketSort = marketSort;
		this.marketList = new Hashtable<String, Integer>();
		setMarketList();
	}
	
	private void setMarketList(){
		// set google market package 
		marketList.put("com.android.vending", IEngineInstaller.TYPE_GOOGLE_PLAY);
	}
	
	/**
	 * Returns null rather than an empty array when ETCUtils.isSupportPackage accepts none of the
	 * packages.
	 */
	public int[] getInstalledMarketType(Context context){
		ArrayList<Integer> markets = new ArrayList<Integer>();
		Enumeration<String> enu = marketList.keys();
		while(enu.hasMoreElements()){
			String key = enu.nextElement();
			if(ETCUtils.isSupportPackage(context, key)){
				int marketType = marketList.get(key);
				markets.add(marketType);
			}
		}
		
		int[] result = null;
		if(markets.size() > 0){
			result = new int[markets.size()];
			int index = 0;
			for(Integer type: markets){
				result[index++] = type;
			}
		}
		
		return result;
	}
	
	public int getSupportedMarket(int[] installedMarket,  EngineGSon.InstallFileInfo installFileInfo){
		int targetMarketType = IEngineInstaller.TYPE_NONE;
		
		if(installedMarket != null && installedMarket.length >= 1){
			ArrayList<EngineGSon.MarketGSon> mularketGSons = installFileInfo.marketUrl;
			if(mularketGSons != null && mularketGSons.size() > 0){
				// Sorts the file's own list in place, so later readers of marketUrl see the new
				// order.
				sort(mularketGSons);
				boolean isFind = false;
				try {
					// Example: with installed types {TYPE_GOOGLE_PLAY} and entries that, after
					// sorting, are named samsung then google, the samsung entry gives TYPE_NONE
					// and the google entry returns TYPE_GOOGLE_PLAY, with targetMarketURL set to
					// its URL.
					for(EngineGSon.MarketGSon marketGSon: mularketGSons){
						targetMarketType = getInstalledMarket(installedMarket, IEngineInstaller.TYPE_GOOGLE_PLAY, "google", marketGSon.name);
						if(targetMarketType != IEngineInstaller.TYPE_NONE){
							installFileInfo.targetMarketURL = marketGSon.url;
							isFind = true;
							return targetMarketType;
						}
					}
				} finally{
					if(isFind == false){
						targetMarketType = IEngineInstaller.TYPE_NONE;
					}
				}
			}
		}
		
		return targetMarketType;
	}
	
	private int getInstalledMarket(int[] installedMarket, int marketType, String marketName, String name){
		int result = IEngineInstaller.TYPE_NONE;
		// Names match case-sensitively, so an entry named Google is not found.
		if(marketName.equals(name)){
			for(int i: installedMarket){
				if(i == marketType){
					result = marketType;
					break;
				}
			}
		}
		return result;
	}
	
	private boolean sort(ArrayList<EngineGSon.MarketGSon> mularketGSons){
		boolean result = false;
		if(marketSort != null){
			result = marketSort.sortMarket(mularketGSons);
		}else{
			result = new MarketSort().sortMarket(mularketGSons);
		}
		
		return result;
	}
}
