/*
 * Feed entry whose type_event payload is a User rather than a post.
 */
package com.raltetix.mobizen.gametalk.model;

public class FeedUser extends BaseModel {
    public User type_event;
}
