/*
 * API event that also holds a post and takes a context at construction, stored in the inherited
 * field.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

import com.raltetix.mobizen.gametalk.model.Post;

public class APIServiceEvent extends APIEvent {

    public Post post;

    public APIServiceEvent(Context context) {
        this.context = context;
    }
}
