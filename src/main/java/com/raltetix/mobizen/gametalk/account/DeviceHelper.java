/*
 * Registers this device with the server. The push token is cached in preferences together with the
 * app version code. When no usable token is cached, a fresh one is fetched from Firebase on a
 * background thread and saved. A Device record of screen, OS and build properties is then built
 * and sent through Requestor.registDevice, with the outcome reported via a DeviceRegistEvent.
 * Because the cached token is tied to the version code, any change of version code forces a new
 * token fetch.
 */
package com.raltetix.mobizen.gametalk.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.friends.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.event.api.DeviceRegistEvent;
import com.raltetix.mobizen.gametalk.model.Device;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Log;

public class DeviceHelper {
    /**
     * Preference group under which the token and its version code are stored as a pair.
     */
    public static final String KEY_DEVICE_INFO = "device_info";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Reuses the cached token when it still matches the current version code. Otherwise
     * getRegistrationId returns null and the overload below fetches a new token.
     */
    public static void regist(final Context context) {
        String registId = getRegistrationId(context);
        regist(context, registId);
    }

    public static void regist(final Context context, final String oldId) {

        // Null and empty both reach doInBackground as an empty value, so either one triggers a
        // Firebase token fetch.
        String id = oldId == null ? "" : oldId;
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String token = params[0];
                if (TextUtils.isEmpty(token)) {
                    // Only a cached token that is null or empty leads here. Whatever this returns,
                    // even null, is what the rest of the task uses.
                    token = FirebaseInstanceId.getInstance().getToken();
                }
                return token;
            }

            @Override
            protected void onPostExecute(String newRegId) {
                super.onPostExecute(newRegId);

                // Only a non-empty token is persisted, so a failed fetch leaves the earlier stored
                // pair unchanged. The device is still registered below, with whatever token came
                // back.
                if (!TextUtils.isEmpty(newRegId))
                    storeRegistrationId(context, newRegId);

                Device device = getDevice(context, newRegId);
                Log.dd("GTag-FCM", "registDevice token : " + newRegId);

                // Runs on the main thread after the token step. The server result arrives later
                // through DeviceRegistEvent, not as a return value.
                Requestor.registDevice(device, new DeviceRegistEvent());
            }
        }.execute(id);

    }

    /**
     * Gathers display size, version code, Android release and API level, ANDROID_ID and the build
     * identifiers into one Device, with the given token attached.
     */
    private static Device getDevice(Context context, String token) {


        Device device = new Device();
        device.app_name = context.getString(R.string.app_name);
        device.screen_width = DisplayUtils.getScreenWidth(context);
        device.screen_height = DisplayUtils.getScreenHeight(context);
        device.app_version = GameDuckApp.getVersionCode(context);

        device.device_version = android.os.Build.VERSION.RELEASE;
        device.os_version = String.valueOf(android.os.Build.VERSION.SDK_INT);        // api level
        device.device_id = getUniqString(context);                                     // DeviceId 값
        device.name = android.os.Build.DEVICE;
        device.brand = android.os.Build.BRAND;
        device.model = android.os.Build.MODEL;
        device.manufactor = android.os.Build.MANUFACTURER;
        device.token = token;

        return device;
    }

    public static String getUniqString(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the stored token only when the stored version string equals the current version
     * code. For example, stored "41" with current code 42 gives null. A never-stored version also
     * fails the comparison and gives null.
     */
    public static String getRegistrationId(Context context) {
        PreferenceStorage ps = PreferenceStorage.getInstance();
        String registrationId = ps.get(KEY_DEVICE_INFO, PROPERTY_REG_ID);
        String registeredVersion = ps.get(KEY_DEVICE_INFO, PROPERTY_APP_VERSION);

        int currentVersion = GameDuckApp.getVersionCode(context);

        if (!String.valueOf(currentVersion).equals(registeredVersion))
            registrationId = null;

        return registrationId;
    }

    /**
     * Writes the token and the current version code side by side, which is what getRegistrationId
     * later compares against.
     */
    private static void storeRegistrationId(Context context, String regId) {
        PreferenceStorage ps = PreferenceStorage.getInstance();
        int appVersion = GameDuckApp.getVersionCode(context);
        ps.put(KEY_DEVICE_INFO, PROPERTY_REG_ID, regId);
        ps.put(KEY_DEVICE_INFO, PROPERTY_APP_VERSION, String.valueOf(appVersion));
    }

}
