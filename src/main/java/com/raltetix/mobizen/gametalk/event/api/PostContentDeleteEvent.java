/*
 * Upload event for deleting one piece of post content; postContent is null until a caller assigns
 * it.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostContentDeleteEvent extends PostUploadEvent {

    public PostContentDeleteEvent(Context context) {
        super(context);
    }

    public PostContent postContent;
}
