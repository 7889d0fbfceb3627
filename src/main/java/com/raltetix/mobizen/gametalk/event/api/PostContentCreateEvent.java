/*
 * Upload event that adds one piece of post content at an index fixed when the event is built. It
 * can carry an image path, a cache filename and a local file. The local file is accepted only when
 * its absolute path contains a slash followed by the app_identifier string resource.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.RequestFile;

public class PostContentCreateEvent extends PostUploadEvent {
    public String image_path;
    public boolean isAWSImage = false;
    public String cacheFilename;

    private int index;
    private RequestFile localFile;

    public PostContentCreateEvent(Context context, int index) {
        super(context);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setLocalFile(Context context, RequestFile requestFile) {
        // A null file, or one whose path lacks that segment, leaves localFile as it was, so
        // getLocalFile may return null.
        if(requestFile != null && requestFile.file().getAbsolutePath().contains("/"+context.getResources().getString(R.string.app_identifier))) {
            localFile = requestFile;
        }
    }

    public RequestFile getLocalFile() {
        return localFile;
    };
}
