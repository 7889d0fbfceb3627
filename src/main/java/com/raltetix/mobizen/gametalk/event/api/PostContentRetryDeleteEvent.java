/*
 * Service event for retrying the delete of one post content item. Its isNeedUploadContent flag
 * starts false and records whether content still needs uploading.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostContentRetryDeleteEvent extends APIServiceEvent {
    public boolean isNeedUploadContent = false;

    public PostContent postContent;

    public PostContentRetryDeleteEvent(Context context) {
        super(context);
    }
}
