package com.raltetix.gameduck;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Play services' sign-in token service, which GoogleAuthUtil.getToken asks on a phone
 * (the Google+ login and the YouTube client's GoogleAccountCredential call it); no test device has
 * it. It hands out a token for a Google account that the device holds, made from the account and
 * the scope asked for (the YouTube stand-in of stubs/server reads them back); any other account is
 * refused as the service refuses it.
 */
@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuth {

    @Implementation
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return Base64.getUrlEncoder().encodeToString((accountName + "\n" + scope).getBytes(StandardCharsets.UTF_8));
            }
        }
        throw new GoogleAuthException("BadUsername");
    }
}
