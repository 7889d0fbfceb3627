/*
 * Service event that is the base for post uploads; it holds a params string and passes its Context
 * up to APIServiceEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

public class PostUploadEvent extends APIServiceEvent {

    public String params;
    public PostUploadEvent(Context context) {
        super(context);
    }
}
