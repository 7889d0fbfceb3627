/*
 * Wraps one item of a feed list with an int type telling which of its three payload fields is set.
 * Each constructor fills exactly one payload and picks the type, leaving the other two payloads
 * null.
 */
package com.raltetix.mobizen.gametalk.model;

public class Feed {

    public static final int TYPE_POST = 0;
    public static final int TYPE_POST_BEST = 1;
    public static final int TYPE_USER_RECOMMEND = 2;
    public static final int TYPE_POST_RECOMMAND = 3;
    public static final int TYPE_CHANNEL_RECOMMAND = 4;
    public static final int TYPE_CHANNEL_ADVERTISE = 5;
    /**
     * Defaults to TYPE_POST, which also stays in place when the single-argument RecommendFeed
     * constructor meets an unknown type.
     */
    public int type = TYPE_POST;

    public RecommendFeed recommendFeed;
    public FeedPost feedPost;
    public AdverFeedPost adverFeedPost;


    public Feed(AdverFeedPost post){
        adverFeedPost = post;
        type = TYPE_CHANNEL_ADVERTISE;
    }


    public Feed(FeedPost feedPost) {
        this.type = TYPE_POST;
        this.feedPost = feedPost;
    }

    /**
     * Takes the type as given, with no check against the constants.
     */
    public Feed(RecommendFeed recommendFeed, int type) {
        this.type = type;
        this.recommendFeed = recommendFeed;
    }

    /**
     * Maps recommendFeed.type case-insensitively, so "user" gives TYPE_USER_RECOMMEND, "Post"
     * gives TYPE_POST_RECOMMAND and "CHANNEL" gives TYPE_CHANNEL_RECOMMAND; a null or other type
     * string leaves TYPE_POST, and a null recommendFeed throws NullPointerException.
     */
    public Feed(RecommendFeed recommendFeed) {
        this.recommendFeed = recommendFeed;

        if ("USER".equalsIgnoreCase(recommendFeed.type)) {
            this.type = TYPE_USER_RECOMMEND;
        } else if ("POST".equalsIgnoreCase(recommendFeed.type)) {
            this.type = TYPE_POST_RECOMMAND;
        } else if ("CHANNEL".equalsIgnoreCase(recommendFeed.type)) {
            this.type = TYPE_CHANNEL_RECOMMAND;
        }
    }
}
