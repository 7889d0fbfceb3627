/*
 * Classifies the device's current connection as one of the CONNECT_TYPE values by querying the
 * Wi-Fi, connectivity and telephony system services. Wi-Fi, or Ethernet when Wi-Fi is switched
 * off, is tried first, and both report CONNECT_TYPE_WIFI. Only when neither is connected does
 * getDataNetworkType inspect the mobile network.
 */
package com.raltetix.android.media.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.raltetix.util.rslog.MLog;

public class NetUtils {

	public static final int CONNECT_TYPE_NONE = 0;
	public static final int CONNECT_TYPE_WIFI = 1;
	public static final int CONNECT_TYPE_3G   = 2;
	public static final int CONNECT_TYPE_LTE  = 4;

	/**
	 * network 상태를 지정한 값으로 받는다.
	 */
	public static int getNetworkType(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		int internetType = CONNECT_TYPE_NONE;

		if (wm.isWifiEnabled()) {
			NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if ((niWifi != null) && (niWifi.isAvailable()) && (niWifi.isConnected())) {
				internetType = CONNECT_TYPE_WIFI;
			}
		} else if ((Build.VERSION.SDK_INT >= 13)){
			NetworkInfo niEth = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if ((niEth != null) && (niEth.isAvailable()) && (niEth.isConnected())) {
				internetType = CONNECT_TYPE_WIFI;
			}
		}

		if (internetType == CONNECT_TYPE_NONE) {
			internetType = getDataNetworkType(context, internetType);
		}

		MLog.v("internetType : " + internetType);
		return internetType;
	}


	/**
	 * Returns defaultType unless a mobile network is both available and connected. In that case
	 * LTE maps to CONNECT_TYPE_LTE, an unknown radio type keeps defaultType, and any other type,
	 * such as HSPA, gives CONNECT_TYPE_3G.
	 */
	public static int getDataNetworkType(Context context, int defaultType) {
		int internetType = defaultType;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo niMobal = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((niMobal != null) && (niMobal.isAvailable()) && (niMobal.isConnected())) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				switch (tm.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						internetType = CONNECT_TYPE_LTE;
						break;
					default:
						internetType = CONNECT_TYPE_3G;
						break;
				}
			}
		}

		return internetType;
	}

}
