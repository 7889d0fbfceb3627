// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.TwitterException).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
