// Stand-in for the Kakao SDK (com.kakao.auth.Session).
package com.kakao.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Kakao sign-in can't be had here, so opening the session asks the user for a Kakao account name and signs that
 * account in on this device.
 */
public class Session {
    private static final Session CURRENT = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String accountName;

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isClosed() {
        return accountName == null;
    }

    public void close() {
        accountName = null;
    }

    /** The account the user names opens the session; cancelling fails it. */
    public void open(AuthType authType, Activity activity) {
        final EditText input = new EditText(activity);
        input.setHint("Kakao account");
        new AlertDialog.Builder(activity)
                .setTitle("Kakao")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            failed("No account was given");
                        } else {
                            accountName = name;
                            for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                                callback.onSessionOpened();
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        failed("Login was cancelled");
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void failed(String reason) {
        KakaoException exception = new KakaoException(reason);
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionOpenFailed(exception);
        }
    }

    /** The stand-in opens no other app, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public String getAccessToken() {
        return accountName == null ? null : "kakao-" + accountName;
    }

    /** The signed-in account's name, or null. */
    public String getAccountName() {
        return accountName;
    }
}
