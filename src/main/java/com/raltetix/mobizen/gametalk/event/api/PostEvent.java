/*
 * Upload event for a post that adds an event_idx, which stays 0 unless a caller sets it.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

public class PostEvent extends PostUploadEvent {

    public long event_idx;

    public PostEvent(Context context) {
        super(context);
    }
}
