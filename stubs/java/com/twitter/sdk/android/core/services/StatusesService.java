// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.services.StatusesService).
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * Twitter's API can't be had here, so a user timeline answers, on the main thread, with no tweets.
 */
public class StatusesService {
    public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId, Boolean trimUser,
                             Boolean excludeReplies, Boolean contributeDetails, Boolean includeRetweets,
                             final Callback<List<Tweet>> cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.success(new Result<List<Tweet>>(new ArrayList<Tweet>()));
            }
        });
    }
}
