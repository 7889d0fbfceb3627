// Stand-in for Twitter Kit 1.x (com.twitter.sdk.android.core.models.Tweet): the fields the app reads.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public long id;
    public String createdAt;
    public String text;
    public User user;
    public TweetEntities entities;
    public TweetEntities extendedEtities;
}
