// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.identity.TwitterAuthClient).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter sign-in can't be had here, so authorize asks the user for a Twitter account name and signs that account
 * in; the user id is the name's number, or one made from the name.
 */
public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final EditText input = new EditText(activity);
        input.setHint("Twitter account");
        new AlertDialog.Builder(activity)
                .setTitle("Twitter")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            callback.failure(new TwitterException("No account was given"));
                            return;
                        }
                        long userId;
                        try {
                            userId = Long.parseLong(name);
                        } catch (NumberFormatException e) {
                            userId = name.hashCode() & 0x7fffffffL;
                        }
                        TwitterSession session = new TwitterSession(new TwitterAuthToken("twitter-" + name, "secret-" + name), userId);
                        TwitterCore.getInstance().setSession(session);
                        callback.success(new Result<>(session));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.failure(new TwitterException("Authorization failed, request was canceled."));
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** The stand-in opens no other screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
