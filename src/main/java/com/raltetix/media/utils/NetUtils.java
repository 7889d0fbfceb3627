/*
 * Classifies the current connection as Wi-Fi, 3G, LTE or none by checking Wi-Fi first, then
 * Ethernet when the Wi-Fi radio is off, then mobile data through getDataNetworkType. The
 * CONNECT_TYPE values are distinct bits, but getNetworkType returns exactly one of them.
 */
package com.raltetix.media.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.raltetix.utils.Log;

public class NetUtils {

    public static final int CONNECT_TYPE_NONE = 0x00;
    public static final int CONNECT_TYPE_WIFI = 0x01;
    public static final int CONNECT_TYPE_3G   = 0x02;
    public static final int CONNECT_TYPE_LTE  = 0x04;


    public static int getNetworkType(Context context) {
        int result = 0;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Ethernet is only checked when the Wi-Fi radio is off; with Wi-Fi on but not connected,
        // control goes straight to the mobile data check.
        if (manager.isWifiEnabled()) {
            NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null && wifiNetwork.isAvailable() && wifiNetwork.isConnected()) {
                result = CONNECT_TYPE_WIFI;
                Log.dv("internetType : " + result);
                return result;
            }
        } else {
            // Requires API level 13 for the Ethernet type; a connected Ethernet link is reported
            // as CONNECT_TYPE_WIFI, so callers cannot tell the two apart.
            if (Build.VERSION.SDK_INT >= 13) {
                NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                if (wifiNetwork != null && wifiNetwork.isAvailable() && wifiNetwork.isConnected()) {
                    result = CONNECT_TYPE_WIFI;
                    Log.dv("internetType : " + result);
                    return result;
                }
            }
        }

        result = getDataNetworkType(context, CONNECT_TYPE_NONE);
        Log.dv("internetType : " + result);
        return result;
    }


    /**
     * result is the fallback, returned when no mobile connection is up or the telephony type is
     * unknown; LTE gives CONNECT_TYPE_LTE and any other known type counts as CONNECT_TYPE_3G. For
     * example, passing CONNECT_TYPE_NONE while an HSPA connection is up returns 0x02.
     */
    public static int getDataNetworkType(Context context, int result) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo nwInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(nwInfo != null && nwInfo.isAvailable() && nwInfo.isConnected()) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm!=null) {
                switch(tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = NetUtils.CONNECT_TYPE_LTE;
                        break;
                    default:
                        result = NetUtils.CONNECT_TYPE_3G;
                        break;
                }
            }
        }

        return result;
    }
}
