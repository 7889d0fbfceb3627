// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.AppSession): a guest session.
package com.twitter.sdk.android.core;

public class AppSession {
}
