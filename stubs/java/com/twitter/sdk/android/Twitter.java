// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.Twitter): logging out ends the signed-in session.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterCore;

public class Twitter {
    public static void logOut() {
        TwitterCore.getInstance().logOut();
    }
}
