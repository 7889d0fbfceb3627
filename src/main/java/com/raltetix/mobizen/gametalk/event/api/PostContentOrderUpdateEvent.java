/*
 * Upload event for reordering post contents; it adds nothing to PostUploadEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

public class PostContentOrderUpdateEvent extends PostUploadEvent {
    public PostContentOrderUpdateEvent(Context context) {
        super(context);
    }
}
