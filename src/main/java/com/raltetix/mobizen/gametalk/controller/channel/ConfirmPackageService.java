/*
 * Opens an install intent for a package, then watches on its own background thread whether that
 * package gets installed, logging the outcome to two analytics trackers. Each start request
 * becomes a message on the handler thread. It registers a package-added receiver, stores a pending
 * entry keyed by package name with a countdown, schedules a check 10 seconds later and launches
 * the intent. The receiver logs success with value 1 and drops the entry. The periodic check
 * counts down the entry carried in its message and logs failure with value 0 when it runs out.
 * When nothing is pending the service stops itself, and onDestroy unregisters the receiver and
 * quits the looper.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ConfirmPackageService extends Service {

    /**
     * One pending install: the package watched, the channel it is logged under, and how many more
     * 10-second checks are allowed before it counts as not installed.
     */
    protected class ConfirmData {
        String packageName;
        long channel_idx;

        int confirmCount;
    }

    /**
     * Set in onCreate and read from onStartCommand on the main thread, hence volatile.
     */
    private volatile Looper mServiceLooper;

    private volatile ServiceHandler mServiceHandler;

    private BroadcastReceiver mPackageReceiver;

    private Context mContext;

    /**
     * Pending installs keyed by package name, so a repeat request for the same package extends one
     * entry instead of adding another.
     */
    private HashMap<String, ConfirmData> mConfirmPackage = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {

        mContext = this;

        HandlerThread thread = new HandlerThread("ConfirmPackageService", Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        unregisterPackageReceiver();

        // Quitting the looper ends the background thread and drops any delayed checks still
        // queued.
        mServiceLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which is ignored since there is no package
        // to watch.
        if (intent != null) {
            Message msg = mServiceHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = startId;
            msg.obj = intent.getExtras();
            mServiceHandler.sendMessage(msg);
        }

        return START_STICKY;
    }

    protected void processMessage(Message msg) {
        // The extras must hold all three keys; channel_idx is unboxed from a Long, so it has to be
        // present.
        Bundle extras = (Bundle) msg.obj;

        String service_package_name = (String) extras.get("service_package_name");
        long channel_idx = (Long) extras.get("channel_idx");
        Intent intent = (Intent) extras.get("service_install_intent");

        if (msg.what == 1) {

            // The receiver is registered on the first request and stays registered until the
            // service is destroyed.
            if (mPackageReceiver == null) {
                registerPackageReceiver();
            }

            ConfirmData confirmData = findConfirmData(service_package_name);
            if (confirmData == null) {
                confirmData = new ConfirmData();
                confirmData.packageName = service_package_name;
                confirmData.channel_idx = channel_idx;
                confirmData.confirmCount = 30; // number of 10-second checks before giving up
                mConfirmPackage.put(service_package_name, confirmData);

                Message delayedMsg = mServiceHandler.obtainMessage(2);
                delayedMsg.obj = msg.obj;
                // The first check runs 10 seconds after the first request for a package.
                mServiceHandler.sendMessageDelayed(delayedMsg, 10000);

            } else {
                // A repeat request extends the wait, for example 12 remaining checks become 42.
                confirmData.confirmCount += 30;
            }

            // The install screen is opened on every request, new or repeated.
            startActivity(intent);

        } else if (msg.what == 2) {

            ConfirmData confirmData = findConfirmData(service_package_name);

            if (confirmData != null) {
                // The countdown only ends on a check that finds it already at 0, so a starting
                // value of 30 gives 31 checks, about 310 seconds.
                if (confirmData.confirmCount <= 0) {
                    GameDuckTracker.getInstance().event(
                            getString(R.string.ga_category_game_install),
                            confirmData.packageName,
                            getResources().getString(R.string.ga_action_channel_index, String.valueOf(confirmData.channel_idx)),
                            0L);

                    Bundle param = new Bundle();
                    param.putString("achievement_id", "\uac8c\uc784\uc124\uce58");
                    param.putString("item_id", confirmData.packageName);
                    param.putString("location", Locale.getDefault().getLanguage());
                    // Same achievement event as the receiver's success path, with value 0 marking
                    // that no install was seen.
                    param.putInt("value", 0);
                    FBAnalytics.getInstance().logEvent("unlock_achievement", param);
                    mConfirmPackage.remove(confirmData.packageName);
                } else {
                    confirmData.confirmCount--;
                }
            }

            // The check is rescheduled with the same bundle while anything is pending; otherwise
            // queued checks are cleared and the service stops.
            if (mConfirmPackage.size() > 0) {
                Message delayedMsg = mServiceHandler.obtainMessage(2);
                delayedMsg.obj = msg.obj;
                mServiceHandler.sendMessageDelayed(delayedMsg, 10000);
            } else {
                mServiceHandler.removeMessages(2);
                stopSelf();
            }
        }
    }

    /**
     * The inner null check means a second call never registers a second receiver.
     */
    protected synchronized void registerPackageReceiver() {

        if (mPackageReceiver == null) {
            mPackageReceiver = new PackageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");

            // Broadcasts are delivered on the service thread, the same thread that handles the
            // messages, so the pending map is only touched from one thread.
            mContext.registerReceiver(mPackageReceiver, intentFilter, null, mServiceHandler);
        }
    }

    protected void unregisterPackageReceiver() {
        if (mPackageReceiver != null) {
            mContext.unregisterReceiver(mPackageReceiver);
            mPackageReceiver = null;
        }
    }

    protected class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The mPackageReceiver check ignores broadcasts that arrive after unregistering.
            if (intent != null && mPackageReceiver != null) {
                String action = intent.getAction();
                Uri uri = intent.getData();
                // A data URI such as "package:com.example.game" yields "com.example.game".
                String packageName = uri.getSchemeSpecificPart();
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // Only packages this service is waiting for are logged; other installs pass
                    // silently.
                    ConfirmData confirmData = findConfirmData(packageName);
                    if (confirmData != null) {

                        GameDuckTracker.getInstance().event(
                                getString(R.string.ga_category_game_install),
                                confirmData.packageName,
                                getResources().getString(R.string.ga_action_channel_index, String.valueOf(confirmData.channel_idx)),
                                1L);

                        Bundle param = new Bundle();
                        param.putString("achievement_id", "\uac8c\uc784\uc124\uce58");
                        param.putString("item_id", confirmData.packageName);
                        param.putString("location", Locale.getDefault().getLanguage());
                        param.putInt("value", 1);
                        FBAnalytics.getInstance().logEvent("unlock_achievement", param);

                        // Removing the entry means the next periodic check finds nothing for it
                        // and stops the service once the map is empty.
                        mConfirmPackage.remove(confirmData.packageName);
                    }
                }
            }
        }
    }

    /**
     * Scans the keys for an exact match, giving the same result as a direct lookup; null or empty
     * names and unknown packages return null.
     */
    protected ConfirmData findConfirmData(String packageName) {
        ConfirmData result = null;
        if (!TextUtils.isEmpty(packageName)) {
            Set<String> keys = mConfirmPackage.keySet();
            Iterator<String> it = keys.iterator();
            if (it != null) {
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    if (packageName.equals(key)) {
                        result = mConfirmPackage.get(key);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Runs every message on the background looper's thread by passing it to processMessage.
     */
    protected final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    }
}
