// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.models.User): the fields the app reads.
package com.twitter.sdk.android.core.models;

public class User {
    public String name;
    public String profileImageUrl;
}
