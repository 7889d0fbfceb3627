package com.raltetix.mobizen.gametalk.controller.start.user.follower.data;

/**
 * Declares an empty class with no fields or methods.
 */
public class RecommendedFollowers {

}
