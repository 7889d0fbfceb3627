// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.TwitterCore).
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Twitter's API can't be had here; a guest session is granted at once, on the main thread, and its API client
 * reads no tweets.
 */
public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private final TwitterApiClient apiClient = new TwitterApiClient();
    private TwitterSession session;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public void logInGuest(final Callback<AppSession> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<>(new AppSession()));
            }
        });
    }

    public TwitterApiClient getApiClient() {
        return apiClient;
    }

    /** Kept by the sign-in stand-in. */
    public void setSession(TwitterSession session) {
        this.session = session;
    }

    public void logOut() {
        session = null;
    }
}
