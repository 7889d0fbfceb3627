package com.raltetix.gameduck;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device has Play services installed (SplashActivity goes no further without them, nor does a
 * GoogleApiClient connect); the real check verifies Google's signature on the installed package,
 * which no test device has. It is the check behind GooglePlayServicesUtil and GoogleApiAvailability
 * (zze in Play services 8.4.0).
 */
@Implements(className = "com.google.android.gms.common.zze")
public class ShadowPlayServices {

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
