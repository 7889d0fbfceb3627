/*
 * Service event, built with a Context, that names the Post whose upload is to be deleted.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostDeleteUploadEvent extends APIServiceEvent {
    public Post post;

    public PostDeleteUploadEvent(Context context) {
        super(context);
    }
}
