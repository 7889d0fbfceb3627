package com.raltetix.mobizen.gametalk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.raltetix.mobizen.gametalk.model.GameInstallData;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerUtils {

    /**
     * The apps the user installed (system apps left out).
     */
    public static List<ApplicationInfo> getAppList(Context context) {
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info);
            }
        }
        return apps;
    }

    /**
     * The installed apps' package names joined by ",", as the game list request takes them.
     */
    public static StringBuilder getPackageNames(Context context) {
        StringBuilder builder = new StringBuilder();
        for (ApplicationInfo info : getAppList(context)) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(info.packageName);
        }
        return builder;
    }

    /**
     * Those of the channel's packages that are installed here, with their names and icons.
     */
    public static List<GameInstallData> getGameInstallData(Context context, long channel_idx, String[] packageNames) {
        List<GameInstallData> list = new ArrayList<>();
        if (packageNames == null) {
            return list;
        }
        PackageManager pm = context.getPackageManager();
        for (String packageName : packageNames) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                GameInstallData data = new GameInstallData(packageName, info.loadLabel(pm).toString(), info.loadIcon(pm));
                data.channel_idx = channel_idx;
                list.add(data);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return list;
    }
}
