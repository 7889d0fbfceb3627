package com.raltetix.mobizen.gametalk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Class PackageReciver
 * <p>Keeps each package that the device installs or removes in PackageReciverStorage, so the main
 * screen reports them to the server as the user's installed games on its next start.</p>
 */
public class PackageReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // An update arrives as REMOVED then ADDED with EXTRA_REPLACING; the package stays installed.
        if (data == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            PackageReciverStorage.saveAddedPackageName(data.getSchemeSpecificPart());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            PackageReciverStorage.saveRemovedPackageName(data.getSchemeSpecificPart());
        }
    }
}
