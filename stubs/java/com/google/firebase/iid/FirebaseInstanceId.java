// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.UUID;

/**
 * Firebase's servers can't be had here, so the token is made once per install, kept in SharedPreferences, and
 * announced to the app's INSTANCE_ID_EVENT service when it is made.
 */
public class FirebaseInstanceId {
    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public String getToken() {
        String token;
        synchronized (this) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            token = preferences.getString(KEY_TOKEN, null);
            if (token != null) {
                return token;
            }
            // On first call the real service returns null and fetches a token in the background.
            // Here a random 32-hex-digit token is made, saved and returned at once.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        Intent event = new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        for (ResolveInfo service : services) {
            context.startService(new Intent(event).setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
        }
        return token;
    }
}
