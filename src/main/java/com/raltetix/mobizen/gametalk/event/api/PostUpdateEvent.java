/*
 * Upload event for updating a post; it adds nothing to PostUploadEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

public class PostUpdateEvent extends PostUploadEvent {
    public PostUpdateEvent(Context context) {
        super(context);
    }
}
